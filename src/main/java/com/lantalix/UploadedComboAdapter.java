/*
 * Binds each Combo in the list to a row view and handles the row's like, comment, star and video
 * buttons. Profile pictures are downloaded by BitmapWorkerTask and kept in an LruCache keyed by
 * URL. An AsyncDrawable placeholder ties each ImageView to its current task, so a recycled row can
 * cancel a stale download and ignore its result. Like taps go through RequestTask. Like and star
 * changes update app-wide sets on the shared application object and then call setRefreshStates so
 * other lists know to reload.
 */
package com.lantalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class UploadedComboAdapter extends ArrayAdapter<Combo>{

	/**
	 * The list type this adapter shows; setRefreshStates and isEnabled use it.
	 */
	private int mCaller;
	/**
	 * Set together with mCurrentCombo when a comment button is tapped, just before CommentActivity
	 * starts.
	 */
	private Button mCurrentCommentButton;
	private Combo mCurrentCombo;
	private Bitmap mPlaceHolderBitmap;
	private Activity mActivity;
	private boolean mIsProfileList;
	/**
	 * Static, so every adapter instance shares it, and each constructor overwrites it with its
	 * activity's application object.
	 */
	private static InjusticeCNApp app;
	/**
	 * Looked up by user ID in getView to find the uploader's profile picture URL.
	 */
	private ArrayList<GsonUser> mUsers;
	private LruCache<String, Bitmap> mMemoryCache;
	
	public UploadedComboAdapter(ArrayList<Combo> combos, Activity activity, int 
			caller, boolean isProfileList) {
		
		super(activity, android.R.layout.simple_list_item_1, combos);
		mActivity = activity;
		app = (InjusticeCNApp) mActivity.getApplication();
		mCaller = caller;
		mPlaceHolderBitmap = BitmapFactory.decodeResource(activity.getResources(), 
				R.drawable.empty_profile_pic);
		mUsers = FetchPostsLab.get(mActivity, mCaller).getUsers();
		mIsProfileList = isProfileList;
		
        // Sizes are in kilobytes on both sides: with a 64 MB heap, maxMemory is 65536 and the
        // cache holds 8192 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected final int sizeOf(String key, Bitmap bitmap) {
                // A 200x200 ARGB_8888 bitmap has 800 row bytes, so 800*200/1024 gives 156 KB
                // charged to the cache (integer division).
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
	}

	
	
	@Override
	@SuppressLint("NewApi")
	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled row arrives with its old listeners and visibility settings, so every branch
		// below must set both states explicitly.
		if (convertView == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_uploaded_combo, null);
		}
		
		final Combo combo = getItem(position);
		final ImageView profilePic = (ImageView) convertView
				.findViewById(R.id.list_item_profile_pic);
		
		// Uploader pictures are shown in ordinary lists; profile lists show the character image
		// instead.
		if (!mIsProfileList) {
			
			// If no user matches, url stays empty and is used as both cache key and download URL.
			// new URL("") throws MalformedURLException, which is caught, so the placeholder stays.
			String url = "";
			for (int i = 0; i < mUsers.size(); i++) {
				if (combo.getUserID().equals(mUsers.get(i).getUserID())) {
					url = mUsers.get(i).getProfilePicURL();
					
					break;
				}	
			}
			
			final Bitmap bitmap = getBitmapFromMemCache(url);
			if (bitmap != null) {
				profilePic.setImageBitmap(bitmap);
			} else {
				
				boolean cancelPotentialWork = true;
				
				BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(profilePic);
				
				if (bitmapWorkerTask != null) {
					// The task's url field is only filled in doInBackground, so a task that has
					// not started yet reports an empty string here.
					final String bitmapData = bitmapWorkerTask.url;
			        // If bitmapData differs from the new data
			        if (!bitmapData.equals(url)) {
			            // Cancel previous task
			            bitmapWorkerTask.cancel(true);
			        } else {
			            // The same work is already in progress
			            cancelPotentialWork = false;
			        }
			    }
				
				if (cancelPotentialWork) {
					// The placeholder drawable holds a weak reference to the new task, which is
					// how later getView calls and onPostExecute find the task that owns this view.
					BitmapWorkerTask task = new BitmapWorkerTask(profilePic);
					final AsyncDrawable asyncDrawable =
			                new AsyncDrawable(mActivity.getResources(), mPlaceHolderBitmap, task);
					profilePic.setImageDrawable(asyncDrawable);
			        task.execute(url);
				}
			}
		} else {
			profilePic.setImageResource(CharacterLab.get()
					.getImageId(combo.getCharacterId()));
		}
		
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.list_title_textView);
		
		if (mIsProfileList) {
			titleTextView.setText(CharacterLab.get().getCharacterName(combo.getCharacterId()));
		} else {
			titleTextView.setText(combo.getTitle());
		}
		
		TextView comboTimeView = (TextView) convertView
				.findViewById(R.id.list_item_comboTimeText);
		FetchPostsLab lab = FetchPostsLab.get(mActivity, mCaller);
		
		
		// The row shows the combo's age: the lab's reference date minus the combo date, in
		// milliseconds.
		String date = DateHelper.getTimeString(
				lab.getDate().getTime() - 
				combo.getDate().getTime());
		
		comboTimeView.setText(date);
		
		
		ImageButton videoButton = (ImageButton) convertView
				.findViewById(R.id.list_video_imageButton);
		
		// getVideoLink must not be null. When the link is empty, an old listener may remain from a
		// recycled row, but the button is hidden.
		if (!combo.getVideoLink().isEmpty()) {
			videoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = combo.getVideoLink();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mActivity.startActivity(myIntent);
				}
			});
			
			videoButton.setVisibility(View.VISIBLE);
		} else {
			videoButton.setVisibility(View.GONE);
		}
		
		final LinearLayout comboBoxLayout = (LinearLayout) convertView.findViewById(R.id.uploadedCombo_sequence_layout);
		
		ViewLab.drawComboSequence(comboBoxLayout, mActivity, combo.getSequence());

		
		//Draw the appropriate values in the statsLayout box
		TextView view;
		TextView amountView;
		
		
		view = (TextView) convertView.findViewById(R.id.list_block_advantage_textView);
		amountView = (TextView) convertView.findViewById(R.id.list_block_advantage_amount_textView);
		// -9999 marks an unset frame value, and both the label and the number are hidden. The same
		// rule applies to the next three stats.
		if (combo.getBlockAdvantage() != -9999) {
			view.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.VISIBLE);
			amountView.setText(" " + combo.getBlockAdvantage());
		} else {
			view.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		}
		
		view = (TextView) convertView.findViewById(R.id.list_start_up_textView);
		amountView = (TextView) convertView.findViewById(R.id.list_start_up_amount_textView);
		if (combo.getStartUp() != -9999) {
			view.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.VISIBLE);
			amountView.setText(" " + combo.getStartUp());
		} else {
			view.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		}
		
		view = (TextView) convertView.findViewById(R.id.list_hit_advantage_textView);
		amountView = (TextView) convertView.findViewById(R.id.list_hit_advantage_amount_textView);
		if (combo.getHitAdvantage() != -9999) {
			view.setVisibility(View.VISIBLE);
			amountView.setText(" " + combo.getHitAdvantage());
			amountView.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		}
		
		view = (TextView) convertView.findViewById(R.id.list_recovery_textView);
		amountView = (TextView) convertView.findViewById(R.id.list_recovery_amount_textView);
		if (combo.getRecovery() != -9999) {
			view.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.VISIBLE);	
			amountView.setText(" " + combo.getRecovery());
		} else {
			view.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		}
		
		view = (TextView) convertView.findViewById(R.id.list_damage_textView);
		// Damage of 0 hides the field. "#.##" keeps up to two decimals, so 12.5 shows as "12.5%"
		// and 40.0 as "40%".
		if (combo.getDamage() != 0) {
			DecimalFormat df = new DecimalFormat("#.##");
			view.setText(df.format(combo.getDamage()) + "%");
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		
		view = (TextView) convertView.findViewById(R.id.list_description_textView);
		if (!combo.getDescription().isEmpty()) {
			view.setText(combo.getDescription());
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		
		final Button likeButton = (Button) convertView
				.findViewById(R.id.like_button);
		
		// This text is parsed back as an integer in the like handler, so it must stay a plain
		// number.
		likeButton.setText("" + combo.getLikes());
		
		likeButton.setCompoundDrawablesWithIntrinsicBounds(
				getDrawable(
						app.getUserInfo().getLikedCombos().contains(combo.getComboID()), 
						0), 
				null, null, null);
		
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Login state comes from a freshly loaded UserInfo, while the liked set is read
				// and updated on the application's UserInfo.
				UserInfo userInfo = new UserInfo(mActivity);
				userInfo.loadUserInfo();
				
				if (userInfo.isLoggedIn()) {
					int likes_temp = Integer.parseInt(likeButton.getText().toString());
					// like() chooses like or unlike from the app's liked set and returns before
					// the request completes. The count and icon change at once, and a failure only
					// shows a toast.
					if (new RequestTask().like(combo.getComboID())) {
						likes_temp++;
						likeButton.setText("" + likes_temp);
						combo.setLikes(likes_temp);
						likeButton.setCompoundDrawablesWithIntrinsicBounds(
								getDrawable(true, 0), 
								null, null, null);
						// This runs on the UI thread before RequestTask's onPostExecute, so the
						// saveUserInfo call on success already includes this change.
						app.getUserInfo().getLikedCombos().add(combo.getComboID());
					} else {
						likes_temp--;
						likeButton.setText("" + likes_temp);
						combo.setLikes(likes_temp);
						likeButton.setCompoundDrawablesWithIntrinsicBounds(
								getDrawable(false, 0), 
								null, null, null);
						app.getUserInfo().getLikedCombos().remove(combo.getComboID());
					}
				
					setRefreshStates();
					
				} else {
					
					Intent i = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(i);
					
				}
				
			}
		});
		
		final Button commentButton = (Button) convertView
				.findViewById(R.id.comment_button);
		
		commentButton.setText("" + combo.getNumComments());
		commentButton.setCompoundDrawablesWithIntrinsicBounds(
				getDrawable(
						app.getUserInfo().getCommentedCombos().contains(combo.getComboID()), 
						1), 
				null, null, null);
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fields record the row that opened the comment screen.
				mCurrentCombo = combo;
				mCurrentCommentButton = commentButton;
				Intent i = new Intent(mActivity, CommentActivity.class);
				i.putExtra("comboID", combo.getComboID());
				i.putExtra("num_comments", combo.getNumComments());
				mActivity.startActivity(i);
			}
		});
		
		
		
		final ImageButton starButton = (ImageButton) convertView
				.findViewById(R.id.star_button);
		
		if (app.getFavorites().getCombos().contains(combo.getComboID())) {
			starButton.setImageDrawable(
					mActivity.getResources().getDrawable(R.drawable.star_on));
		} else {
			starButton.setImageDrawable(
					mActivity.getResources().getDrawable(R.drawable.star_off));
		}
		
		starButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (app.getFavorites().getCombos().contains(combo.getComboID())) {
					starButton.setImageDrawable(
							mActivity.getResources().getDrawable(R.drawable.star_off));
					
					app.getFavorites().removeCombo(combo.getComboID());
					// For caller types 3 and 5, unstarring also removes the combo from the lab's
					// list and redraws, so the row disappears at once.
					if (mCaller == 3 ||
							mCaller == 5) {
						FetchPostsLab.get(mActivity, mCaller).getCombos(false).remove(combo);
						UploadedComboAdapter.this.notifyDataSetChanged();
					}
					
				} else {
					
					starButton.setImageDrawable(
							mActivity.getResources().getDrawable(R.drawable.star_on));
					
					app.getFavorites().addCombo(combo.getComboID());
					
				}
				
				setRefreshStates();
			}
		});
		
		return convertView;
	}
	
	public LruCache<String, Bitmap> getMemoryCache() {
		return mMemoryCache;
	}

	public void setMemoryCache(LruCache<String, Bitmap> memoryCache) {
		this.mMemoryCache = memoryCache;
	}



	/**
	 * Rows are clickable only for caller types 2 and 4. The buttons inside a row keep their own
	 * listeners either way.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (mCaller == 2 ||
				mCaller == 4);
	}
	
	
	//Helper function that returns the correct drawable based on which button is
	//being passed in.
	public Drawable getDrawable(boolean on, int buttonType) {
		Drawable result = null;
		int dimension = 0;
		switch (buttonType) {
		
		case 0:
			if (on) {
				result = mActivity.getResources().getDrawable(R.drawable.liked);	
			} else {
				result = mActivity.getResources().getDrawable(R.drawable.like);
			}
			
			dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					35, mActivity.getResources().getDisplayMetrics());
			break;

			
		case 1:
			
			if (on) {
				result = mActivity.getResources().getDrawable(R.drawable.social_commented);
			} else {
				result = mActivity.getResources().getDrawable(R.drawable.social_comment);
			}
			
			dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					32, mActivity.getResources().getDisplayMetrics());
			
			break;
		}
		
		//Scale the bitmap to the button icon size
		Bitmap d = ((BitmapDrawable)result).getBitmap();
		Drawable des = new BitmapDrawable(mActivity.getResources(), Bitmap.createScaledBitmap(d, dimension, dimension, true));
		
		return des;
		
	}
	
	
	/**
	 * Each like tap creates a new instance, because an AsyncTask can execute only once. like()
	 * must set the fields before execute.
	 */
	private final class RequestTask extends AsyncTask {
		
		NetworkRequest mNetworkRequest;
		String mRequest;
		String mResponse = "";
		Long mComboID;
		
		@Override
		protected Object doInBackground(Object... arg0) {
			
			// The combo and user IDs travel as headers on the request built in like().
			mNetworkRequest.addHeader("comboID", "" + mComboID);
			mNetworkRequest.addHeader("user", "" + app.getUserInfo().getUserID());
			
			mResponse = mNetworkRequest.send();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			// Only the exact response "success" persists the updated user info; anything else
			// shows the error toast.
			if (mResponse.equals("success")) {
				app.getUserInfo().saveUserInfo();
			} else {
				Toast.makeText(mActivity, mActivity.getApplicationContext()
						.getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
			
		}
		
		public boolean like(Long comboID) {
			mComboID = comboID;
			boolean result = true;
			
			// A null liked set takes the unlike path and returns false.
			if (app.getUserInfo().getLikedCombos() != null && 
					!app.getUserInfo().getLikedCombos().contains(mComboID)) {
				mRequest = "like";
			} else {
				mRequest = "unlike";
				result = false;
			}
			
			mNetworkRequest = new NetworkRequest(mRequest);
			this.execute();
			
			return result;
		}
	}
	
	/**
	 * All lists are flagged first, then the one matching this adapter's caller is cleared.
	 */
	public void setRefreshStates() {
		app.setAllRefreshStates();
		// A caller value outside 1 to 5 leaves every list flagged.
		switch (mCaller) {
		case 2:
			app.setMyPostsNeedRefresh();
			break;
			
		case 4:
			app.setAllPostsNeedRefresh();
			break;
			
		case 3:
			app.setFavoritesNeedRefresh();
			break;
		
		case 1:
			app.setUploadsNeedRefresh();
			break;
			
		case 5:
			app.setAllFavNeedRefresh();
			break;
		}
	}
	
	/**
	 * Downloads and decodes one URL off the UI thread and fills the cache. The result is applied
	 * only if the ImageView still points to this task.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		
	    private final WeakReference<ImageView> imageViewReference;
	    private String url = "";
	    
	    public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }
	    
	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(String... params) {
	    	
	    	Log.d("requset", "sent");
	    	
	    	// Stored here so that getView can compare a running task's URL with the row's new URL.
	    	url = params[0];
	    	
        InputStream in;
		Bitmap bitmap = null;
		try {
			in = new URL(url).openConnection().getInputStream();
	        // decodeStream returns null for data that is not an image, and only non-null bitmaps
	        // are cached. LruCache is thread-safe, so putting from this worker thread is allowed.
	        bitmap = BitmapFactory.decodeStream(in);
	        in.close();
	        if (bitmap != null) {
	        	addBitmapToMemoryCache(url, bitmap);
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	        return bitmap;
	    }
	 
	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // A cancelled task's result is dropped even if the download finished.
	        if (isCancelled()) {
	            bitmap = null;
	        }

	        if (imageViewReference != null && bitmap != null) {
	            final ImageView imageView = imageViewReference.get();
	            // A recycled view that has been given a newer task, or has already received a
	            // bitmap, no longer points to this task and is left alone.
	            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
	            if (this == bitmapWorkerTask && imageView != null) {
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
	}
	
	/**
	 * The placeholder bitmap plus a weak reference to its task, so the drawable does not keep a
	 * finished or cancelled task alive.
	 */
	static class AsyncDrawable extends BitmapDrawable {
	    private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	    public AsyncDrawable(Resources res, Bitmap bitmap, 
	            BitmapWorkerTask bitmapWorkerTask) {
	        super(res, bitmap);
	        bitmapWorkerTaskReference =
	            new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	    }

	    public BitmapWorkerTask getBitmapWorkerTask() {
	        return bitmapWorkerTaskReference.get();
	    }
	}
	
	/**
	 * Returns null when the view is null, shows something other than an AsyncDrawable, or its task
	 * has been collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	   if (imageView != null) {
	       final Drawable drawable = imageView.getDrawable();
	       if (drawable instanceof AsyncDrawable) {
	           final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	           return asyncDrawable.getBitmapWorkerTask();
	       }
	    }
	    return null;
	}
	
	/**
	 * The first bitmap stored under a URL wins, and later downloads of the same URL do not replace
	 * it.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
