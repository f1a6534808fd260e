/*
 * Shows a list of combos of one list type, fetched in the background through FetchPostsLab and
 * shown through a shared UploadedComboAdapter. Subclasses set the list type, the sort array id and
 * the profile flag before calling super.onCreate. Every resume starts a FetchCombosTask. A pending
 * refresh, set from the menu or by setRefresh, makes that fetch show a progress dialog and pass
 * true to getCombos. When the fetch finishes, the list is sorted, the adapter is rebuilt with the
 * scroll position kept, and the refresh flag is cleared. The host activity must implement
 * MenuItemClickListener, or onAttach throws.
 */
package com.lantalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class AbstractUploadedComboListFragment extends ListFragment {
	/**
	 * Each list fragment keeps its own combo list, which its latest finished fetch replaces. The
	 * static adapter is the latest one made by any of them; the next one takes over its bitmap
	 * cache.
	 */
	private ArrayList<Combo> mCombos;
	/**
	 * Passed to getCombos and used to decide whether a progress dialog shows. It is cleared only
	 * after a fetch returns a non-null list, so after a failed fetch the refresh stays pending for
	 * the next resume.
	 */
	private boolean mRefresh;
	/**
	 * Selects what FetchPostsLab returns and which empty-list message appears. Types 4 and 5 also
	 * hide the menu item.
	 */
	private int mListType;
	private SortDialog mSortDialog;
	private int mArrayId;
	private InjusticeCNApp app;
	/**
	 * Set after each successful fetch so the next sort request builds a new SortDialog over the
	 * new list instead of reusing one that holds the old list.
	 */
	private boolean combosChanged;
	private Activity mActivity;
	private static UploadedComboAdapter sAdapter;
	private MenuItemClickListener mCallback;
	private boolean mIsProfileList;
	
	// Definition of the interface implemented by parents of this Fragment
	// to receive messages of when the Menu Item is clicked 
    public interface MenuItemClickListener {
        public void onMenuItemClicked();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment is attached again to each new activity, so adapters and toasts use it.
		mActivity = activity;
		// Make sure the parent implemented the interface
		try {
            mCallback = (MenuItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MenuItemClickListener");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_fragment, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so subclasses can read their refresh flags through getApp.
		app = (InjusticeCNApp)getActivity().getApplication(); 
		app.getFavorites().load(); // Load the favorites
		setHasOptionsMenu(true);
		// A retained instance keeps its combos, refresh flag and sort dialog across configuration
		// changes.
		setRetainInstance(true);
		mActivity = getActivity();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.options_activity, menu);
		if (mListType == 5 ||
				mListType == 4)
		menu.findItem(R.id.menu).setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			mRefresh = true;
			refreshList();
			break;
		case R.id.menu:
			mCallback.onMenuItemClicked();
			break;
		case R.id.sort:
			// Sorting does nothing until a fetch has produced a non-empty list.
			if (mCombos == null || mCombos.isEmpty())
				break;
			if (mSortDialog == null || combosChanged) {
				mSortDialog = new SortDialog(getActivity(), mArrayId, mCombos, mIsProfileList);
				mSortDialog.show();
				combosChanged = false;
			} else
				mSortDialog.show();
			break;
		case R.id.add_combo:
			UserInfo ui = new UserInfo(getActivity());
			ui.loadUserInfo();
			// Adding a combo needs a logged-in user. Otherwise a dialog offers to open
			// LoginActivity.
			if (ui.isLoggedIn()) {
				Intent i = new Intent(getActivity(), ComboActivity.class);
				i.putExtra("option", "new combo");
				i.putExtra("action", "upload");
				startActivityForResult(i, 1);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.new_combo_login)
					   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   Intent i = new Intent(getActivity(), LoginActivity.class);
				        	   startActivity(i);
				           }
				       })
					   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				            // User cancelled the dialog
				           }
				       });
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		}
		// Returns true for every item, including ids that none of the cases handle.
		return true;
	}
	public final void setIsProfileList() {
		mIsProfileList = true;
	}
	
	public final void setListType(int listType) {
		// Both branches leave mListType equal to listType.
		if (mListType != listType)
			mListType = listType;
		else
			return;
	}
	
	public final int getListType() {
		return mListType;
	}
	
	public final void setArrayId(int arrayId) {
		mArrayId = arrayId;
	}
	
	public final InjusticeCNApp getApp() {
		return app;
	}
	
	@Override
	public void onResume() {
		Log.d("abstract onresume","called");
		super.onResume();
		// Both branches start one fetch. With mRefresh set, refreshList runs its fetch branch, so
		// the difference is only the refresh flag passed along.
		if (mRefresh) 
			refreshList();
		else {
			new FetchCombosTask().execute();
			Log.e("onresume execute", "called");
		}
	}
	
	/**
	 * Without a pending refresh, this fragment's adapter is reattached and nothing is fetched.
	 */
	public final void refreshList() {
		if (mRefresh) {
			new FetchCombosTask().execute();
			Log.e("refreshlist execute", "called");
		} else if (getListAdapter() != null)
			setListAdapter(getListAdapter());
	}
	
	public final void setRefresh() {
		mRefresh = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the started activity finishes without setting a result.
		if (data != null) {
			String response = data.getStringExtra("response");
			if (response.equals("load_success")) {
				
			} else if (response.equals("upload_success")) {
				
			}
		}
	}
	
	// Fetches the combos in a background thread
	public final class FetchCombosTask extends AsyncTask<Void,Void,Void> {
		/**
		 * Created only for a refreshing fetch, so a plain resume fetch runs without a dialog.
		 */
		MyProgressDialog progress;
		
		@Override
		protected void onPreExecute() {
			if (mRefresh) {
				progress = new MyProgressDialog(getActivity());
				progress.show();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Background task should get the Combos depending on the list type
			mCombos = FetchPostsLab.get(getActivity(), mListType).getCombos(mRefresh);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (progress != null)
				progress.dismiss();
			// The list's view is gone when the screen was left during the fetch; onResume fetches again.
			if (getView() == null)
				return;
			
			if (mCombos != null) {
				if (!mCombos.isEmpty()) {
					// Sorts in the reverse of ComboComparator's order for mode 1, before any
					// adapter sees the list.
					Collections.sort(mCombos, Collections.reverseOrder(
							new ComboComparator(1, mIsProfileList)));
					// The first visible row and its pixel offset are captured before the adapter
					// is swapped, then reapplied so the list does not jump back to the top. With
					// no rows drawn, the offset is 0.
					int index = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					// The new adapter takes over the previous adapter's bitmap cache, so images
					// already loaded are not fetched again.
					if (sAdapter != null) {
						LruCache<String, Bitmap> memoryCache = sAdapter.getMemoryCache();
						sAdapter = new UploadedComboAdapter(mCombos, mActivity, getListType(), mIsProfileList);
						sAdapter.setMemoryCache(memoryCache);
					} else
						sAdapter = new UploadedComboAdapter(mCombos, mActivity, getListType(), mIsProfileList);
					setListAdapter(sAdapter);
					// restore index and position
				    getListView().setSelectionFromTop(index, top);
				} else {
					// An adapter is still set for an empty list so that rows from an earlier fetch
					// disappear.
					sAdapter = new UploadedComboAdapter(mCombos, mActivity, getListType(), mIsProfileList);
					setListAdapter(sAdapter);
					TextView v = (TextView) getActivity().findViewById(R.id.empty_list);
					// Type 1 gets the combo message and types 3 and 5 get the favorites message.
					// Every other type, including 4, gets the my-posts message.
					if (mListType == 1)
						v.setText(R.string.empty_combo_list);
					else if (mListType == 3 || mListType == 5)
						v.setText(R.string.empty_favorites_list);
					else // my posts
						v.setText(R.string.empty_my_posts_list);
					v.setVisibility(View.VISIBLE);
					getListView().setEmptyView(v);
				}
				combosChanged = true;
				mRefresh = false;
			} else {
				// A null list means the fetch failed. The current adapter and the refresh flag
				// stay as they were.
				Toast.makeText(mActivity, getResources().getString(R.string.error), 
						Toast.LENGTH_SHORT).show();
			} 
		}
	}
}
