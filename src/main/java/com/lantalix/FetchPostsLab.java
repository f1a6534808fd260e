/*
 * Fetches combo posts from the server and caches them per list kind, keeping one instance for each
 * caller code 1 to 5 in static fields. get picks or creates the instance for a caller and drops
 * all five when the current character or user changes. getCombos then builds the request for that
 * kind, sends it and parses combos, users and a date out of the reply. mCaller, the character, the
 * user id and the date are static, so every instance shares them.
 */
package com.lantalix;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class FetchPostsLab {
	
	private static FetchPostsLab sGetCombosLab;
	private static FetchPostsLab sGetMyPostsLab;
	private static FetchPostsLab sGetFavLab;
	private static FetchPostsLab sGetAllPostsLab;
	private static FetchPostsLab sGetAllFavLab;
	
	private static Date sDate;
	
	private static InjusticeCNApp app;
	private static int mCurrentCharacter;
	
	private static Long mCurrentUserId;
	
	/**
	 * Every call to get sets this, so getCombos builds the request of the most recently requested
	 * kind, whichever instance it runs on.
	 */
	private static int mCaller;
	
	private ArrayList<Combo> mCombos = null;
	private ArrayList<GsonUser> mUsers;
		
	private Activity mActivity;
	private String response;
	
	public static FetchPostsLab get(Activity a, int caller){
		app = (InjusticeCNApp) a.getApplication();
		mCaller = caller;
		
		// mCurrentUserId is set only in the constructor, so after a user change the first new
		// instance records the new id; Objects.equals also copes with a null id.
		if((mCurrentCharacter != CharacterLab.getCurrentCharacter().getCharacterID())
				|| !Objects.equals(mCurrentUserId, app.getUserInfo().getUserID())){
			
			sGetCombosLab = null;
			sGetFavLab = null;
			sGetAllFavLab = null;
			sGetAllPostsLab = null;
			sGetMyPostsLab = null;
			
			mCurrentCharacter = CharacterLab.getCurrentCharacter().getCharacterID();
		}
		
		switch(caller){
		case 1:
			if (sGetCombosLab == null)
				sGetCombosLab = new FetchPostsLab(a, caller);
			return sGetCombosLab;
		case 2:
			if (sGetMyPostsLab == null)
				sGetMyPostsLab = new FetchPostsLab(a, caller);
			return sGetMyPostsLab;
		case 3:
			if (sGetFavLab == null)
				sGetFavLab = new FetchPostsLab(a, caller);
			return sGetFavLab;
		case 4:
			if (sGetAllPostsLab == null)
				sGetAllPostsLab = new FetchPostsLab(a, caller);
			return sGetAllPostsLab;
		case 5:
			if (sGetAllFavLab == null)
				sGetAllFavLab = new FetchPostsLab(a, caller);
			return sGetAllFavLab;
		}
		
		// Any code other than 1 to 5 gets null.
		return null;
	}
	
	private FetchPostsLab(Activity a, int caller){
		mCaller = caller;
		mActivity = a;
		mCurrentUserId = app.getUserInfo().getUserID();

	}
	
	public final ArrayList<Combo> getCombos(boolean forceRefresh) {
		
		if(mCombos == null || forceRefresh){
			ArrayList<Combo> previous = mCombos;
			mCombos = new ArrayList<Combo>();
			
			NetworkRequest request = null;
			
			switch(mCaller){
			case 1:
				request = new NetworkRequest("get_combos");
				request.addHeader("character", mCurrentCharacter+"");
				break;
			case 2:
				request = new NetworkRequest("get_combo_posts");
				request.addHeader("userID", app.getUserInfo().getUserID()+"");
				request.addHeader("characterID", mCurrentCharacter+"");
				break;
			case 3:
				request = new NetworkRequest("get_fav_combos");
				Gson gson = new Gson();
				// Case 3 sends only the current character's favorite ids as a JSON array, for
				// example [12,40]; case 5 sends every favorite regardless of character.
				String favs = gson.toJson(app.getFavorites().getCombos(mCurrentCharacter));
				request.addHeader("favorites", favs);
				break;
			case 4:
				request = new NetworkRequest("get_all_combo_posts");
				request.addHeader("userID", app.getUserInfo().getUserID()+"");
				break;
			case 5:
				request = new NetworkRequest("get_fav_combos");
				Gson newGson = new Gson();
				String favs2 = newGson.toJson(app.getFavorites().getCombos());
				request.addHeader("favorites", favs2);
				break;
			}
			
			response = request.send();
			
			if(request.isErrorOccured())
				response = null;
			
			// On error null is returned and the list held before stays the cache, so a first fetch
			// that failed is tried again on the next call.
			if(response == null){
				mCombos = previous;
				return null;
			}
			
			// "none" means there are no posts: the list stays the new empty one, while mUsers and
			// the date keep their earlier values.
			if(!response.equals("none")){
				
				// The response is a JSON list of three JSON strings: combos, users and date
				Gson gson = new Gson();
				List<String> jsonResponse = gson.fromJson(response, new TypeToken<List<String>>(){}.getType());

				List<Combo> combos = gson.fromJson(jsonResponse.get(0), new TypeToken<List<Combo>>(){}.getType());
				// The cast holds because Gson fills a List type with an ArrayList.
				mCombos = (ArrayList<Combo>) combos;
				
				List<GsonUser> users = gson.fromJson(jsonResponse.get(1), new TypeToken<List<GsonUser>>(){}.getType());
				mUsers = (ArrayList<GsonUser>) users;
				
				// All instances share this field, so getDate returns the date from whichever fetch
				// last brought posts.
				sDate = gson.fromJson(jsonResponse.get(2), Date.class);
	
			}
			
		}
				
		return mCombos;
	}
	
	public final ArrayList<GsonUser> getUsers(){
		return mUsers;
	}
	
	public static Date getDate(){
		return sDate;
	}
}
