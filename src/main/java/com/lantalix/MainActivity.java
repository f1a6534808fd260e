/*
 * Main screen. onCreate sends the user to CharacterActivity when no character is chosen, records
 * screen and icon sizes for ViewLab, and on first creation adds DrawerFragment and shows the combo
 * tabs. showTabs replaces the tab strip and then calls onTabSelected, which maps a tab tag to the
 * list fragment placed in R.id.combo_list_fragment and remembers the tag in mCurrentTab. The
 * drawer callbacks, the button-layout dialog and onResume reuse that tag to rebuild the current
 * list.
 */
package com.lantalix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;

/**
 * Main screen: the drawer, the tabs of the current section and the list of the selected tab.
 */
public class MainActivity extends ActionBarActivity implements DrawerFragment.DrawerItemListener,
		TabFragment.OnTabSelectedListener, AbstractUploadedComboListFragment.MenuItemClickListener {

	private InjusticeCNApp app;
	private DrawerLayout mDrawerLayout;
	private FragmentManager fm;
	/**
	 * Matches the first tab that showTabs(1) opens.
	 */
	private String mCurrentTab = "posts";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nothing can be shown before a character has been chosen
		if (CharacterLab.getCurrentCharacter() == null) {
			startActivity(new Intent(this, CharacterActivity.class));
			finish();
			return;
		}
		app = (InjusticeCNApp) getApplication();

		// Setup dimensions and the sizes of the input icons
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Dimensions.setWidth(metrics.widthPixels);
		Dimensions.setHeight(metrics.heightPixels);
		Dimensions.setDensity(metrics.densityDpi);
		Dimensions.setDisplayMetrics(metrics);
		ViewLab.setIconWidth(Dimensions.useDpUnits(40, this));
		ViewLab.setPlusPadding(Dimensions.useDpUnits(8, this));
		ViewLab.setTextWidth(Dimensions.useDpUnits(15, this));
		ViewLab.setMbWidth(Dimensions.useDpUnits(35, this));
		ViewLab.loadButtonPreference(this);

		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle(CharacterLab.getCurrentCharacter().getName());
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		fm = getSupportFragmentManager();
		// True only when the manager has no drawer fragment yet; after recreation the restored
		// fragments are kept instead of being replaced by a fresh posts tab.
		if (fm.findFragmentById(R.id.drawer_fragment) == null) {
			fm.beginTransaction().add(R.id.drawer_fragment, new DrawerFragment()).commit();
			showTabs(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from logging in through the my posts notice: show the user's posts
		if (mCurrentTab.equals("my_posts") && app.getUserInfo().isLoggedIn()
				&& fm.findFragmentById(R.id.combo_list_fragment) instanceof LoginNotifyFragment) {
			// Selecting the same tag again now yields MyPostsComboListFragment, since the user is
			// logged in.
			onTabSelected(mCurrentTab);
		}
	}

	/**
	 * Type 1 shows the combo lists, type 2 the move list, each opening on its first tab.
	 */
	private void showTabs(int type) {
		fm.beginTransaction().replace(R.id.tab_fragment, TabFragment.newInstance(type)).commit();
		// Each type opens its first tab: 1 gives "posts", 2 gives "basic_attacks".
		onTabSelected(type == 1 ? "posts" : "basic_attacks");
	}

	@Override
	public final void onTabSelected(String tabTag) {
		mCurrentTab = tabTag;
		Fragment list;
		if (tabTag.equals("posts")) {
			list = new UploadedComboListFragment();
		} else if (tabTag.equals("favorites")) {
			list = new FavComboListFragment();
		} else if (tabTag.equals("my_posts")) {
			// The choice is made at selection time, so a later login needs the reselect done in
			// onResume.
			list = app.getUserInfo().isLoggedIn() ? new MyPostsComboListFragment() : new LoginNotifyFragment();
		} else if (tabTag.equals("basic_attacks")) {
			list = MoveListFragment.newInstance("basic");
		} else if (tabTag.equals("combos")) {
			list = MoveListFragment.newInstance("combos");
		} else {
			list = MoveListFragment.newInstance("specials");
		}
		fm.beginTransaction().replace(R.id.combo_list_fragment, list).commit();
	}

	@Override
	public final void onDrawerItemClicked(String itemTitle) {
		// The drawer is closed for every item, before the chosen action runs.
		mDrawerLayout.closeDrawer(GravityCompat.START);
		// This item is matched on a fixed tag, the others on their titles from string resources.
		if (itemTitle.equals("character_select")) {
			startActivity(new Intent(this, CharacterActivity.class));
			// Ending this screen keeps it from staying behind the character chooser.
			finish();
		} else if (itemTitle.equals(getString(R.string.move_list))) {
			showTabs(2);
		} else if (itemTitle.equals(getString(R.string.combos))) {
			showTabs(1);
		} else if (itemTitle.equals(getString(R.string.combo_posts))) {
			startActivity(new Intent(this, MyProfileActivity.class).putExtra("type", 0));
		} else if (itemTitle.equals(getString(R.string.my_favorites))) {
			startActivity(new Intent(this, MyProfileActivity.class).putExtra("type", 1));
		} else if (itemTitle.equals(getString(R.string.change_button_layout))) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.change_button_layout)
					.setItems(R.array.button_layouts, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Layouts are numbered from 1 in ViewLab
							ViewLab.setButtonPreference(which + 1, MainActivity.this);
							// Rebuilds the current list so that it is drawn with the newly chosen
							// layout.
							onTabSelected(mCurrentTab);
						}
					}).create().show();
		} else if (itemTitle.equals(getString(R.string.contact))) {
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))));
		} else if (itemTitle.equals(getString(R.string.tell_a_friend))) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_text));
			startActivity(Intent.createChooser(share, getString(R.string.tell_a_friend)));
		} else if (itemTitle.equals(getString(R.string.logout))) {
			// app.setAllRefreshStates() runs first, then the view returns to the combo tabs on
			// "posts".
			app.setAllRefreshStates();
			showTabs(1);
		}
	}

	@Override
	public final void onMenuItemClicked() {
		// Serves both the list fragments' menu callback and the action bar item handled below.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu) {
			onMenuItemClicked();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ProfilePic starts its picker from this activity with request code 1
		if (requestCode == 1) {
			// The picker result arrives at this activity, so it is forwarded by hand to the drawer
			// fragment.
			fm.findFragmentById(R.id.drawer_fragment).onActivityResult(requestCode, resultCode, data);
		}
	}
}
