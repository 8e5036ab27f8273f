/*
 * Parcelable base for one downloadable ad asset, holding its descriptive metadata, source URL, a
 * file name derived from that URL, and a local content path. The file name is fixed at
 * construction. The content path stays empty until updateContentPath joins a root directory with
 * that name. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AdResource implements Parcelable {
    
    private static final String TAG = "AdResource"; 	
	
    protected String mName;
    protected String mType;
    protected String mFormat;
    protected int mWidth;
    protected int mHeight;  
    protected long mSize;
    protected String mMd5;
    protected String mUrl;
    protected String mFileName;
    protected String mContentPath;
    
    /**
     * Resource Constructor
     * @param name
     * @param type
     * @param format
     * @param width
     * @param height
     * @param size
     * @param md5
     * @param url
     */
    public AdResource(String name, String type, String format, int width, int height, long size, String md5, String url) {
    	this.mName = name;
    	this.mType = type;
    	this.mFormat = format;
    	this.mWidth = width;
    	this.mHeight = height;
    	this.mSize = size;
    	this.mMd5 = md5;
    	this.mUrl = url;
    	// The url must not be null here, since fileNameFromUrl calls lastIndexOf on it.
    	this.mFileName = this.fileNameFromUrl(mUrl);
    	this.mContentPath = "";
    }

	/**
	 * Takes the part after the last slash and drops its last extension, so .../media/clip.v1.mp4
	 * gives clip.v1. With no slash the whole string is used, and a trailing slash gives an empty
	 * name. A name whose only dot comes first, like .mp4, is kept whole because the dot index must
	 * be above 0.
	 */
	private String fileNameFromUrl(String url) {
		int start = url.lastIndexOf('/');
		start += 1;
		int end = url.length();
		String filename = (end > start) ? url.substring(start, end) : "";
		// remove extension
		if (filename.lastIndexOf('.') > 0) {
			filename = filename.substring(0, filename.lastIndexOf('.'));
		}
		return filename;
	}	

    void setName(String name) {
    	this.mName = name;
    }
    
    void setType(String type) {
    	this.mType = type;
    }
    
    void setFormat(String format) {
    	this.mFormat = format;
    }
    
    void setWidth(int width) {
    	this.mWidth = width;
    }
    
    void setHeight(int height) {
    	this.mHeight = height;
    }
    
    void setSize(long size) {
    	this.mSize = size;
    }
    
    void setMd5(String md5) {
    	this.mMd5 = md5;
    }
    
    /**
     * Does not recompute mFileName, so the file name still comes from the original url.
     */
    void setUrl(String url) {
    	this.mUrl = url;
    }
    
    void setFileName(String fileName) {
    	this.mFileName = fileName;
    }
    
    public String getName() {
    	return this.mName;
    }
    
    public String getType() {
    	return this.mType;
    }
    
    public String getFormat() {
    	return this.mFormat;
    }
    
    public int getWidth() {
    	return this.mWidth;
    }
    
    public int getHeight() {
    	return this.mHeight;
    }
    
    public long getSize() {
    	return this.mSize;
    }
    
    public String getMd5() {
    	return this.mMd5;
    }
    
    public String getUrl() {
    	return this.mUrl;
    }
    

    public String getFileName() {
    	return this.mFileName;
    }
    
    public String getContentPath() {
    	return mContentPath;
    }
    
    public void updateContentPath(String rootDir) {
    	// Built from mFileName at call time, so it must be called again after any setFileName.
    	this.mContentPath = CommonUtils.joinPath(new String[]{rootDir, mFileName});
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(mName);
	    out.writeString(mType);
	    out.writeString(mFormat);
	    out.writeInt(mWidth);
	    out.writeInt(mHeight);
	    out.writeLong(mSize);
	    out.writeString(mMd5);
	    out.writeString(mUrl);
	    out.writeString(mFileName);	
	    out.writeString(mContentPath);	
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	public AdResource(Parcel in) {
	    mName = in.readString();
	    mType = in.readString();
	    mFormat = in.readString();
	    mWidth = in.readInt();
	    mHeight = in.readInt();
	    mSize = in.readLong();
	    mMd5 = in.readString();
	    mUrl = in.readString();
	    mFileName = in.readString();
	    mContentPath = in.readString();
	}
	
}
