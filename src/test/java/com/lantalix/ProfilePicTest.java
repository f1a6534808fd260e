/*
 * Tests of setting the profile picture from the navigation drawer. setUp logs in, marks external
 * storage as mounted and opens the main screen. It then taps the picture on the drawer row of type
 * 2, picks the dialog's first item, and keeps the picker intent that the main screen started for a
 * result. pick writes the given bytes to the file named by that intent's EXTRA_OUTPUT and then
 * returns RESULT_OK, as a camera app would. The app uploads that file and stores the returned URL
 * in UserInfo, and savedUrl reads that URL back from the stored file.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfilePicTest {

	private MainActivity main;
	private Intent picker;

	/** The user taps the drawer's profile picture and picks the dialog's item. */
	@Before
	public void setUp() throws Exception {
		character("Zod");
		logIn();
		// Storage must be mounted before choosing, since otherwise the picker is never started
		// (see the last test).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = main();
		choosePicture();
		picker = shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private void choosePicture() {
		ListView drawer = list(main, R.id.drawer_fragment).getListView();
		int pos = 0;
		// Scans the drawer rows for the first item whose type is 2; its image view is what opens
		// the picture dialog.
		while (((DrawerItem) drawer.getAdapter().getItem(pos)).getType() != 2)
			pos++;
		drawer.getAdapter().getView(pos, null, drawer).findViewById(R.id.drawer_listview_imageView).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private void pick(byte[] picture) throws Exception {
		Uri out = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), picture);
		// The file is in place before the result arrives, because the app reads it on receiving
		// the result.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", true));
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 20×20 bitmap compressed at quality 90 gives genuine JPEG bytes to upload.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	private static String savedUrl() {
		UserInfo saved = new UserInfo(app());
		saved.loadUserInfo();
		return saved.getProfilePicURL();
	}

	@Test
	public void pickedPictureIsUploadedAndSaved() throws Exception {
		pick(jpeg());
		// The upload runs in the background; the wait ends only when the URL is on disk, not just
		// in memory.
		waitFor(() -> !savedUrl().isEmpty());

		String url = app().getUserInfo().getProfilePicURL();
		assertEquals(url, savedUrl());
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server().getPort() + "/pictures/"));
		byte[] served = new URL(url).openStream().readAllBytes();
		// JPEG data starts with the FF D8 start-of-image marker, so byte 1 shows that the served
		// file is the uploaded JPEG.
		assertEquals(0xd8, served[1] & 0xff);
	}

	@Test
	public void anUploadTheServerRefusesIsNotSaved() throws Exception {
		// an account the server does not know
		app().setUser(new UserInfo(newName(), "pw", -1L, app()));
		pick(jpeg());
		settle();
		assertEquals("", app().getUserInfo().getProfilePicURL());
	}

	@Test
	public void withoutExternalStorageThePickerIsNotOpened() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// setUp already took the first picker intent, so the null check below sees only this
		// second attempt.
		choosePicture();
		assertEquals(main.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
