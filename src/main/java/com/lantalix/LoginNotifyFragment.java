/*
 * Shows a prompt whose login button opens LoginActivity, tagged with section "my_posts", and waits
 * for its result.
 */
package com.lantalix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class LoginNotifyFragment extends Fragment {
		
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
		
		View v = inflater.inflate(R.layout.login_notify_fragment, parent, false);
		
		Button loginButton = (Button) v.findViewById(R.id.posts_loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(getActivity(), LoginActivity.class);
		        intent.putExtra("section", "my_posts");
		        // Because the fragment starts the activity, the result with request code 0 comes
		        // back to this fragment's onActivityResult.
		        startActivityForResult(intent, 0);	
			}
		});
		
		return v;
	}

}
