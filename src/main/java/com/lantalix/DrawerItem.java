/*
 * Holds the data for one drawer row: its title, an optional count, whether it is a header, an
 * image code, a size code, a type code and an optional background.
 */
package com.lantalix;

public final class DrawerItem {
	
	private String mNumber; // number of uploads, favorites, etc.
	private String mTitle; // title of list item in drawer
	/**
	 * Headers draw their title in the header view, and the adapter disables them.
	 */
	private boolean mHeader; // is drawer item a header
	/**
	 * Type 2 makes the image tappable for a profile picture, and type 3 shows the number field.
	 */
	private int mType;
	/**
	 * 0 loads the profile picture from its URL, 1 hides the image, and any other value is a
	 * drawable id.
	 */
	private int mImageID;
	/**
	 * 4 means 25 dp with a 25 dp left margin, and 5 means 45 dp; any other value keeps the
	 * layout's own size.
	 */
	private int imageSize;
	private int mBackgroundId;
	private boolean mHasBackground;
	
	public DrawerItem(String title, boolean header, int imageID) {
		mTitle = title;
		mHeader = header;
		mImageID = imageID;
		
	}
	
	public int getBackgroundId() {
		return mBackgroundId;
	}
	public void setBackgroundId() {
		mBackgroundId = R.drawable.a9p_09_11_00517;
	}
	public boolean hasBackground() {
		return mHasBackground;
	}
	
	public void setHasBackground() {		
		mHasBackground = true;
	}
	
	public int getImageSize() {
		return imageSize;
	}
	
	public void setImageSize(int size) {
		imageSize = size;
	}
	
	public String getNumber() {
		return mNumber;
	}

	public int getImageID() {
		return mImageID;
	}

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isHeader() {
		return mHeader;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setType(int type) {
		mType = type;
	}
}
