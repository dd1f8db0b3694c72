/*
 * Places a bundled MP3 asset on storage. setPath picks an external-storage folder when more than
 * 10 MB is free, and otherwise a fixed app data folder; it keeps that folder in the shared static
 * MUSIC_PATH and reports whether the file is still absent. getPath runs setPath on first use. The
 * copy methods rerun setPath and write only when the file is absent, either from one asset or by
 * appending numbered asset chunks in order.
 */
package com.obbemex.test.controller;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicFileUtil {

	/**
	 * Null until setPath runs; every path this class hands out is this folder plus ASSETS_NAME.
	 */
	private  static  String MUSIC_PATH = null ;
	//assets名字
	private static String ASSETS_NAME  = "musicJC.mp3" ;
	//以文件块为assets方式设置的后缀名，必须连着
		private static final int ASSETS_SUFFIX_BEGIN = 101;
		/**
		 * The range is inclusive, so the chunk copy reads three assets, musicJC.mp3.101 through
		 * musicJC.mp3.103.
		 */
		private static final int ASSETS_SUFFIX_END   = 103;
     /**设置音乐路径，sd卡空间不足时使用内存；文件已存在时返回false **/
    public static boolean setPath( ){
    	
    	// Stays true if exec throws before the existence check, so that failure reads as "file
    	// missing".
    	boolean flag = true ;
		try {
			if(hasSDCardSpace()){  
				MUSIC_PATH = Environment.getExternalStorageDirectory().toString() + "/ijiaMusic/";  
				File fileOut = new File(MUSIC_PATH);
				if (!fileOut.exists()) {
					fileOut.mkdirs();
   				 }
		        File musicFile = new File(MUSIC_PATH+ASSETS_NAME);
				Runtime.getRuntime().exec("chmod 644 " + musicFile);
		        if (musicFile.exists())
		  			flag = false ;
		        else 
		        	flag = true ;
			}
			else{
				File file = new File("/data/data/com.obbemex.phoneassistant.testing.activity");
				Runtime.getRuntime().exec("chmod 755 " + file);
				MUSIC_PATH = "/data/data/com.obbemex.phoneassistant.testing.activity/";
				File musicFile = new File(MUSIC_PATH+ASSETS_NAME);
				Runtime.getRuntime().exec("chmod 644 " + musicFile);
				 if (musicFile.exists())
				  flag = false ;
				 else 
					flag = true ;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return flag;
    }
    
	public static  String   getPath(){
		String Musicpath = null ;
		if(MUSIC_PATH != null){
			Musicpath = MUSIC_PATH +ASSETS_NAME;
		}
		else {
			MusicFileUtil.setPath();
			Musicpath = MUSIC_PATH +ASSETS_NAME;
		}
		return  Musicpath;
	}
	/****以单个文件assets方式复制**/
	public static void copyMusicFile(Context myContext) throws IOException{
		// A false result means the target already exists, so an existing copy is never
		// overwritten.
		if( setPath() ){
		//Open the asset as the input stream
		InputStream myInput = myContext.getAssets().open(ASSETS_NAME);
		// Path of the target file
		String outFileName = MUSIC_PATH+ASSETS_NAME;
		//Open the target file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		//transfer bytes from the asset to the target file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0){
		myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		}
	}
	 
		/*****大文件按照assets块的方式进行读取**/
		private static void copyBigMusicFile(Context myContext) throws IOException{
			if( setPath() ){
			String outFileName = MUSIC_PATH+ASSETS_NAME;
			//Open the target file as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			// All chunks go into one output stream in suffix order, so 101, 102 and 103
			// concatenate into the whole file.
			for(int i = ASSETS_SUFFIX_BEGIN;i <= ASSETS_SUFFIX_END; i++){
				//Open the asset block as the input stream
				InputStream myInput = myContext.getAssets().open(ASSETS_NAME + "." + i);
				//transfer bytes from the asset block to the target file
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0){
					myOutput.write(buffer, 0, length);
				}
			//Close the streams
			myOutput.flush();
			myInput.close();
			}
			myOutput.close();	
		}
	}
		/**可用空间**/
	    public static boolean hasSDCardSpace() {
	    	boolean ret = false ;
	        if (Environment.getExternalStorageState().equals(    
	                Environment.MEDIA_MOUNTED)) {  
	        	File path = Environment.getExternalStorageDirectory();     
				StatFs statfs = new StatFs(path.getPath());
				long blockSize = statfs.getBlockSize();
				long freeBlocks = statfs.getAvailableBlocks();
				// Free megabytes, truncated at each step: 3000 free blocks of 4096 bytes give
				// 12,288,000 bytes, then 12000 KB, then 11 MB, which passes the greater-than-10
				// check.
				long nSDFreeSize = freeBlocks * blockSize/1024/1024;
				if(nSDFreeSize > 10)
				  ret = true;
	        	}
		   return ret;  
		}
		
		
}
