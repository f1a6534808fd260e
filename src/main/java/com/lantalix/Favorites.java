/*
 * Keeps the user's favorite combos in memory as pairs of combo id and character id, and mirrors
 * them to a private JSON file. addCombo and removeCombo change the list and then rewrite the whole
 * file through save. load replaces the list with what the file holds, and nothing reads the file
 * until load is called. Both getCombos methods build fresh lists of ids, either all of them or one
 * character's, so callers can't change the stored pairs through them.
 */
package com.lantalix;

import android.annotation.SuppressLint;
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

public final class Favorites {

	private Context mContext;
	
	@SuppressLint("UseSparseArrays")
	private List<FavoriteCombo> mCombos = new ArrayList<FavoriteCombo>();
	
	
	public Favorites(Context context){
		mContext = context;
	}
	
	public final List<Long> getCombos() {
		List<Long> myCombos = new ArrayList<Long>();
		
		for(FavoriteCombo fc : mCombos){
			myCombos.add(fc.getComboId());
		}
		
		return myCombos;
	}

	public final List<Long> getCombos(int characterId){
		List<Long> myCombos = new ArrayList<Long>();
		
		for(FavoriteCombo fc : mCombos){
			if(fc.getCharacterId() == characterId){
				myCombos.add(fc.getComboId());
			}
		}
		
		return myCombos;
	}
	
	/**
	 * Ids are not checked for duplicates: adding an id twice stores two pairs, each tagged with
	 * the character that is current at the time.
	 */
	public final void addCombo(Long comboId ) {
		mCombos.add(new FavoriteCombo(comboId, CharacterLab.getCurrentCharacter().getCharacterID()));
		save();
	}

	public final void removeCombo( Long comboId ) {
		for(FavoriteCombo fc : mCombos){
			if( fc.getComboId().equals(comboId)){
				mCombos.remove(fc);
				// Stopping at the first match is needed because removing from the list while the
				// for-each loop goes on would throw ConcurrentModificationException; with
				// duplicate ids only one pair goes.
				break;
			}
		}
		// The file is rewritten even when no pair matched.
		save();
	}
	
	private void save(){
    	
    	String fileName = "favorites.json";
    	
		GsonFavorites gf = new GsonFavorites();
		// Wrapping the list makes the JSON an object whose gCombos field holds the array of pairs.
		gf.setgCombos(mCombos);
        
        Gson gson = new Gson();
        String json = gson.toJson(gf);
        
		OutputStream outputStream = null;
		Writer writer = null;
		
		try{	
			// MODE_PRIVATE replaces the previous file contents; a failed write is only logged, so
			// the list in memory and the file can then differ.
			outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(outputStream);
			writer.write(json);
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		finally{
			if(writer != null){
				try{
					writer.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		
    }
	
	public final void load(){
		
    	String fileName = "favorites.json";

        BufferedReader br = null;
		
		try{
			InputStream inputStream = mContext.openFileInput(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String line = null;
			
			while((line = br.readLine()) != null)
				builder.append(line);
			
			Gson gson = new Gson();
			GsonFavorites gf = gson.fromJson(builder.toString(), GsonFavorites.class);
			// An empty file parses to null, so the call on gf throws and the generic catch leaves
			// the old list in place.
			mCombos = gf.getgCombos();
			
		}
		catch(FileNotFoundException e){
			// A missing file means there are no favorites yet, so the list is emptied.
			mCombos.clear();
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(br != null){
				try{
					br.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		
	}
	
	
	private class GsonFavorites{
		
		private List<FavoriteCombo> gCombos = new ArrayList<FavoriteCombo>();
		
		public GsonFavorites(){
		}

		public final List<FavoriteCombo> getgCombos() {
			return gCombos;
		}

		public final void setgCombos(List<FavoriteCombo> gCombos) {
			this.gCombos = gCombos;
		}
		
	}
	
	private final class FavoriteCombo {
		
		private Long comboId;
		
		private int characterId;
		
		public FavoriteCombo(Long comboId, int characterId){
			this.comboId = comboId;
			this.characterId = characterId;
		}
		
		public final Long getComboId() {
			return comboId;
		}

		public final int getCharacterId() {
			return characterId;
		}
		
	}
	
}
