/*
 * Holds the data for one combo: the input sequence as strings, damage, frame data (start-up, hit
 * advantage, block advantage, recovery), a character ID, like and comment counts, and optional
 * text such as a title, video link and description. The four frame values default to -9999 and the
 * character ID to 0. The seven-argument constructor sets only the title, sequence, damage and
 * frame values. ComboComparator reads the getters to order lists.
 */
package com.lantalix;

import java.util.Date;

/**
 * Combo: Stores information about a specific combo
 */
public class Combo {
	//Combo information
	private Long userId,comboId;
	/**
	 * Starts null and has no setter in this class, yet ComboComparator's date ordering calls
	 * compareTo on it.
	 */
	private Date date;
	private String title=""; //Optional
	/**
	 * The setter stores the caller's array, and the getter returns that same array.
	 */
	private String[] sequence=null;
	private double damage=0;
	private String videoLink=""; //Optional
	/**
	 * -9999 is the default for all four frame values. ComboComparator subtracts these values
	 * directly, so unset combos come first in ascending order.
	 */
	private int hitAdvantage=-9999;  
	private int blockAdvantage=-9999;
    private int recovery=-9999;
    private int startUp=-9999;
    private int characterId=0;
    private int likes=0;
    private int numComments=0;
    private String description="";
    
    public final String getDescription() {
    	return description;
    }
    
    public final void setDescription(String descriptionText) {
    	this.description = descriptionText;
    }
    
    //The game - set this once, constant for classes
    private final String game="Injustice";
    
    public final Long getUserID() {
    	return this.userId;
    }
    
    public final void setUserID(Long userID) {
    	this.userId=userID;
    }
    
    public final Long getComboID() {
    	return this.comboId;
    }
    
    public final Date getDate() {
    	return this.date;
    }
    
    public final String getTitle() {
    	return this.title;
    }
    
    public final void setTitle(String title) {
    	this.title=title;
    }
    
    public final String[] getSequence() {
    	return this.sequence;
    }
    
    public final void setSequence(String[] sequence) {
    	this.sequence = sequence;
    }
    
    public final double getDamage() {
    	return this.damage;
    }
    
    public final void setDamage(double damage) {
    	this.damage=damage;
    }
    
    public final String getVideoLink() {
    	return this.videoLink;
    }
    
    public final void setVideoLink(String videoLink) {
    	this.videoLink = videoLink;
    }
    
    public final int getHitAdvantage() {
    	return this.hitAdvantage;
    }
    
    public final void setHitAdvantage(int hitAdvantage) {
    	this.hitAdvantage=hitAdvantage;
    }
    
    public final int getBlockAdvantage() {
    	return this.blockAdvantage;
    }
    
    public final void setBlockAdvantage(int blockAdvantage) {
    	this.blockAdvantage=blockAdvantage;
    }
    
    public final int getRecovery() {
    	return this.recovery;
    }
    
    public final void setRecovery(int recovery) {
    	this.recovery=recovery;
    }
    
    public final int getStartUp() {
    	return this.startUp;
    }
    
    public final void setStartUp(int startUp) {
    	this.startUp = startUp;
    }
    
    public final int getCharacterId() {
    	return this.characterId;
    }
    
    public final void setCharacterId(int character) {
    	this.characterId = character;
    }
    
    public final int getLikes() {
    	return this.likes;
    }
    
    public final void setLikes(int likes) {
    	this.likes = likes;
    }
    
    public final int getNumComments() {
    	return this.numComments;
    }
    
    /* Create empty combo */
    public Combo(){
    	
    };
    
    /**
     * The arguments follow the order start-up, hit advantage, recovery, block advantage, which
     * differs from the order of the field declarations.
     */
    public Combo(String title, String[] sequence, double damage, int su, int ha, int r, int ba){
    	this.title=title;
    	this.sequence=sequence;
    	this.damage=damage;
    	this.startUp=su;
    	this.hitAdvantage=ha;
    	this.recovery=r;
    	this.blockAdvantage=ba;
    }

};
