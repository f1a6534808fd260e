/*
 * Holds app-wide state for the life of the process: the signed-in user, the favorites, five list
 * refresh flags and an interstitial date. onCreate calls loadUserInfo before anything else can ask
 * for the user. Favorites is created here with an empty list and reads its file only when its load
 * method is called.
 */
package com.lantalix;

import android.app.Application;

import java.util.Date;

public class InjusticeCNApp extends Application {

	private UserInfo mUser;
	private Favorites mFavorites;
	
	/**
	 * All flags start false; setAllRefreshStates raises all five at once, and each list's own
	 * set...NeedRefresh method lowers only that list's flag.
	 */
	private boolean mFavoritesNeedRefresh;
	private boolean mUploadsNeedRefresh;
	private boolean mMyPostsNeedRefresh;
	private boolean mAllFavNeedRefresh;
	private boolean mAllPostsNeedRefresh;

	private boolean mProfilePicAdded;
	
	private Date mInterstitialDate;
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		mUser = new UserInfo(this);
		mUser.loadUserInfo();
		
		mFavorites = new Favorites(this);

	}
	
	public final UserInfo getUserInfo(){
		return mUser;
	}
	
	public final void setUser(UserInfo u){
		mUser = u;
	}
	
	public final Favorites getFavorites() {
		return mFavorites;
	}
	
	public final boolean favoritesNeedRefresh(){
		return mFavoritesNeedRefresh;
	}
	
	/**
	 * Clears the flag, despite the name.
	 */
	public final void setFavoritesNeedRefresh(){
		mFavoritesNeedRefresh = false;
	}
	
	public final boolean uploadsNeedRefresh(){
		return mUploadsNeedRefresh;
	}
	
	public final void setUploadsNeedRefresh(){
		mUploadsNeedRefresh = false;
	}
	
	public final boolean myPostsNeedRefresh(){
		return mMyPostsNeedRefresh;
	}
	
	public final void setMyPostsNeedRefresh(){
		mMyPostsNeedRefresh = false;
	}
	
	public final boolean profilePicAdded(){
		return mProfilePicAdded;
	}
	
	public final void setProfilePicAdded(boolean state){
		mProfilePicAdded = state;
	}
	
	public final boolean allPostsNeedRefresh(){
		return mAllPostsNeedRefresh;
	}
	
	public final void setAllPostsNeedRefresh(){
		mAllPostsNeedRefresh = false;
	}
	
	public final boolean allFavNeedRefresh(){
		return mAllFavNeedRefresh;
	}
	
	public final void setAllFavNeedRefresh(){
		mAllFavNeedRefresh = false;
	}
	
	public final void setAllRefreshStates(){
		mFavoritesNeedRefresh = true;
		mUploadsNeedRefresh = true;
		mMyPostsNeedRefresh = true;
		mAllFavNeedRefresh = true;
		mAllPostsNeedRefresh = true;
	}
	
	public final Date getInterstitialDate() {
		return mInterstitialDate;
	}
	
	public final void setInterstitialDate(Date d) {
		mInterstitialDate = d;
	}
}
