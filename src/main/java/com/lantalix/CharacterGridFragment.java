/*
 * Shows the characters from CharacterLab in a grid, with each cell filled with an image and a name
 * by an ArrayAdapter subclass. A tap highlights the tapped image, stores that character as
 * CharacterLab's current character, and then notifies the host activity through
 * CharacterSelectListener. onAttach requires the host to implement that interface, and onCreate
 * keeps the instance across configuration changes.
 */
package com.lantalix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class CharacterGridFragment extends Fragment {
	GridView mGridView;
	ArrayList<Character> mCharacters;
	/**
	 * Set in onAttach; the item click handler calls it without a null check.
	 */
	CharacterSelectListener mCallback;
	
	public interface CharacterSelectListener {
		public void onCharacterSelected();
	}
	
	private final class CharacterAdapter extends ArrayAdapter<Character> {
		public CharacterAdapter(ArrayList<Character> characters) {
			// getView below inflates its own item layout, so the layout id passed here is not used
			// to build cells.
			super(getActivity(), R.layout.character_grid, characters);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			//If a view is not supplied (null) then inflate one
			if(v==null){
				v=getActivity().getLayoutInflater().inflate(R.layout.list_item_character, mGridView , false);
			}
			
			//Configure the view
			Character currentCharacter=getItem(position);
			
			//Get references to the views
			ImageView imageView=(ImageView) v.findViewById(R.id.character_list_item_characterImageView);
			TextView textView=(TextView) v.findViewById(R.id.character_list_item_characterNameTextView);
			
			//Fill the views
			textView.setText(currentCharacter.getName());
			imageView.setImageResource(currentCharacter.getImageID());
			
			return v;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the grid layout
   		View v=inflater.inflate(R.layout.character_grid, container, false);
   		
   		mGridView=(GridView) v.findViewById(R.id.gridview);
   		
   		// The adapter is given the same list object that CharacterLab.getCharacters returns.
   		mCharacters=CharacterLab.get().getCharacters();
   		CharacterAdapter mAdapter=new CharacterAdapter(mCharacters);
   		mGridView.setAdapter(mAdapter);
   		
   		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	        @Override
   	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
   				ImageView iv=(ImageView) v.findViewById(R.id.character_list_item_characterImageView);
   				iv.setBackgroundResource(android.R.color.holo_blue_dark);

   	        	// The current character is stored before the callback so that it is already in
   	        	// place when the host reacts to the selection.
   	        	CharacterLab.setCurrentCharacter((Character)parent.getItemAtPosition(position));
   	        	mCallback.onCharacterSelected();
   	        }
   	    });
   		
   		return v;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (CharacterSelectListener) activity;
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time with a message
            // naming the activity.
            throw new ClassCastException(activity.toString() + " must implement CharacterSelectListener");
        }
	}  
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Keep this instance across configuration changes
		setRetainInstance(true);
	}
}
