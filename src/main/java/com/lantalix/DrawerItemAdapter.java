/*
 * Builds drawer row views from DrawerItem fields and tracks which positions cannot be selected.
 * getView chooses the image from the item's image code, sizes it from the size code, and fills the
 * header or title. It records header and profile rows as disabled, and isEnabled reads that
 * record. A profile row's image opens a dialog that starts a ProfilePic pick. An image code of 0
 * starts a LoadPhotoTask that downloads the profile picture and sets it on the row's image view.
 */
package com.lantalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {
	
	private Activity mActivity;
	private InjusticeCNApp app;
	private ArrayList<Integer> mDisabledViews;
	
	public DrawerItemAdapter(ArrayList<DrawerItem> drawerItems, Activity activity) {
		super(activity, android.R.layout.simple_list_item_1, drawerItems);
		mActivity = activity;
		app = (InjusticeCNApp) mActivity.getApplication();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row, so nothing from a recycled view carries over into the
		// row.
		convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_drawer, null);
		
		DrawerItem di = getItem(position);
		final ImageView imageView = (ImageView)convertView.findViewById(R.id.drawer_listview_imageView);

		
		switch (di.getImageID()) {
			case 0 : {	
				new LoadPhotoTask().getProfilePic(imageView);
				break;
			}
			case 1: {
				imageView.setVisibility(View.GONE);
				break;
			} 
			default : {
				imageView.setImageResource(di.getImageID());
				break;
			}
		}
		switch (di.getImageSize()) {
			case 4 : {
				int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						25, mActivity.getResources().getDisplayMetrics());
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(px, px);
				// Uses the same 25 dp as both the image size and its left margin.
				rparams.setMargins(px, 0, 0, 0); 
				imageView.setLayoutParams(rparams);
				break;
			}
			case 5 : {
				int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						45, mActivity.getResources().getDisplayMetrics());
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(px, px);
				imageView.setLayoutParams(rparams);
				break;
			}
		}
		
		if (di.hasBackground()) {
			imageView.setBackgroundResource(di.getBackgroundId());
		}
		
		if (di.getType() == 2) {
			// The profile row is disabled as a list item, so only its image responds to taps.
			addToDisabled(position);
			imageView.setClickable(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Facebook accounts get no picture dialog.
					if (!app.getUserInfo().getFacebookID().isEmpty()) {
						return;
					}
					final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					String[] items;
			    	// An empty picture URL means no picture has been set, so the single option
			    	// reads "add" instead of "change".
			    	if (app.getUserInfo().getProfilePicURL().isEmpty()) {
			    		items = new String[] {mActivity.getString(R.string.add_profile_pic)};
					} else {
						items = new String[] {mActivity.getString(R.string.change_profile_pic)};
					}
					
			    	builder.setItems(items, new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
			    			ProfilePic pp = ProfilePic.get(mActivity, imageView, true);
			    			pp.getPhoto();
		    	            // Marks the pick so that DrawerFragment.onResume skips one drawer
		    	            // rebuild.
		    	            app.setProfilePicAdded(true);
			    		}
			    	});

			    	AlertDialog dialog = builder.create();
			    	dialog.show();	
				}
			});
		}
		
		TextView tvHeader = (TextView)convertView.findViewById(R.id.list_item_drawerHeader);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.list_item_drawerTitle);
		if (di.isHeader()) {
			tvHeader.setText(di.getTitle());
			tvTitle.setVisibility(View.GONE);
			// Headers are disabled, so they do not react to clicks.
			addToDisabled(position);
		} else {
			tvTitle.setText(di.getTitle());
			tvHeader.setVisibility(View.GONE);
			if (di.getType() == 3) {
				TextView tvNumUploads = (TextView)convertView.findViewById(R.id.list_item_numUploads);
				tvNumUploads.setText(di.getNumber());
				tvNumUploads.setVisibility(View.VISIBLE);				
			}
		}
		// Runs for every row; header rows hide this view, so the text does not show for them.
		tvTitle.setText(di.getTitle());
	

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) { 
	    // Depends on positions that getView has recorded through addToDisabled.
	    return !mDisabledViews.contains(position); 
	} 
	
	
	private void addToDisabled(int position) { 
		if (mDisabledViews == null) {
	        mDisabledViews = new ArrayList<Integer>(); 
		}        
		// Skips positions already recorded, because getView calls this each time it draws a header
		// or profile row.
		if (!mDisabledViews.contains(position)) {
		        mDisabledViews.add(position);
		}
	} 
	
	   /**
	    * A task object can run only once, so getView creates a new one for each row that needs the
	    * profile picture.
	    */
	   private final class LoadPhotoTask extends AsyncTask<Object, Void, Void> {
	       
		   URL image_value;
		   Bitmap profPict;
		   String mRequest;
		   ImageView view;
		   
		   private Void loadProfilePic() {

			   if (mRequest.equals("get_profile_pic")) {
				   try {
					   image_value = new URL(app.getUserInfo().getProfilePicURL());
					   // Runs in doInBackground off the main thread; the bitmap is applied later
					   // in onPostExecute.
					   InputStream in = image_value.openConnection().getInputStream();
					   profPict = BitmapFactory.decodeStream(in);
					   in.close();
				   } catch (MalformedURLException e) {
					   e.printStackTrace();
				   } catch (IOException e) {
					   e.printStackTrace();
				   }
			   }

		       return null;
		   }

		@Override
		protected Void doInBackground(Object... params) {
			return loadProfilePic();
		}
		
		protected void onPostExecute(Void result) {
			if (mRequest.equals("get_profile_pic")) {
				view.setImageBitmap(profPict);
			}
		}
		
		public void getProfilePic(ImageView imageView) {
			mRequest = "get_profile_pic";
			view = imageView;
			this.execute();
		}
		
	   }



}
