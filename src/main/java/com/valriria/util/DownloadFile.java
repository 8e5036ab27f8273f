/*
 * Makes sure one or two remote files are in the cache. Each constructor maps the URL to a path
 * with Util.getCachePath, then either calls the listener's downloadFinish at once when the file
 * exists or starts a new thread running a downloader that is given this object. A cache hit
 * therefore reports on the caller's thread before the constructor returns.
 */
package com.valriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valriria.util.enums.ValririaADType;

import java.io.File;

public class DownloadFile{
	DownloadFileListener listener;
	Context context;
	
	public DownloadFile(Context context, String fileUrl, String fileUrlS, int reqtime, ValririaADType video, int videoS, DownloadFileListener dlWaitListener){
		this.context = context;
		// listener is set before the cache check because downloadFinish may be called right away.
		listener = dlWaitListener;

		String imgPath = Util.getCachePath(this.context, fileUrl);	
		String imgSPath = Util.getCachePath(this.context, fileUrlS);	
			
		// Both files must be cached; if either is missing, both paths go to DualFileDownloader.
		if(isCached(imgPath) && isCached(imgSPath)){
			listener.downloadFinish();
		}else{
			startTypedDownload(imgPath, imgSPath,context, fileUrl, fileUrlS, reqtime,video ,videoS, dlWaitListener);
		}
	}
	public DownloadFile(Context context,  String fileUrl, DownloadFileListener dlWaitListener){
		
		this.context = context;
		listener = dlWaitListener;
		
		String imgPath = Util.getCachePath(this.context, fileUrl);	
		
		if(isCached(imgPath)){
			listener.downloadFinish();
		}else{
			startDownload(imgPath, context, fileUrl, dlWaitListener);
		}
	}
	public DownloadFile(Context context, String fileUrl, int maxSize, DownloadFileListener rbWaitListener) {
		this.context = context;
		listener = rbWaitListener;

		String imgPath = Util.getCachePath(this.context, fileUrl);	
		if(isCached(imgPath)){
			listener.downloadFinish();
		}else{
			startIndexedDownload(imgPath, fileUrl, maxSize);
		}
		
	}
	private boolean isCached(String imgPath){
		boolean result = false;
		File f = new File(imgPath);
		// Each hit stamps the current time under path + "_useTime" in preferences named after the
		// package; a missing file writes nothing.
		if(f.exists()){
			result = true;
			SharedPreferences pf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			pf.edit().putString(imgPath + "_useTime", Util.currentTime()).commit();
		}
		return result;
	}

	private void startTypedDownload(String imgPath, String imgSPath, Context context, String imgUrl, String imgUrlS, int reqTime, final ValririaADType adType, final int videoS, DownloadFileListener dlWaitListener){
		SharedPreferences pf = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		// Runs on a new plain Thread, with the package preferences handed to the downloader.
		new Thread(new DualFileDownloader(this,imgUrl, pf, imgPath, adType, imgUrlS, videoS, imgSPath)).start();
	}
	private void startDownload(String imgPath, Context context, String imgUrl, DownloadFileListener dlWaitListener){
		SharedPreferences pf = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		new Thread(new ModifiedFileDownloader(this, imgUrl,pf, imgPath)).start();
	}
	
	private void startIndexedDownload(String imgPath, String imgUrl, int maxSize) {
		// The max size goes unchanged to the bitmap downloader.
		new Thread(new SampledBitmapDownloader(this, imgUrl, maxSize, imgPath)).start();
	}
}
