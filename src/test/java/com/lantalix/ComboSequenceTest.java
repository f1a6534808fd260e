/*
 * Tests the combo input pad of ComboSequenceActivity by tapping buttons by row and column, then
 * pressing save and reading the "sequence" string array from the result intent. The button at row
 * 3, column 2 opens and closes a special, whose bounds are saved as "~" entries; its label
 * switches between special_end and special_start. Other tests cover backspace, the icons shown
 * before a button layout is chosen, and how entries wrap into rows of the sequence layout up to a
 * limit of six rows.
 */
package com.lantalix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComboSequenceTest {

	private ComboSequenceActivity mActivity;
	/**
	 * The pad's rows, each a LinearLayout of buttons; tap() indexes into it.
	 */
	private LinearLayout mInputs;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.character("Ares");
		// MainActivity sets up the screen dimensions and icon sizes the pad draws with
		Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = Robolectric.buildActivity(ComboSequenceActivity.class).setup().get();
		mInputs = (LinearLayout) mActivity.findViewById(R.id.combo_sequence_input);
	}

	/**
	 * Positions map to inputs as the assertions show: (0,3) down, (0,1) forward, (1,1) df, (2,0)
	 * 1, (2,1) 2, (2,3) an attack, (3,0) a comma, (3,2) the special toggle.
	 */
	private void tap(int row, int column) {
		((LinearLayout) mInputs.getChildAt(row)).getChildAt(column).performClick();
	}

	/**
	 * Fails unless the activity finished with RESULT_OK; the saved entries come back in the
	 * "sequence" extra.
	 */
	private String[] save() {
		mActivity.findViewById(R.id.save_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
		return shadowOf(mActivity).getResultIntent().getStringArrayExtra("sequence");
	}

	@Test
	public void padEntersSpecialsAndBackspaces() {
		Button special = (Button) ((LinearLayout) mInputs.getChildAt(3)).getChildAt(2);
		// Opening a special changes the toggle's label to special_end, and closing it changes the
		// label back to special_start.
		tap(3, 2);
		assertEquals(mActivity.getString(R.string.special_end), special.getText().toString());
		tap(0, 3);
		tap(0, 1);
		tap(2, 0);
		tap(3, 2);
		assertEquals(mActivity.getString(R.string.special_start), special.getText().toString());
		tap(3, 0);
		tap(2, 1);
		// Backspace removes only the last entry, the "2" from tap(2, 1), leaving the closed
		// special and the comma.
		mActivity.findViewById(R.id.backspace_button).performClick();

		assertArrayEquals(new String[] {"~", "down", "forward", "1", "~", ","}, save());
		LinearLayout sequence = (LinearLayout) mActivity.findViewById(R.id.combo_sequence_fragment_sequenceLayout);
		// Six saved entries are drawn as four views in a single row, so on-screen children do not
		// map one-to-one to saved strings.
		assertEquals(1, sequence.getChildCount());
		assertEquals(4, ((LinearLayout) sequence.getChildAt(0)).getChildCount());
	}

	@Test
	public void backspaceOnAnEmptySpecialOnlyCancelsIt() {
		tap(2, 1);
		// A special opened with nothing inside it is cancelled by one backspace, and the "2"
		// before it stays.
		tap(3, 2);
		mActivity.findViewById(R.id.backspace_button).performClick();
		assertArrayEquals(new String[] {"2"}, save());
	}

	@Test
	public void padShowsNumberIconsBeforeALayoutIsChosen() {
		// After preference 0 is stored, a new activity is built so the pad is drawn again with it;
		// row 2 holds the attack buttons.
		ViewLab.setButtonPreference(0, mActivity);
		mActivity = Robolectric.buildActivity(ComboSequenceActivity.class).setup().get();
		LinearLayout attacks = (LinearLayout) ((LinearLayout) mActivity.findViewById(R.id.combo_sequence_input)).getChildAt(2);
		assertEquals(R.drawable.one, shadowOf(((ImageButton) attacks.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void openSpecialIsClosedOnSave() {
		tap(3, 2);
		tap(1, 1);
		// An unclosed special is closed when saving, which appends the final "~".
		assertArrayEquals(new String[] {"~", "df", "~"}, save());
	}

	@Test
	public void sequenceWrapsAndStopsAtSixRows() {
		// 100 taps is more than the sequence can hold.
		for (int i = 0; i < 100; i++) {
			tap(2, 3);
		}
		LinearLayout sequence = (LinearLayout) mActivity.findViewById(R.id.combo_sequence_fragment_sequenceLayout);
		assertEquals(6, sequence.getChildCount());
		int perRow = ((LinearLayout) sequence.getChildAt(0)).getChildCount();
		assertTrue(perRow > 1);
		// Entries per row are taken from the first row, and the saved length equals six full rows,
		// so taps beyond capacity are dropped rather than saved.
		assertEquals(6 * perRow, save().length);
	}

	@Test
	public void inputDroppedByAFullSequenceIsNotPartOfTheSpecial() {
		tap(3, 2);
		for (int i = 0; i < 100; i++) {
			tap(2, 3);
		}
		LinearLayout sequence = (LinearLayout) mActivity.findViewById(R.id.combo_sequence_fragment_sequenceLayout);
		// Counts only what the full six rows display.
		int placed = 6 * ((LinearLayout) sequence.getChildAt(0)).getChildCount();
		for (int i = 0; i < placed; i++) {
			mActivity.findViewById(R.id.backspace_button).performClick();
		}
		// Backspacing once per displayed entry empties the sequence entirely, so the dropped taps
		// left nothing behind inside the special and no "~" remains either.
		assertArrayEquals(new String[0], save());
	}
}
