/*
 * Works out an ad banner's pixel size from the screen size captured at construction. Height
 * follows a 320:50 width-to-height ratio unless a custom height is set, and the width can be
 * replaced by a fixed width. The getters compute from the current settings, so setters only affect
 * values read after them.
 */
package com.valriria.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class BannerSize {
	
	int baseWidth = 320;
	int baseHeight = 50;
	
	Context context;
	int screenWidth;
	int screenHeight;
	int fixedWidth = 0;
	
	int scaledSize;
	int customValue;
	boolean customSize;
	
	boolean adaptive;
	
	@SuppressWarnings("deprecation")
	public BannerSize(Context context){
		this.context = context;
		// A non-Activity context makes the cast throw, so the WindowManager display size is used
		// instead; if that also fails both sizes stay 0 and every derived size is 0.
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		} catch (Exception e) {
			Util.logException(e);
			// 非Activity時改由WindowManager取得螢幕尺寸
			try {
				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				
				screenWidth = size.x;
				screenHeight = size.y;
			} catch (Exception e1) {
				Util.logException(e1);
			}
		}
	}
	
	public int getScreenWidth(){
		return screenWidth;
	}
	
	public int getScreenHeight(){
		return screenHeight;
	}
	
	/**
	 * 取廣告寬度，有可能廣告寬度為螢幕寬度。
	 */
	public int getBannerWidth(){
		int input = 0;
		// A fixed width only applies when positive. Orientation is read on each call, but the
		// screen sizes are the ones captured at construction.
		if(fixedWidth >0){
			input = fixedWidth;
		} else{
			if(isAdaptiveLandscape()) input = getScreenHeight();
			else input = getScreenWidth();
		}
		return input;
	}
	
	/**
	 * 取廣告高度
	 */
	public int getBannerHeight(){
		if(customSize) return customValue;
		// Example: width 1080 gives 1080/320*50 = 168.75, truncated to 168.
		return scaleValue(getBannerWidth(), baseWidth, baseHeight);		
	}
	
	private int scaleValue(float input, int baseStd, int baseValue){
		int result = 0;
		result = (int) (input/baseStd*baseValue);
		return result;
	}
	
	public void setCustomSize(int size){
		customSize = true;
		// Derives the matching width at the same ratio: size 100 gives 100/50*320 = 640.
		// customSize is never cleared afterwards.
		scaledSize = (int) ((float)size/baseHeight * baseWidth);
		customValue = size;
	}
	
	public int getScaledWidth(){
		int input = 0;
		if(customSize) input = scaledSize;
		else input = getBannerWidth();
		return input;
	}
	
	public int getScaledHeight(){
		int input = 0;
		if(customSize) input = customValue;
		else input = getBannerHeight();
		return input;
	}

	public boolean isPortrait() {

		return context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT;
	}
	/**
	 * 固定寬度
	 */
	public void setFixedWidth(int width) {
		fixedWidth = width;
	}
	
	/**
	 * 判斷是不是橫式的Adaptive
	 */
	private boolean isAdaptiveLandscape(){
		return adaptive && !isPortrait();
	}
	
	/**
	 * 設定成adaptive模式
	 */
	public void setAdaptive(boolean adaptive){
		this.adaptive = adaptive;
	}
	
	public boolean isAdaptive(){
		return adaptive;
	}
}
