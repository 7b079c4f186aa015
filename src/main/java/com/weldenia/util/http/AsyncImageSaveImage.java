/*
 * Downloads an image on a background thread, stores it under ALBUM_PATH in folders that mirror the
 * URL path, and hands the local path to a callback. saveImage reuses the file when hasImagePath
 * finds it; otherwise getImageStream, BitmapFactory and saveFile fetch, decode and write it as
 * PNG. hasImagePath and getImagePath build the same file name from splitUrlPath.
 */
package com.weldenia.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类描述： 加载并保存网络图片，避免浪费流量
 */
public class AsyncImageSaveImage {

	/**
	 * 回调接口，图片保存完成后返回本地路径
	 */
	public static interface ImageCallback {
		/**
		 * Gets the stored file's path, or null when download, decoding or saving failed.
		 */
		public void imageLoaded(String imagePath);
	}

	/**
	 * The URL host is not part of the stored path; only the URL path segments go below this
	 * folder.
	 */
	static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/self/";

	/**
	 * 保存图片
	 * 
	 * @param imageUrl
	 *            网络图片URL地址
	 * @param callback
	 *            回调接口
	 */
	public void saveImage(final String imageUrl, final ImageCallback callback) {
		// Created on the calling thread, so that thread needs a Looper, and the callback runs
		// there rather than on the worker thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((String) msg.obj);
			}
		};
		new Thread() {

			@Override
			public void run() {
				try {
					// Without external storage this is false, so the image is downloaded again.
					if (hasImagePath(imageUrl)) {
						readFile(imageUrl);
					} else {
						Bitmap mBitmap = null;
						try {
							InputStream imageStream = getImageStream(imageUrl);
							try {
								mBitmap = BitmapFactory.decodeStream(imageStream);
							} finally {
								if (imageStream != null) {
									imageStream.close();
								}
							}
							saveFile(mBitmap, imageUrl);
						} catch (Exception e) {
							// Nothing was saved, so no path is handed back.
							handler.sendMessage(handler.obtainMessage(0, null));
							return;
						}
					}
					// Runs after either branch, once the image is on the SD card.
					handler.sendMessage(handler.obtainMessage(0,
							getImagePath(imageUrl)));
				} catch (Exception e) {
					// Failures outside the download branch, such as splitUrlPath refusing the URL
					// inside hasImagePath, end here with no message, so the callback is not
					// called.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取网络图片的流
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		// Only a 200 response gives a stream; any other code closes the connection and returns
		// null, which leaves no bitmap to save.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * 判断本地是否有该地址的图片
	 * 
	 * @param imagePath
	 *            完整网络路径,将通过本地存储路径判断
	 * @return
	 * @throws MalformedURLException
	 */
	public boolean hasImagePath(String imagePath)
			throws MalformedURLException {
		if (hasSdcard()) {
			URL url = new URL(imagePath);
			String[] urlSplite = splitUrlPath(url);
			StringBuilder filePathName = new StringBuilder();
			filePathName.append(ALBUM_PATH);
			for (int i = 0; i < urlSplite.length; i++) {
				String spliteString = urlSplite[i];
				if (spliteString.length() > 0) {
					filePathName.append(spliteString);
					if (i != urlSplite.length - 1) {
						filePathName.append("/");
					}
				}
			}
			File dirFile = new File(filePathName.toString());
			return dirFile.exists();
		} else {
			return false;
		}
	}

	/**
	 * 读取本地图片
	 * 
	 * @param fileName
	 * @return
	 * @throws MalformedURLException
	 */
	private Bitmap readFile(String fileName) throws MalformedURLException {
		BitmapFactory.Options option = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(getImagePath(fileName), option);
	}

	/**
	 * 将网络路径转换成本地存储路径
	 * 
	 * @param imagePath
	 *            完整网络路径
	 * @return
	 * @throws MalformedURLException
	 */
	private String getImagePath(String imagePath) throws MalformedURLException {
		URL url = new URL(imagePath);
		String[] urlSplite = splitUrlPath(url);
		StringBuilder filePathName = new StringBuilder();
		filePathName.append(ALBUM_PATH);
		// All segments but the last form the folder, created here so saveFile can open the file;
		// the last segment becomes the file name.
		for (int i = 0; i < urlSplite.length - 1; i++) {
			String spliteString = urlSplite[i];
			if (spliteString.length() > 0) {
				filePathName.append(spliteString);
				filePathName.append("/");
			}
		}
		File dirFile = new File(filePathName.toString());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return filePathName.append(urlSplite[urlSplite.length - 1]).toString();
	}

	/**
	 * 拆分网络路径，拒绝指向上级目录的路径段
	 * 
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 */
	private static String[] splitUrlPath(URL url) throws MalformedURLException {
		String[] segments = url.getPath().split("/");
		for (String segment : segments) {
			// A ".." segment could reach outside ALBUM_PATH, so the URL is refused before any path
			// is built.
			if ("..".equals(segment)) {
				throw new MalformedURLException("Invalid image path: " + url);
			}
		}
		return segments;
	}

	/**
	 * 保存文件
	 * 
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// No file is made without a bitmap, so no empty file passes for a saved image later.
		if (bm == null) {
			throw new IOException("No image to save: " + fileName);
		}
		File myCaptureFile = new File(getImagePath(fileName));
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			// PNG is lossless, so the quality value of 80 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * 判断是否有sdcard
	 * 
	 * @return
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
