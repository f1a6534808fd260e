/*
 * Renders each Combo of a read-only move list into one reused row layout. Each call hides the
 * uploaded-combo widgets this list does not use and picks one of three header layouts from the
 * combo's sequence: a null sequence gives a section header, a first token of "m" gives a
 * meter-burn row, and anything else gives a regular move row. Frame data and damage are shown only
 * when the combo carries a value, and no row can be clicked.
 */
package com.lantalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class MoveAdapter extends ArrayAdapter<Combo> {
	private Activity mActivity;

	/**
	 * The list passed in becomes the adapter's backing data, and the activity is kept for
	 * inflating rows and drawing sequences.
	 */
	public MoveAdapter(ArrayList<Combo> combos, Activity activity) {
		super(activity, android.R.layout.simple_list_item_1, combos);
		mActivity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		// Inflation happens only when no recycled row is offered. Passing a null parent means the
		// row's root layout params are not resolved against the list.
		if (convertView == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_uploaded_combo, null);
		}

		// These widgets belong to the uploaded-combo layout. They are hidden on every call,
		// recycled rows included, because nothing below turns them back on, except the description
		// view, which is set again later.
		int[] layoutIds = { R.id.list_item_profile_pic, R.id.list_item_comboTimeText, R.id.list_video_imageButton, R.id.list_description_textView,
				R.id.list_item_combo_socialButtons };
		for (int id : layoutIds) {
			convertView.findViewById(id).setVisibility(View.GONE);
		}

		RelativeLayout headerTitleLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_combo_titleLayout);
		headerTitleLayout.setGravity(Gravity.CENTER);

		Combo c = getItem(pos);
		View regularMoveHeader = convertView.findViewById(R.id.list_item_combo_nonHeaderLayout);
		View moveHeader = convertView.findViewById(R.id.list_item_combo_headerLayout);
		View meterBurn = convertView.findViewById(R.id.list_item_combo_meterBurnLayout);

		// Combos with a null sequence are the section headers that MoveLab.getCombos inserts, such
		// as "BASIC ATTACKS". Only the header layout is shown, with the title.
		if (c.getSequence() == null) {
			regularMoveHeader.setVisibility(View.GONE);
			moveHeader.setVisibility(View.VISIBLE);
			meterBurn.setVisibility(View.GONE);
			TextView headerTextView = (TextView) convertView.findViewById(R.id.list_item_combo_headerTextView);
			headerTextView.setText(c.getTitle());
		}
		else if ((c.getSequence() != null && c.getSequence()[0].equals("m"))) {
			meterBurn.setVisibility(View.VISIBLE);
			moveHeader.setVisibility(View.GONE);
			regularMoveHeader.setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.list_item_combo_meterBurnTextView)).setText(c.getTitle());
		}
		else {
			moveHeader.setVisibility(View.GONE);
			regularMoveHeader.setVisibility(View.VISIBLE);
			meterBurn.setVisibility(View.GONE);
		}

		// The title is written here for every row, headers included, even though its layout may be
		// hidden.
		TextView tv = (TextView) convertView.findViewById(R.id.list_title_textView);
		tv.setText(c.getTitle());
		LinearLayout sequenceLayout = (LinearLayout) convertView.findViewById(R.id.uploadedCombo_sequence_layout);
		// Header rows have no sequence, so nothing is drawn for them.
		if (c.getSequence() != null) {
			ViewLab.drawComboSequence(sequenceLayout, mActivity, c.getSequence());
		}
		
		// For meter-burn rows, the frame-data views are looked up inside the meter-burn layout so
		// that its copies get filled. For other rows, the lookup covers the whole row.
		View frameDataLayoutParent = 
				(c.getSequence() != null && c.getSequence()[0].equals("m")) ? meterBurn : convertView;

		TextView bText = (TextView) frameDataLayoutParent.findViewById(R.id.list_block_advantage_textView);
		TextView bAmount = (TextView) frameDataLayoutParent.findViewById(R.id.list_block_advantage_amount_textView);

		// -9999 marks a field as absent, and both the label and the amount are then hidden. For
		// example, a block advantage of -3 shows as " -3", with the leading space separating it
		// from the label.
		if (c.getBlockAdvantage() != -9999) {
			bText.setVisibility(View.VISIBLE);
			bAmount.setVisibility(View.VISIBLE);
			bAmount.setText(" " + c.getBlockAdvantage());
		}
		else {
			bText.setVisibility(View.GONE);
			bAmount.setVisibility(View.GONE);
		}

		tv = (TextView) frameDataLayoutParent.findViewById(R.id.list_start_up_textView);
		TextView amount = (TextView) frameDataLayoutParent.findViewById(R.id.list_start_up_amount_textView);

		if (c.getStartUp() != -9999) {
			tv.setVisibility(View.VISIBLE);
			amount.setVisibility(View.VISIBLE);
			amount.setText(" " + c.getStartUp());
		}
		else {
			tv.setVisibility(View.GONE);
			amount.setVisibility(View.GONE);
		}

		TextView hAdvantageLabel = (TextView) frameDataLayoutParent.findViewById(R.id.list_hit_advantage_textView);
		TextView hAdvantageAmount = (TextView) frameDataLayoutParent.findViewById(R.id.list_hit_advantage_amount_textView);
		if (c.getHitAdvantage() != -9999) {
			hAdvantageLabel.setVisibility(View.VISIBLE);
			hAdvantageAmount.setText(" " + c.getHitAdvantage());
			hAdvantageAmount.setVisibility(View.VISIBLE);
		}
		else {
			hAdvantageLabel.setVisibility(View.GONE);
			hAdvantageAmount.setVisibility(View.GONE);
		}

		TextView recovery = (TextView) frameDataLayoutParent.findViewById(R.id.list_recovery_textView);
		TextView recoveryAmount = (TextView) frameDataLayoutParent.findViewById(R.id.list_recovery_amount_textView);
		if (c.getRecovery() != -9999) {
			recovery.setVisibility(View.VISIBLE);
			recoveryAmount.setVisibility(View.VISIBLE);
			recoveryAmount.setText(" " + c.getRecovery());
		}
		else {
			recovery.setVisibility(View.GONE);
			recoveryAmount.setVisibility(View.GONE);
		}
		
		TextView damageView = (TextView) frameDataLayoutParent.findViewById(R.id.list_damage_textView);
		
		// A damage of 0.0 hides the view, which covers the header rows built with damage 0. With
		// "#.##", 12.5 shows as "12.5%" and 10.0 as "10%".
		if (c.getDamage() != 0.0) {
			DecimalFormat df = new DecimalFormat("#.##");
			damageView.setText(df.format(c.getDamage()) + "%");
			damageView.setVisibility(View.VISIBLE);
		}
		else
			damageView.setVisibility(View.GONE);
		
		TextView descriptionView = (TextView) convertView.findViewById(R.id.list_description_textView);
		// getDescription() must not return null here, or isEmpty() throws.
		if (!c.getDescription().isEmpty()) {
			descriptionView.setText(c.getDescription());
			descriptionView.setVisibility(View.VISIBLE);
		}
		else {
			descriptionView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returning false for every position makes each row non-selectable and non-clickable.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}
