/*
 * Mirrors a user record as exchanged with Gson. Field names become JSON keys, and the getters and
 * setters read and replace fields directly, so the lists they return are the stored ones, not
 * copies.
 */
package com.lantalix;

import java.util.ArrayList;
import java.util.List;

public class GsonUser {
	
	/**
	 * Serialized with every user and always holds the same value.
	 */
	private final String game = "Injustice";
	private Long userId;
	private String username = "";
	private String password = "";
	private int numCombos;
	private String email = "";
	private boolean loggedIn;
	private String upperCaseUsername = "";
	private List<Long> likedCombos = new ArrayList<Long>();
	/**
	 * Strings start empty rather than null, which getProfilePicURL relies on when it calls isEmpty
	 * on this field.
	 */
	private String facebookId = "";
	private String profilePicURL = "";
	private List<Long> commentedCombos = new ArrayList<Long>();
	
	public GsonUser(){
	
	}
	
	public final List<Long> getCommentedCombos() {
		return commentedCombos;
	}

	public final void setCommentedCombos(List<Long> commentedCombos) {
		this.commentedCombos = commentedCombos;
	}

	/**
	 * A non-empty Facebook id takes precedence and the stored URL is then ignored: a
	 * square-picture address on the Facebook Graph API is built from the id, so id 123 gives a URL
	 * ending in /123/picture?type=square.
	 */
	public final String getProfilePicURL() {
		
		if(facebookId.isEmpty())
			return profilePicURL;
		else
			return "https://graph.facebook.com/" + facebookId + "/picture?type=square";
	}

	public final void setProfilePicURL(String profilePicURL) {
		this.profilePicURL = profilePicURL;
	}

	public final String getFacebookID() {
		return facebookId;
	}

	public final void setFacebookID(String facebookID) {
		this.facebookId = facebookID;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final List<Long> getLikedCombos() {
		return likedCombos;
	}

	public final void setLikedCombos(List<Long> likedCombos) {
		this.likedCombos = likedCombos;
	}

	public final Long getUserID() {
		return userId;
	}
	
	public final void setUserID(Long userID) {
		this.userId = userID;
	}
	
	public final String getUsername() {
		return username;
	}
	
	public final void setUsername(String username) {
		this.username = username;
	}
	
	public final String getPassword() {
		return password;
	}
	
	public final void setPassword(String password) {
		this.password = password;
	}
	
	public final int getNumCombos() {
		return numCombos;
	}
	
	public final void setNumCombos(int numCombos) {
		this.numCombos = numCombos;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}
}
