package com.weldenia.self.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Caches images as app-private files named by the URL-encoded URL, and text in the SQLite table
 * data_cache with one content value per url.
 */
public class CacheService {
	private Context context;
	private DatabaseHelper databaseHelper;
	private static CacheService instants;
	public void close(){
		
		databaseHelper.close();
	}
	private CacheService (Context context){
		this.context=context;
		this.databaseHelper=DatabaseHelper.getHelper(context);
		
		
	}
	public static synchronized CacheService getInstants(Context context){
		// One instance for the whole app, so that its synchronized methods share one lock.
		if (instants==null) {
			instants=new CacheService(context.getApplicationContext());
		}
		return instants;
	}
	
	/**
	 * 缓存图片
	 * @param url
	 * @param image
	 */
	public void imageCache(String url,Bitmap image){
		try {
			//以private形式使文件只能被当前应用所使用，其他的应用都不能访问
			// Encoded, the url's path separators make no folders in the file's name.
			FileOutputStream out=context.openFileOutput(URLEncoder.encode(url, "UTF-8"), Context.MODE_PRIVATE);
			// JPEG at quality 50 is lossy and drops any alpha channel, so a cached image is not
			// identical to the bitmap passed in.
			image.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//从缓存中获取图片
	public Bitmap getImageInCache(String url){
		Bitmap iamge=null;
		try {
			File filePath=context.getFileStreamPath(URLEncoder.encode(url, "UTF-8"));
			BitmapFactory.Options bfOptions=new BitmapFactory.Options();
			bfOptions.inDither = false; 
			bfOptions.inPurgeable = true; 
			bfOptions.inInputShareable = true; 
			bfOptions.inTempStorage=new byte[32 * 1024]; 
			
			
			FileInputStream fs = null; 
			try { 
			// A missing file leaves fs null, so decoding is skipped and null is returned.
			if(filePath.exists()){ 
			 fs = new FileInputStream(filePath); 
			} 
			} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
			} 
			if(fs!=null) 
			try { 
			iamge = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions); 
			} catch (IOException e) { 
			e.printStackTrace(); 
			} 
			 finally{ 
			if(fs!=null) 
			try { 
			fs.close(); 
			} catch (IOException e) { 
			e.printStackTrace(); 
			} 
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iamge;		
	}
	
	 /** 
	 * 缓存指定URL的数据 
	 * @param url 缓存数据的URL（作为键值） 
	 * @param content 要进行缓存的数据 
	 * @see #qryCache(String) 
	 */ 
	 public synchronized void cache(String url, String content) { 
		 // The lookup and the insert or update both run under this object's lock, so the choice
		 // between insert and update is made while that lock is held.
		 if(qryCache(url) == null) 
		 saveCache(url, content); 
		 else
		 updateCache(url, content); 
	 }

/** 
 * 保存指定URL的数据 
 * @param url URL 
 * @param content 需进行的数据 
 * @see #cache(String, String) 
 */ 
 private synchronized void saveCache(String url, String content) { 
	 SQLiteDatabase db = databaseHelper.getWritableDatabase(); 
	 db.execSQL("insert into data_cache(url,content) values(?,?)", 
	 new Object[] {url, content}); 
	 }

/** 
 * 更新指定数据的内容 
 * @param url URL 
 * @param content 数据内容 
 */ 
 private synchronized void updateCache(String url, String content) { 
		 SQLiteDatabase db = databaseHelper.getWritableDatabase(); 
		 db.execSQL("update data_cache set content=? where url=?", 
		 new Object[]{content, url}); 
	 }
 /** 
  * 删除所有数据
  */ 
  public  void deleteCache() { 
  SQLiteDatabase database = databaseHelper.getWritableDatabase();
  // An empty where clause with no arguments removes every row in data_cache.
  database.delete("data_cache", "", new String[]{});
 }
  /** 
  * 查询指定URL的数据的数据 
  * @param url URL 
  * @return 查询到数据，如果数据不存在，则返回null 
  */ 
 public synchronized String qryCache(String url) { 
		 String content = null; 
		 SQLiteDatabase db = databaseHelper.getReadableDatabase(); 
		 Cursor cursor = db.rawQuery("select content from data_cache where " + 
		 "url=?", new String[]{url}); 
		 // Only the first matching row is read, so duplicate urls return the first row the query
		 // yields.
		 if(cursor.getCount() > 0) { 
			 cursor.moveToFirst(); 
			 content = cursor.getString(cursor.getColumnIndex("content")); 
		 } 
		 cursor.close(); 
		 return content; 
	 } 
}
