/*
 * Builds a combo's input sequence from button taps and keeps two records in step: mSequence holds
 * the input names, and mComboSequenceLayout holds rows of icon views from ViewLab. A row fills
 * until mSpaceLeft no longer exceeds the current icon width; then a new row starts, up to six
 * rows, after which inputs are ignored. "~" opens and closes a special section that accepts only
 * directions, attacks and "+". Backspace removes the last icon and can reopen a closed special.
 * Save returns the strings in the "sequence" extra.
 */
package com.lantalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/*
 * ComboSequenceFragment, gets a sequence of inputs for the user
 */
public final class ComboSequenceFragment extends Fragment {
	/**
	 * Counts placed icons only; "~" markers add strings but no icons, so mSequence can be longer
	 * than this count.
	 */
	private int mViewCount = 0;
	private ArrayList<String> mSequence;
	private LinearLayout mComboSequenceLayout, mRow;
	/**
	 * Width still free in the current row, measured in the same units as ViewLab.sCurrentWidth.
	 */
	private int mSpaceLeft;
	private int mNumRows = 1;
	private final int MAX_NUM_ROWS = 6;
	private LinearLayout.LayoutParams mParams;
	private boolean mSequenceStarted, mIsSpecial,mSequenceFull;
	/**
	 * The number of icons placed since the open "~".
	 */
	private int mSpecialLength;
	private Button mSpecialButton;

	public ComboSequenceFragment() {
		mSequence = new ArrayList<String>();
	}

