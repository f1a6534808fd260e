package com.lantalix;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class UserInfo {

	private String mUsername = "";
	private String mPassword = "";
	/**
	 * Null until given by the constructor or loaded from the file. clearInfo resets it to null.
	 */
	private Long mUserId;
	private boolean mLoggedIn;
	private int mNumCombos;
	private final String FILENAME = "user_info.json";
	private List<Long> mLikedCombos = new ArrayList<>();
	private String mFacebookId = "";
	private String mProfilePicURL = "";
	private List<Long> mCommentedCombos = new ArrayList<>();
	private Context mContext;

	/** Constructor for an empty UserInfo object. */
	public UserInfo(Context c)
	{
		mContext = c;
	}

	/**
	 * Generates a UserInfo object based on the actual login info of a user.
	 * @param username The username of the user
	 * @param password The password of the user
	 * @param userID The user ID of the user
	 * @param c Context used for reading and writing the user info file
     */
	public UserInfo (String username, String password, Long userID, Context c)
	{
		mContext = c;
		mUsername = username;
		mPassword = password;
		mUserId= userID;
	}

	public final List<Long> getCommentedCombos ()
	{
		return mCommentedCombos;
	}

	public final String getProfilePicURL ()
	{
		// A non-empty Facebook id takes precedence, so the stored picture URL is only returned
		// when no Facebook id is set.
		return mFacebookId.isEmpty() ? mProfilePicURL : "https://graph.facebook.com/" + mFacebookId + "/picture?type=square";
	}

	public final void setProfilePicURL(String s)
	{
		mProfilePicURL = s;
	}

	public final String getFacebookID ()
	{
		return mFacebookId;
	}

	/** Returns what combos that the user has liked in a list. */
	public final List<Long> getLikedCombos()
	{
		return mLikedCombos;
	}

	/** Returns the username of the user. */
	public final String getUsername()
	{
		return mUsername;
	}

	/** Returns the number of combos that the user has made. */
	public final int getNumCombos ()
	{
		return mNumCombos;
	}

	public final void setNumCombos (int num)
	{
		mNumCombos = num;
	}

	/** Returns the user id that the user has. */
	public final Long getUserID ()
	{
		return mUserId;
	}

	/** Returns if the person is logged in or not. */
	public final boolean isLoggedIn()
	{
		return mLoggedIn;
	}

	/** Sets the user to logged in. */
	public final void setLoggedIn() { mLoggedIn = true; }

	/** Clears all the information about the user. */
	public final void clearInfo ()
	{
		mUserId = null;
		mUsername = "";
		mPassword = "";
		mLoggedIn = false;
		mNumCombos = 0;
		// The lists are emptied in place, so any list handed out earlier by getLikedCombos or
		// getCommentedCombos is emptied as well.
		mLikedCombos.clear();
		mFacebookId = "";
		mProfilePicURL = "";
		mCommentedCombos.clear();
	}

	/** Returns a GsonUser that contains all the info in the UserInfo object. */
	public final GsonUser toGson ()
	{
		GsonUser u = new GsonUser();
		u.setUserID(mUserId);
		u.setUsername(mUsername);
		u.setPassword(mPassword);
		u.setLoggedIn(mLoggedIn);
		u.setNumCombos(mNumCombos);
		u.setLikedCombos(mLikedCombos);
		u.setFacebookID(mFacebookId);
		u.setProfilePicURL(mProfilePicURL);
		u.setCommentedCombos(mCommentedCombos);

		return u;
	}

	/** Populates the UserInfo object with information from a GsonUser object (which has been translated from raw JSON). */
	public final void fromGson(GsonUser u)
	{
		mUserId = u.getUserID();
		mUsername = u.getUsername();
		mPassword = u.getPassword();
		mLoggedIn = u.isLoggedIn();
		mNumCombos = u.getNumCombos();
		mLikedCombos = u.getLikedCombos();
		mFacebookId = u.getFacebookID();
		mProfilePicURL = u.getProfilePicURL();
		mCommentedCombos = u.getCommentedCombos();
	}

	/** Loads the UserInfo object with data from the user_info JSON file. */
	public final void loadUserInfo ()
	{
		BufferedReader inputReader = null;

		try {
			InputStream inputStream = mContext.openFileInput(FILENAME);
			inputReader= new BufferedReader(new InputStreamReader(inputStream));
			String inputString;
			StringBuilder stringBuilder = new StringBuilder();

			// readLine drops line breaks, so lines are joined with nothing between them. This is
			// harmless for JSON, which allows no raw newline inside a string.
			while ((inputString = inputReader.readLine()) != null)
			{
				stringBuilder.append(inputString);
			}

			Gson gson = new Gson();
			// Malformed JSON fails inside fromJson, and an empty file yields null, which fails on
			// the first line of fromGson. Either way the generic catch below leaves every field as
			// it was.
			fromGson(gson.fromJson(stringBuilder.toString(), GsonUser.class));

		} catch (FileNotFoundException e) {
			// The first time this runs, it won't have a file, which is fine!
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputReader != null)
			{
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Saves user info to a JSON file in the apps memory.
	 */
	public final void saveUserInfo ()
	{
		Gson gson = new Gson();
		GsonUser u = toGson();

		String result = "";
		try
		{
			// If serialisation throws, result stays empty and that empty string still replaces the
			// file. A later load then keeps its current values.
			result = gson.toJson(u);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Writer output = null;
		try {
			// MODE_PRIVATE replaces the whole file rather than appending to it.
			OutputStream stream = mContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			output = new OutputStreamWriter(stream);
			output.write(result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null)
			{
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
