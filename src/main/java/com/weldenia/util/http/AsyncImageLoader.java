package com.weldenia.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 异步加载网络图片：先从内存取，再从SD卡取，都没有时下载并保存到SD卡
 */
public class AsyncImageLoader {

	/**
	 * 回调接口，在调用者的线程上执行，图片取不到时为null
	 */
	public static interface ImageCallback {
		public void imageLoaded(Bitmap mBitmap, String imageUrl);
	}

	private static final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

	/**
	 * 加载列表等处的图片，并留在内存中
	 */
	public void loadDrawable(String imageUrl, ImageCallback callback) {
		load(imageUrl, callback, true);
	}

	/**
	 * 加载启动页的全屏图片，不留在内存中
	 */
	public void loadLoadingDrawable(String imageUrl, ImageCallback callback) {
		load(imageUrl, callback, false);
	}

	private void load(final String imageUrl, final ImageCallback callback, final boolean keep) {
		Bitmap bitmap = imageCache.get(imageUrl);
		if (bitmap != null) {
			callback.imageLoaded(bitmap, imageUrl);
			return;
		}
		// AsyncImageSaveImage reads the SD-card copy or downloads and saves it, then hands back
		// the file's path on this thread.
		new AsyncImageSaveImage().saveImage(imageUrl, new AsyncImageSaveImage.ImageCallback() {

			@Override
			public void imageLoaded(String imagePath) {
				// No path comes back when the download or its saving failed.
				Bitmap bitmap = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
				if (bitmap != null && keep) {
					imageCache.put(imageUrl, bitmap);
				}
				callback.imageLoaded(bitmap, imageUrl);
			}
		});
	}

	/**
	 * 删除SD卡上保存的所有图片
	 */
	public static void deleteAllImageFile() {
		delete(new File(AsyncImageSaveImage.ALBUM_PATH));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
