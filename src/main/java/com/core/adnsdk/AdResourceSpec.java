/*
 * Holds the requested pixel sizes for an ad's image, icon and cover assets, plus the tag names for
 * image, icon and video resources. Each size is a mutable Spec, and the setters replace a Spec but
 * ignore null.
 */
package com.core.adnsdk;

import java.util.Locale;

public class AdResourceSpec {
    
    private static final String TAG = "AdResourceSpec";
	
	private Spec imageSpec;
	private Spec iconSpec;
	private Spec coverSpec;

	public static class Spec {
		
		private int width;
		private int height;
		
	    public Spec(int width, int height) {
	    	this.width = width;
	    	this.height = height;
	    }

	    public void setReqWidth(int width) {
	    	this.width = width;
	    }
	    
	    public void setReqHeight(int height) {
	    	this.height = height;
	    }
	    
		/**
		 * Get the requested width
		 * @return width
		 */
		public int getReqWidth() {
			return width;
		}
		
		/**
		 * Get the requested height
		 * @return height
		 */
		public int getReqHeight() {
			return height;
		}
		
		@Override
		public String toString() {
			// Formats with Locale.US, for example (640, 100), so the digits do not depend on the
			// device locale.
			return String.format(Locale.US, "(%d, %d)", width, height);
		}
	}
	
	AdResourceSpec() { // using default density
		this(1.0F);
	}

	/**
	 * Builds the default specs through initSpecs.
	 */
	AdResourceSpec(float density) {
		initSpecs();
	}
	
    private void initSpecs() {
        // Base sizes are doubled: image 320x50 becomes 640x100, icon 40x40 becomes 80x80, and
        // cover 400x300 becomes 800x600.
        imageSpec = new Spec((int)(320 * 2.0F), (int)(50 * 2.0F));
        iconSpec = new Spec((int)(40 * 2.0F), (int)(40 * 2.0F));
        coverSpec = new Spec((int)(400 * 2.0F), (int)(300 * 2.0F));
    }
	
	public void setImageSpec(Spec spec) {
		if (spec != null) {
			this.imageSpec = spec;
		}
	}
	
	public void setIconSpec(Spec spec) {
		if (spec != null) {
			this.iconSpec = spec;
		}
	}
	
	public void setCoverSpec(Spec spec) {
		if (spec != null) {
			this.coverSpec = spec;
		}
	}
	
	/**
	 * Get the image spec.
	 */
	public final Spec getImageSpec() {
		// Returns the stored Spec itself, so changing its size through setReqWidth or setReqHeight
		// changes this object.
		return this.imageSpec;
	}
	
	/**
	 * Get the icon spec.
	 */
	public final Spec getIconSpec() {
		return this.iconSpec;
	}
	
	/**
	 * Get the cover spec.
	 */
	public final Spec getCoverSpec() {
		return this.coverSpec;
	}
	
	@Override
	public String toString() {
		return "image: " + this.imageSpec + ", icon: " + this.iconSpec + ", cover: " + this.coverSpec;
	}
	
    public static final String ADRES_TAG_IMAGE = "main";
    public static final String ADRES_TAG_ICON = "icon";
    public static final String ADRES_TAG_VIDEO = "video";

}
