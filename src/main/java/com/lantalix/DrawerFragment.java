/*
 * Runs the navigation drawer as a list fragment whose rows come from DrawerItemLab and are drawn
 * by DrawerItemAdapter. Clicks are matched by row title and forwarded to the host activity through
 * DrawerItemListener, except login and logout, which are handled here. The item lab, item list and
 * adapter are static, so every instance shares one list. That list is cleared and refilled in
 * place after logout, after a successful login result and on most resumes. onResume also closes a
 * leftover Facebook session and skips one rebuild when the adapter has flagged a profile picture
 * change.
 */
package com.lantalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;

import java.io.File;
import java.util.ArrayList;

public final class DrawerFragment extends ListFragment {
	
	// Container Activity must implement this interface
	   public interface DrawerItemListener {
		   /**
		    * Receives either a row's title string or the fixed key "character_select" for the
		    * current character's row.
		    */
		   public void onDrawerItemClicked(String itemTitle);
	   }
	   
	/**
	 * Static, so the list and adapter outlive any one fragment instance and are shared by all
	 * instances.
	 */
	private static DrawerItemLab mDrawerItemLab;
	private static ArrayList<DrawerItem> mDrawerItems;
	private static DrawerItemAdapter mAdapter;
	
	private DrawerItemListener mCallback;
	private InjusticeCNApp app;
   // static var
   private static Activity mActivity;
   
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        // The host is cast once here, so every later callback assumes an attached activity
	        // that implements the interface.
	        mCallback = (DrawerItemListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement DrawerItemListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.drawer_fragment, container, false);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application object holds the user info that decides which rows DrawerItemLab builds.
		app = (InjusticeCNApp) getActivity().getApplication();
		mActivity = getActivity();
		mDrawerItemLab = new DrawerItemLab(getActivity());
		mDrawerItems = mDrawerItemLab.getDrawerItems();
		
		mAdapter = new DrawerItemAdapter(mDrawerItems, mActivity);
		setListAdapter(mAdapter);

		// Restores a cached Facebook session, if there is one, so onResume and logout can find it
		// through getActiveSession.
		Session.openActiveSessionFromCache(getActivity());

	    // Keep this fragment across configuration changes
		setRetainInstance(true);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DrawerItemAdapter adapter = (DrawerItemAdapter)getListAdapter();
		DrawerItem di = (DrawerItem)adapter.getItem(position);
		
		String title = di.getTitle();
		// Rows are told apart only by their displayed text, so two rows with the same title take
		// the first matching branch.
		if (title.equals(getActivity().getString(R.string.logout))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.confirm_logout)
			       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	    // The Facebook session is closed only for accounts with a Facebook ID,
			        	    // and only when a session exists.
			        	    if (!app.getUserInfo().getFacebookID().isEmpty() && Session.getActiveSession() != null) {
			               // Close the Session, and get rid of the token
			                  Session.getActiveSession().closeAndClearTokenInformation();
			        	    }
			               // logout of Injustice Combo Network as well
			                app.getUserInfo().clearInfo();
			                // Persists the cleared user info, so the user stays logged out after a
			                // restart.
			                app.getUserInfo().saveUserInfo();
			               // rebuild the drawer list
			                mDrawerItemLab = new DrawerItemLab(getActivity());
			        		// The shared list is cleared and refilled instead of being replaced,
			        		// so every holder of that list sees the logged-out rows.
			        		mDrawerItems.clear();
			        		mDrawerItems.addAll(mDrawerItemLab.getDrawerItems());
			   			    mAdapter = new DrawerItemAdapter(mDrawerItems, getActivity());
			   			    mAdapter.notifyDataSetChanged();
			                setListAdapter(mAdapter);
			                // The host is told about the logout only after the user info and the
			                // drawer are both reset.
			                mCallback.onDrawerItemClicked(getActivity().getString(R.string.logout));
			           }
			       })
			       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           }
			       });
			AlertDialog dialog = builder.create();
			dialog.show();
		} else if (title.equals(getActivity().getString(R.string.login))) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			// Request code 0 sends the result to the else branch of onActivityResult, which
			// rebuilds the drawer when the response is "success".
			startActivityForResult(i, 0);
		} else if (title.equals(CharacterLab.getCurrentCharacter().getName())) {
			mCallback.onDrawerItemClicked("character_select");
		} else if (title.equals(getActivity().getString(R.string.move_list))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.move_list));
		}else if (title.equals(getActivity().getString(R.string.combos))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.combos));
		} else if (title.equals(getActivity().getString(R.string.combo_posts))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.combo_posts));
		} else if (title.equals(getActivity().getString(R.string.my_favorites))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.my_favorites));
		} else if (title.equals(getActivity().getString(R.string.change_button_layout))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.change_button_layout));
		} else if (title.equals(getActivity().getString(R.string.contact))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.contact));
		} else if (title.equals(getActivity().getString(R.string.tell_a_friend))) {
			mCallback.onDrawerItemClicked(getActivity().getString(R.string.tell_a_friend));
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	

		// request code 1 is the profile picture pick
		if (requestCode == 1) {
			// A cancelled pick does nothing, and an OK result with no data shows a toast.
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					Toast.makeText(getActivity(), R.string.no_photo_picked, Toast.LENGTH_SHORT).show();
				} else {
					if (data.getExtras() != null) {
						ProfilePic pp = ProfilePic.get(getActivity(), null, false);
						File tmpImageFile = pp.getTempFile();
						// Copies the picked image from ProfilePic's temp file on a background
						// task.
						pp.new AsyncCopyImage().execute(tmpImageFile);
					}			
				}
			}
		} else {
			// Every request code other than 1, including the login request 0, comes here and needs
			// a "response" extra equal to "success" to rebuild the drawer.
			if (data != null) {
				String response = data.getStringExtra("response");
				if (response.equals("success")) {
					mDrawerItemLab = new DrawerItemLab(getActivity());
					mDrawerItems.clear();
					mDrawerItems.addAll(mDrawerItemLab.getDrawerItems());
				    mAdapter = new DrawerItemAdapter(mDrawerItems, getActivity());
				    mAdapter.notifyDataSetChanged();
				    setListAdapter(mAdapter);
				}

			}
		}		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
        	// close a leftover Facebook session when the user is logged out
        	if (!app.getUserInfo().isLoggedIn()) {
        		// A user who is not logged in should have no open Facebook session, so one left
        		// from earlier is closed and its token cleared.
        		session.closeAndClearTokenInformation();
        	}
        }
        
        // The flag is set when the adapter starts a profile picture pick, so the next resume skips
        // one rebuild and clears it; every other resume rebuilds the drawer.
        if (app.profilePicAdded()) {
        	app.setProfilePicAdded(false);
        } else {
        	mDrawerItemLab = new DrawerItemLab(getActivity());
			mDrawerItems.clear();
			mDrawerItems.addAll(mDrawerItemLab.getDrawerItems());
		    mAdapter = new DrawerItemAdapter(mDrawerItems, getActivity());
		    mAdapter.notifyDataSetChanged();
		    setListAdapter(mAdapter);
        }
		
	}
	



}
