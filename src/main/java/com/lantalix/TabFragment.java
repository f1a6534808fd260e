/*
 * Builds a three-tab bar whose set of tabs is chosen by an integer "type" argument and forwards
 * each tab change to the host activity by tag. newInstance stores the type, onAttach binds the
 * activity as the listener, and onCreateView reads the type and fills the TabHost. Type 1 gives
 * the posts, favorites and my_posts tabs; type 2 gives basic_attacks, combos and specials; any
 * other value gives no tabs. The fragment is retained across configuration changes, so the last
 * selected tab index survives a rotation and is reapplied when the view is rebuilt.
 */
package com.lantalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public final class TabFragment extends Fragment {
	private TabHost mTabHost;
	/**
	 * Index of the last selected tab, starting at 0; it is updated by the change listener and
	 * restored in onCreateView.
	 */
	private int mCurrentTab;
	OnTabSelectedListener mCallback;

	// Container Activity must implement this interface
	public interface OnTabSelectedListener {
		public void onTabSelected(String tabTag);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Make sure that container activity implement the callback interface
		try {
			// The cast fails here at attach time rather than later, at the first tab change.
			mCallback = (OnTabSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTabSelectedListener");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.combo_tab_fragment, container, false);

		// A missing argument yields 0, which hits the default branch and adds no tabs.
		int type = getArguments().getInt("type", 0);
		mTabHost = (TabHost) v.findViewById(R.id.combo_tabhost);
		// setup must run before addTab because the TabHost is found by ID rather than supplied by
		// a TabActivity.
		mTabHost.setup();

		switch (type) {
		case 1:
			addTab("posts", R.string.user_submitted_combos, R.drawable.upload_icon);

			addTab("favorites", R.string.my_favorites, R.drawable.star);

			addTab("my_posts", R.string.my_posts, R.drawable.person);
			break;
		case 2:
			addTab("basic_attacks", R.string.basic_attacks, R.drawable.fist);

			addTab("combos", R.string.combos, R.drawable.combo_fists);

			addTab("specials", R.string.specials, R.drawable.fireball);
			break;
		default:
		}

		// set the tab bar background
		mTabHost.setBackgroundResource(R.drawable.ab_bottom_solid_dark_holo);

		// The listener is attached only after this call, so restoring the saved tab does not call
		// onTabSelected.
		mTabHost.setCurrentTab(mCurrentTab);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(final String tabId) {
				// The activity receives the tag, for example "favorites" when the second tab of
				// type 1 is chosen.
				mCallback.onTabSelected(mTabHost.getCurrentTabTag()); // Activity selected called
																			// back listener
				mCurrentTab = mTabHost.getCurrentTab();
			}
		});

		return v;
	}

	/**
	 * Tab indices follow the call order, so for type 2, basic_attacks is 0, combos 1 and specials
	 * 2.
	 */
	private TabHost.TabSpec addTab(final String tag, final int title, final int icon) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tag);

		// Inflate the tab from 'combo_tab' layout. Then setup the title and icon for it
		View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.combo_tab,
				mTabHost.getTabWidget(), false);
		((TextView) tabIndicator.findViewById(R.id.tab_title)).setText(title);
		// An icon of 0 leaves the layout's own image untouched.
		if (icon != 0) {
			((ImageView) tabIndicator.findViewById(R.id.tab_icon)).setImageResource(icon);
		}
		spec.setIndicator(tabIndicator);
		// Every tab shares one content view; tabs differ only in their indicator, and the activity
		// reacts to the tag.
		spec.setContent(R.id.user_submitted_combos);

		mTabHost.addTab(spec);
		return spec;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain this fragment across configuration changes
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * The type goes into the arguments bundle so it remains readable when the system recreates the
	 * fragment.
	 */
	public static TabFragment newInstance(final int type) {
		TabFragment tabFragment = new TabFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		tabFragment.setArguments(args);
		return tabFragment;
	}
}
