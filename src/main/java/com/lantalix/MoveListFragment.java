/*
 * Shows one character's moves of the kind named by the "type" argument, loaded through MoveLab and
 * rendered by MoveAdapter. Instances are meant to come from newInstance, which stores that
 * argument. The shared options menu is inflated with its add and sort items hidden.
 */
package com.lantalix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class MoveListFragment extends ListFragment {
	private ArrayList<Combo> mCombos = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragment, container, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built through newInstance. The
		// list comes from MoveLab's shared instance.
		mCombos = MoveLab.get(getActivity()).getCombos(getArguments().getString("type"));
		MoveAdapter adapter = new MoveAdapter(mCombos, getActivity());
		setListAdapter(adapter);
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.options_activity, menu); // Inflates the menu
		// The menu resource is shared, and adding or sorting does not apply to a fixed move list.
		menu.findItem(R.id.add_combo).setVisible(false);
		menu.findItem(R.id.sort).setVisible(false);
	}

	@Override
	public final void onResume() {
		super.onResume();

	}

	// Fragment instantiation
	public static Fragment newInstance(String type) {
		// The type travels in the argument bundle, which the framework keeps when it recreates the
		// fragment.
		MoveListFragment mf = new MoveListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		mf.setArguments(args);
		return mf;
	}
}
