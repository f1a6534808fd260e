/*
 * Builds a character's move list from the asset file movelist.txt as Combo objects, with header
 * Combos that have a null sequence inserted between sections. get() keeps one shared instance and
 * rebuilds it whenever CharacterLab's current character name changes. getCombos scans for the line
 * equal to that name, then for the line equal to the requested type, then reads records until each
 * section's end line. A record is a title line followed by the six lines that readCombos consumes.
 * The same list object is cleared and refilled on each call, so any list returned earlier changes
 * with it.
 */
package com.lantalix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class MoveLab {
	private ArrayList<Combo> mCombos;
	private static MoveLab sMoveLab;
	private Context mContext;
	int count = 0;

	/**
	 * This holds the name the shared instance was built for. It starts as "", and together with
	 * the null check it forces a build on the first call.
	 */
	private static String mCurrentCharacter = "";

	private MoveLab(Context appContext) {
		mCombos = new ArrayList<Combo>();
		mContext = appContext;
	}

	public static MoveLab get(Context c) {
		if (!mCurrentCharacter.equals(CharacterLab.getCurrentCharacter().getName()) || sMoveLab == null) {
			sMoveLab = new MoveLab(c);
			mCurrentCharacter = CharacterLab.getCurrentCharacter().getName();
		}

		return sMoveLab;
	}

	public final ArrayList<Combo> getCombos(String type) {
		// Clearing and reusing the list means an adapter already holding it sees the new contents.
		mCombos.clear();

		try {
			InputStream in = mContext.getAssets().open("movelist.txt");
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			String currentLine = "";

			boolean isCurrentCharacterFound = false;

			// The scan stops at the first line matching the current character's name, and only
			// that block is read.
			while (!isCurrentCharacterFound && (currentLine = br.readLine()) != null) {

				if (currentLine.equals(CharacterLab.getCurrentCharacter().getName())) {

					// This skips lines up to the type line. If the type line is missing,
					// currentLine becomes null and every later readLine also returns null, so each
					// section loop ends at once and only its header is added.
					do {
						currentLine = br.readLine();
					}
					while (currentLine != null && !currentLine.equals(type));

					// "basic" has three sections, ended in turn by an "air" line, a "throws" line
					// and a blank line, or by end of file.
					if (type.equals("basic")) {
						mCombos.add(new Combo("BASIC ATTACKS", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.equals("air"))) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
						
						mCombos.add(new Combo("AIR ATTACKS", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.equals("throws"))) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
						
						mCombos.add(new Combo("THROWS", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.isEmpty())) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
					} else if (type.equals("specials")) {
						// "specials" sections are ended by "super", by "character power" and by a
						// blank line, in that order.
						mCombos.add(new Combo("SPECIAL MOVES", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.equals("super"))) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
						mCombos.add(new Combo("SUPER MOVE", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.equals("character power"))) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
						mCombos.add(new Combo("CHARACTER POWER", null, 0, -9999, -9999, -9999, -9999));
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.isEmpty())) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
					}
					else {
						// Any other type is read as one section with no header, ended by a blank
						// line or end of file.
						do {
							currentLine = br.readLine();
							if ((currentLine == null || currentLine.isEmpty())) {
								break;
							}
							readCombos(br, currentLine);
						}
						while (true);
					}
					br.close();
					isCurrentCharacterFound = true;
				}
			}
		}
		catch (IOException e) {
			// On an I/O failure, the combos collected so far are still returned.
			e.printStackTrace();
		}
		return mCombos;
	}

	/**
	 * The title line has already been read by the caller. This reads the sequence line and then
	 * damage, start-up, hit advantage, recovery and block advantage, one per line. A non-numeric
	 * line throws NumberFormatException, which is not caught here or in getCombos.
	 */
	private void readCombos(BufferedReader br, String title) {
		try {
			String sequenceString = br.readLine();
			StringBuilder sb = new StringBuilder(sequenceString);
			ArrayList<String> arrayList = new ArrayList<String>();
			StringBuilder temp = new StringBuilder();
			// The line is split on single spaces, so "d f 1" gives ["d", "f", "1"] and two spaces
			// in a row give an empty token.
			for (int i = 0; i < sb.length(); i++) {
				if (sb.charAt(i) != ' ') {
					temp.append(sb.charAt(i));
				}
				else {
					if (sb.length() > 0) {
						arrayList.add(temp.toString());
						temp = new StringBuilder();
					}
				}
			}
			// The final token has no trailing space, so it is added after the loop.
			arrayList.add(temp.toString());

			String[] sequence = arrayList.toArray(new String[arrayList.size()]);
			double damage = Double.parseDouble(br.readLine());

			int startUp = Integer.parseInt(br.readLine());
			int hitAdvantage = Integer.parseInt(br.readLine());
			int recovery = Integer.parseInt(br.readLine());
			int blockAdvantage = Integer.parseInt(br.readLine());

			mCombos.add(new Combo(title, sequence, damage, startUp, hitAdvantage, recovery, blockAdvantage));

		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
