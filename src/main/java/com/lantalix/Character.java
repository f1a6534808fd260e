/*
 * Holds one character's name, image id and character id, set once in the constructor and exposed
 * through getters only.
 */
package com.lantalix;

public final class Character {

	private String mName;
	private int mImageID;
	private int mCharacterID;

	public Character(String name, int imageID, int characterID) {
		mName = name;
		mImageID = imageID;
		mCharacterID = characterID;
	}
	
	public final int getCharacterID() {
		return mCharacterID;
	}
	
	public final int getImageID() {
		return mImageID;
	}
	
	public final String getName() {
		return mName;
	}
}