	/*
	 * Returns the view for the fragment
	 * 
	 * @return View fragment
	 */
	@SuppressLint("NewApi")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.combo_sequence_fragment, parent,
				false);

		mComboSequenceLayout = (LinearLayout) v.findViewById(R.id.combo_sequence_fragment_sequenceLayout);
        // Each row is as tall as one icon is wide.
        mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewLab.getIconWidth());
		mRow = new LinearLayout(getActivity());
		mRow.setLayoutParams(mParams);
		mRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mComboSequenceLayout.addView(mRow);
		mSpaceLeft = Dimensions.getComboLayoutWidth();

		Button mButton = (Button) v.findViewById(R.id.backspace_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A special opened with nothing in it is only cancelled and its "~" dropped.
				if (mIsSpecial && mSpecialLength==0) {
					toggleSpecial(false);
					// Drops the "~" that was added when the special was opened.
					mSequence.remove(mSequence.size() - 1);
				} else {
					removeView();
				}
			}
		});

		mButton = (Button) v.findViewById(R.id.save_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsSpecial) {
					// Saving while a special is open appends its closing marker. For example, the
					// taps ~, down, forward, Save give ["~","down","forward","~"].
					mSequence.add("~");
				}
				String[] stringSequence = new String[mSequence.size()];
				for(int i=0; i<mSequence.size(); i++){
					stringSequence[i] = mSequence.get(i);
				}
				Intent returnSequence = new Intent();
				returnSequence.putExtra("sequence", stringSequence);
				getActivity().setResult(Activity.RESULT_OK, returnSequence);
				getActivity().finish();
			}
		});

		// Setup inputs
		String[] directionalInputs = { "back", "forward", "up", "down" };
		String[] diagonalInputs = { "db", "df", "ub", "uf" };
		String[] attackInputs = { "1", "2", "3", "4" };
		String[] spacerInputs = { ",", "+", "~" };
		String[] specialInputs = { "meter burn", "jump", "super" };
		String[][] inputs = { directionalInputs, diagonalInputs, attackInputs,
				spacerInputs, specialInputs };

		LinearLayout mInputLayout = (LinearLayout) v
				.findViewById(R.id.combo_sequence_input);
		for (int i = 0; i < inputs.length; i++) {
			// Row i of the input layout must hold the buttons for inputs[i] in the same order.
			LinearLayout inputRow = (LinearLayout) mInputLayout.getChildAt(i);
			for (int j = 0; j < inputs[i].length; j++) {
				// Make it final because the onClickListener needs to bind to
				// the String
				final String sInput = inputs[i][j];
				View inputButton = inputRow.getChildAt(j);
				if (sInput.equals("~")) {
					mSpecialButton = ((Button) inputButton);
				}

				// Set the image only if necessary (only for attack buttons)
				if (inputs[i] == attackInputs) {
					((ImageButton) inputButton)
							.setImageResource(ViewLab.getAttackInputDrawableId(sInput));
				}

				inputButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mSequenceStarted) {
							// The first tap removes the layout's child at index 0, and only once.
							mComboSequenceLayout.removeViewAt(0);
							mSequenceStarted = true;
						}
						addView(sInput);
					}
				});
			}
		}

		return v;
	}

	
	/*
	 * Toggles the special icon
	 * 
	 * @param isStart is start of special
	 */
	private void toggleSpecial(boolean isStart) {
		if (isStart) {
			mIsSpecial = true;
			mSpecialButton.setText(R.string.special_end);
			mSpecialButton.setTextColor(Color.RED);
		} else {
			mIsSpecial = false;
			mSpecialButton.setText(R.string.special_start);
			mSpecialButton.setTextColor(Color.WHITE);
		}
	}

	/*
	 * Adds the view to the combo sequence layout
	 * 
	 * @param sInput - the input of the view being added
	 */
	@SuppressLint("NewApi")
	public final void addView(String sInput) {
		// Once the sequence is full, every input is ignored, including "~".
		if(!mSequenceFull) {
			if (sInput.equals("~")) {
				if (!mIsSpecial) {
					toggleSpecial(true);
					mSequence.add(sInput);
				} else {
					toggleSpecial(false);
					// Closing a special with inputs redraws its last icon in style 3 when there is
					// more than one input and style 4 when there is exactly one. The redraw
					// happens in mRow, or in the second-to-last row if mRow is empty.
					if (mSpecialLength > 0) {
						LinearLayout row=null;
						if (mRow.getChildCount()>0) { 
							row = mRow;
						} else {
							row = (LinearLayout)mComboSequenceLayout.getChildAt(mComboSequenceLayout.getChildCount()-2);
						}
						row.removeViewAt(row.getChildCount()-1);
						if (mSpecialLength>1) {
							row.addView(ViewLab.getView(this.getActivity(),mSequence.get(mSequence.size()-1),3), row.getChildCount());
						} else {
							row.addView(ViewLab.getView(this.getActivity(),mSequence.get(mSequence.size()-1),4), row.getChildCount());
						}
						mSequence.add(sInput);
						mSpecialLength = 0;
					} else if (mSpecialLength==1) {
						mRow.removeViewAt(mRow.getChildCount()-1);
						mSpecialLength = 0;
						mSequence.add(sInput);
					} else {
						// Closing an empty special removes its opening "~", so nothing is
						// recorded.
						mSequence.remove(mSequence.size() - 1);
					}
				}
			} else {
				View buttonInput = ViewLab.getView(this
						.getActivity(), sInput, 0);
				
				if (mIsSpecial) {
					// True for the four directions, the four diagonals, the four attacks and "+".
					// Inside a special, ",", "meter burn", "jump" and "super" are dropped.
					boolean notBold = sInput.equals("down") ? true : sInput.equals("up") ? true : sInput.equals("back") ? true : sInput.equals("forward") 
							? true : sInput.equals("1") ? true : sInput.equals("2") ? true : sInput.equals("3") ? true : sInput.equals("4") ? true : sInput.equals("+") 
							? true : sInput.equals("df") ? true : sInput.equals("db") ? true : sInput.equals("uf") ? true : sInput.equals("ub") ? true : false;
					if (notBold) {
						// The first icon of a special uses style 1, and later icons use style 2.
						if (mSpecialLength==0){
							buttonInput = ViewLab.getView(this
									.getActivity(), sInput, 1);
						} else {
							buttonInput = ViewLab.getView(this
									.getActivity(), sInput, 2);
						}
					} else {
						return;
					}
				}

				// An icon fits only if the space left is strictly greater than its width. With a
				// row width of 300 and icons of 60, space drops to 60 after four icons, so the
				// fifth icon starts a new row.
				if(mSpaceLeft > ViewLab.sCurrentWidth) {
					mRow = (LinearLayout) mComboSequenceLayout.getChildAt(mComboSequenceLayout.getChildCount()-1);

				} else {
					// True when six rows already exist; the input is then dropped without being
					// added to mSequence.
					if (mNumRows + 1 == MAX_NUM_ROWS+1) {

						mSequenceFull=true;
						return;
					}
					mNumRows++;
					mRow = new LinearLayout(this.getActivity());
					mRow.setLayoutParams(mParams);
					mRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					mComboSequenceLayout.addView(mRow);
					mSpaceLeft = Dimensions.getComboLayoutWidth();
				}
				mRow.addView(buttonInput);
				mSpaceLeft -= ViewLab.sCurrentWidth;
				mViewCount++;
				// Counted only once the input is placed; an input dropped by a full sequence is not.
				if (mIsSpecial)
					mSpecialLength++;
				mSequence.add(sInput);

			} 
		}
	}

	/* 
	 * Removes the last view from the combo sequence layout 
	 */
	public final void removeView() {
		if (mViewCount > 0) {
			// A trailing "~" means the last special was closed. It is reopened, its closing "~" is
			// removed, and the inputs back to the opening "~" are counted; for
			// ["~","down","forward","~"] this restores mSpecialLength to 2.
			if (mSequence.get(mSequence.size() - 1).equals("~")) {
				toggleSpecial(true);
				mSequence.remove(mSequence.size() - 1);
				for(int i =mSequence.size()-1; i>=0; i--) {
					if (!mSequence.get(i).equals("~")) {
						mSpecialLength++;
					} else {
						break;
					}
				}
			}
			int numRows = mComboSequenceLayout.getChildCount();
			int numViews = mRow.getChildCount();
			// If the current row is empty, it is removed and the previous row becomes current. Its
			// free space is recomputed from that row's measured width.
			if (numViews == 0) {
				mComboSequenceLayout.removeViewAt(numRows-1);
				mRow = (LinearLayout) mComboSequenceLayout.getChildAt(numRows - 2);
				numViews = mRow.getChildCount();
				mSpaceLeft = Dimensions.getComboLayoutWidth() - mComboSequenceLayout.getChildAt(numRows-2).getWidth();
				mNumRows--;
			}

			View v = mRow.getChildAt(numViews - 1);
			mRow.removeView(v);
			// The removed icon's width is returned to the row's free space.
			mSpaceLeft += v.getWidth();
			mSequence.remove(mSequence.size() - 1);
			mViewCount--;
			mSequenceFull=false;
			if (mIsSpecial) {
				mSpecialLength--;
				// Removing the last input of a special also closes it and removes its opening "~",
				// so ["~","down"] becomes empty.
				if (mSpecialLength==0) {
					toggleSpecial(false);
					mSequence.remove(mSequence.size()-1);
				}
			}
		}	
	}
}
