/*
 * An untyped Comparator orders Combo objects in ascending order by one field chosen by mType: 0
 * date, 1 likes, 2 comments, 3 damage, 4 hit advantage, 5 block advantage, 6 recovery, 7 start-up.
 * In profile lists, type 3 instead orders by character name in reverse. Any other type returns 0
 * for every pair.
 */
package com.lantalix;

import java.util.Comparator;

public final class ComboComparator implements Comparator {
	private int mType;
	private boolean mIsProfileList;

	@Override
	public final int compare(Object arg0, Object arg1) {
		Combo c1 = (Combo) arg0;
		Combo c2 = (Combo) arg1;
		int answer = 0;
		switch (mType) {
		case 0:
			// date
			answer = c1.getDate().compareTo(c2.getDate());
			break;
		case 1:
			answer = c1.getLikes() - c2.getLikes();
			break;
		case 2:
			answer = c1.getNumComments() - c2.getNumComments();
			break;
		case 3:
			//Profile lists sort by character name instead of damage
			if(!mIsProfileList) {
				answer = Double.compare(c1.getDamage(), c2.getDamage());
			} else {
				// Negating the comparison puts "Zod" before "Batman". An unknown ID looks up as
				// "", which sorts after every named character here.
				answer = (CharacterLab.get().getCharacterName(c1.getCharacterId()).compareTo(CharacterLab.get().getCharacterName(c2.getCharacterId())))*-1;
			}
			break;
		case 4:
			answer = c1.getHitAdvantage() - c2.getHitAdvantage();
			break;
		case 5:
			answer = c1.getBlockAdvantage() - c2.getBlockAdvantage();
			break;
		case 6:
			answer = c1.getRecovery() - c2.getRecovery();
			break;
		case 7:
			answer = c1.getStartUp() - c2.getStartUp();
			break;

		}

		return answer;
	}

	public ComboComparator(int type, boolean isProfileList) {
		this.mType = type;
		this.mIsProfileList = isProfileList;
	}
}
