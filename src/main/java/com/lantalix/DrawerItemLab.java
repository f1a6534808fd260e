/*
 * Builds the ordered list of DrawerItems for the drawer from the current character and the user's
 * login state. The list has a Character, a My Account and a Settings section, each opened by a
 * header row. When logged in, it has 13 items: the user row, Combo Posts with the combo count,
 * Favorites and Logout. When logged out, it has 11 items: Favorites and Login. DrawerFragment
 * builds a new lab before each rebuild.
 */
package com.lantalix;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public final class DrawerItemLab {
	
	private Activity mActivity;
	private InjusticeCNApp app;
	private ArrayList<DrawerItem> mDrawerItems;
	
	private DrawerItem mCurrentDrawerItem;
	
	public DrawerItemLab(Context c) {
		// The context must be an Activity, or this cast throws a ClassCastException.
		mActivity = (Activity)c;
		mDrawerItems = new ArrayList<DrawerItem>();
		app = ((InjusticeCNApp)mActivity.getApplication());
	}
	
	
	/**
	 * Each call appends to the same list, so a second call on one lab would duplicate every row.
	 */
	public ArrayList<DrawerItem> getDrawerItems() {
		
		// Choose Character
		addDrawerItem(mActivity.getString(R.string.character), true, 1, 1);	
		mCurrentDrawerItem = new DrawerItem(CharacterLab.getCurrentCharacter().getName(), 
											false, CharacterLab.getCurrentCharacter().getImageID());
		mCurrentDrawerItem.setImageSize(5);
		mCurrentDrawerItem.setHasBackground();
		mCurrentDrawerItem.setBackgroundId();
		mDrawerItems.add(mCurrentDrawerItem);
		
		//Movelist
		addDrawerItem(mActivity.getString(R.string.move_list), false, R.drawable.move_list_icon, 4);
		
		// Combos
		addDrawerItem(mActivity.getString(R.string.combos), false, R.drawable.fist, 4);
		
		// My Account
		addDrawerItem(mActivity.getString(R.string.my_account), true, 1, 1);
		if (app.getUserInfo().isLoggedIn()) {
			
			// A picture URL gives image code 0, which makes the adapter download the picture;
			// without one, a placeholder drawable is used.
			if (!app.getUserInfo().getProfilePicURL().equals("")) {
				mCurrentDrawerItem = new DrawerItem(app.getUserInfo().getUsername(), false, 0);
			} else {
				mCurrentDrawerItem = new DrawerItem(app.getUserInfo().getUsername(), false, R.drawable.empty_profile_pic);
			}
			mCurrentDrawerItem.setType(2);
			mCurrentDrawerItem.setImageSize(5);
			mDrawerItems.add(mCurrentDrawerItem);

			// Combo Posts
			mCurrentDrawerItem = new DrawerItem(mActivity.getString(R.string.combo_posts), false, R.drawable.upload_icon);
			// The count becomes a string, because DrawerItem stores its number as text for the
			// type 3 label.
			mCurrentDrawerItem.setNumber(app.getUserInfo().getNumCombos() + "");
			mCurrentDrawerItem.setType(3);
			mCurrentDrawerItem.setImageSize(4);
			mDrawerItems.add(mCurrentDrawerItem);

			// Favorites
			addFavoritesItem();

			// Logout
			addDrawerItem(mActivity.getString(R.string.logout), false, R.drawable.power_icon, 4);			
		} else {
			
			// Favorites
			addFavoritesItem();
			
			//Login
			addDrawerItem(mActivity.getString(R.string.login), false, R.drawable.power_icon, 4);
		}
		

		// Settings
		addDrawerItem(mActivity.getString(R.string.settings), true, 1, 1);
		
		//Change Button Layout
		addDrawerItem(mActivity.getString(R.string.change_button_layout), false, R.drawable.gamepad, 4);
		
		//Contact
		addDrawerItem(mActivity.getString(R.string.contact), false, R.drawable.email, 4);
		
		//Tell a Friend
		addDrawerItem(mActivity.getString(R.string.tell_a_friend), false, R.drawable.person, 4);

		return mDrawerItems;
	}
	
	private void addDrawerItem(String title, boolean header, int imageID, int imageSize) {
		
		DrawerItem di = new DrawerItem(title, header, imageID);
		// Other size values keep the default 0, which leaves the layout's own image size.
		if (imageSize == 4 || imageSize == 5) {
			di.setImageSize(imageSize);
		}
		mDrawerItems.add(di);

	}
	
	private void addFavoritesItem() {
		// Favorites
		mCurrentDrawerItem = new DrawerItem(mActivity.getString(R.string.my_favorites), 
											false, R.drawable.star);
		mCurrentDrawerItem.setImageSize(4);
		mDrawerItems.add(mCurrentDrawerItem);
		
	}




}
