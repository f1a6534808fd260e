/*
 * A lazily created singleton holds a fixed list of characters, each with a name, a drawable and a
 * numeric character ID. The list is ordered by name, not by ID. The selected character is kept in
 * a static field apart from the instance and is set by the grid fragment. Lookups by ID scan the
 * list and stop at the first match.
 */
package com.lantalix;

import java.util.ArrayList;
import java.util.Arrays;

public final class CharacterLab {
	private static CharacterLab sCharacterLab;
	private ArrayList<Character> mCharacters;
	private static Character currentCharacter;

	private CharacterLab() {
		// The IDs run from 1 to 30 but not in list order; for example, Batgirl (26) sits between
		// Bane (3) and Batman (4). Lookups must therefore match by ID, not by list index.
		mCharacters = new ArrayList<Character>(Arrays.asList(
				new Character("Aquaman", R.drawable.aquaman,1),
				new Character("Ares", R.drawable.ares,2),
				new Character("Bane", R.drawable.bane,3),
				new Character("Batgirl", R.drawable.batgirl,26),
				new Character("Batman", R.drawable.batman,4),
				new Character("Black Adam", R.drawable.black_adam,5),
				new Character("Catwoman", R.drawable.catwoman,6),
				new Character("Cyborg", R.drawable.cyborg,7),
				new Character("Deathstroke", R.drawable.deathstroke,8),
				new Character("Doomsday", R.drawable.doomsday,9),
				new Character("Flash", R.drawable.flash,10),
				new Character("Green Arrow", R.drawable.green_arrow,11),
				new Character("Green Lantern", R.drawable.green_lantern, 12),
				new Character("Harley Quinn", R.drawable.harley,13),
				new Character("Hawkgirl", R.drawable.hawkgirl,14),
				new Character("Joker", R.drawable.joker,15),
				new Character("Killer Frost", R.drawable.killer_frost, 16),
				new Character("Lex Luthor", R.drawable.lex,17),
				new Character("Lobo", R.drawable.lobo,25),
				new Character("Martian Manhunter", R.drawable.martian_manhunter,29),
				new Character("Nightwing", R.drawable.nightwing,18),
				new Character("Raven", R.drawable.raven,19),
				new Character("Scorpion", R.drawable.scorpion,27),
				new Character("Shazam", R.drawable.shazam,20),
				new Character("Sinestro", R.drawable.sinestro,21),
				new Character("Solomon Grundy", R.drawable.solomon,22),
				new Character("Superman", R.drawable.superman,23),
				new Character("Wonder Woman", R.drawable.wonder_woman,24),
				new Character("Zatanna", R.drawable.zatanna,30),
				new Character("Zod", R.drawable.zod,28)
				));
	}

	public static CharacterLab get() {
		if (sCharacterLab == null) {
			// The instance is built on the first call, and later calls return that same instance.
			sCharacterLab = new CharacterLab();
		}

		return sCharacterLab;
	}

	public ArrayList<Character> getCharacters() {
		// Returns the held list itself, so changes made through it affect every caller.
		return mCharacters;
	}

	public static void setCurrentCharacter(Character c) {
		currentCharacter = c;
	}

	public static Character getCurrentCharacter() {
		return currentCharacter;
	}

	public String getCharacterName(int id) {
		// An ID with no match returns the empty string. For example, getCharacterName(26) stops at
		// index 3 and returns "Batgirl".
		String name="";
		for(int i=0; i< mCharacters.size(); i++) {
			if(id==mCharacters.get(i).getCharacterID()){
				name=mCharacters.get(i).getName();
				break;
			}
		}
		return name;
	}

	public int getImageId(int characterId) {
		// An ID with no match returns 0.
		int answer=0;
		for(int i=0; i< mCharacters.size(); i++) {
			if(characterId==mCharacters.get(i).getCharacterID()){
				answer = mCharacters.get(i).getImageID();
				break;
			}
		}
		return answer;
	}
}
