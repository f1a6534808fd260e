/*
 * Shows the comments of one combo and posts new ones. onCreate binds the ListView to an
 * ArrayAdapter and starts a CommentTask with "get_comments"; the post button starts one with
 * "add_comment" and the trimmed text. Both kinds send a NetworkRequest carrying the combo id, and
 * onPostExecute tells them apart by whether a comment was passed: it either fills the adapter from
 * the JSON answer or appends the posted comment locally and records the combo among the user's
 * commented combos.
 */
package com.lantalix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the comments of one combo (extra "comboID") and lets a logged-in user add one.
 */
public class CommentActivity extends ActionBarActivity {

	private InjusticeCNApp app;
	private long mComboId;
	private ArrayAdapter<Comment> mAdapter;
	private EditText mCommentEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		getSupportActionBar().setTitle(R.string.comments);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		app = (InjusticeCNApp) getApplication();
		mComboId = getIntent().getLongExtra("comboID", 0);
		mAdapter = new ArrayAdapter<Comment>(this, android.R.layout.simple_list_item_1, new ArrayList<Comment>());
		((ListView) findViewById(R.id.comment_list)).setAdapter(mAdapter);
		mCommentEditText = (EditText) findViewById(R.id.comment_editText);

		findViewById(R.id.comment_postButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = mCommentEditText.getText().toString().trim();
				// The login check comes first, so a logged-out user goes to LoginActivity even
				// with an empty box, while a logged-in user's blank or whitespace-only text sends
				// nothing.
				if (!app.getUserInfo().isLoggedIn()) {
					startActivity(new Intent(CommentActivity.this, LoginActivity.class));
				} else if (!comment.isEmpty()) {
					new CommentTask("add_comment").execute(comment);
				}
			}
		});

		// Started with no argument, so the task's mComment stays null and its answer is read as
		// the comment list.
		new CommentTask("get_comments").execute();
	}

	/**
	 * ArrayAdapter renders each row with toString, e.g. "sam: nice combo"; the fields start as ""
	 * so a JSON entry missing one shows empty text instead of "null".
	 */
	private static final class Comment {
		private String username = "";
		private String comment = "";

		@Override
		public String toString() {
			return username + ": " + comment;
		}
	}

	private final class CommentTask extends AsyncTask<String, Void, String> {
		private NetworkRequest mRequest;
		private String mComment;

		CommentTask(String requestType) {
			mRequest = new NetworkRequest(requestType);
			mRequest.addHeader("comboID", "" + mComboId);
		}

		@Override
		protected String doInBackground(String... params) {
			if (params.length > 0) {
				mComment = params[0];
				mRequest.addHeader("userID", "" + app.getUserInfo().getUserID());
				mRequest.addHeader("comment", mComment);
			}
			return mRequest.send();
		}

		@Override
		protected void onPostExecute(String response) {
			if (mRequest.isErrorOccured()) {
				Toast.makeText(CommentActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
			} else if (mComment == null) {
				List<Comment> comments = new Gson().fromJson(response, new TypeToken<List<Comment>>(){}.getType());
				mAdapter.addAll(comments);
			} else {
				Comment c = new Comment();
				c.username = app.getUserInfo().getUsername();
				c.comment = mComment;
				// The new row is added locally with the current username rather than refetching
				// the list, and the input box is cleared only after the server accepted the post.
				mAdapter.add(c);
				mCommentEditText.setText("");
				// The contains check keeps the combo id from being listed twice when the user
				// comments again.
				if (!app.getUserInfo().getCommentedCombos().contains(mComboId)) {
					app.getUserInfo().getCommentedCombos().add(mComboId);
				}
				app.getUserInfo().saveUserInfo();
				app.setAllRefreshStates();
			}
		}
	}
}
