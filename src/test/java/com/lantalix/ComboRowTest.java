/*
 * Robolectric tests that drive one rendered row of the posts list (its like, star, video and
 * profile picture controls) and check both what the row shows and what is saved afterwards. Each
 * row test posts a combo for a chosen character, then row() opens tab 0 and asks the list's
 * adapter to render the view at that combo's position. Saved state is read back through fresh
 * UserInfo or Favorites instances loaded from storage, so assertions see what was persisted rather
 * than the objects the row changed in memory. The last two tests call Favorites and DateHelper
 * directly, with no row involved.
 */
package com.lantalix;

import static com.lantalix.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComboRowTest {

	/**
	 * Set by each row() call and read later by posterPictureIsLoadedAndCached to reach the
	 * adapter, so row() must run before this field is used.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server();
	}

	/** Opens the posts tab and renders the row of the given combo. */
	private View row(long comboId) throws Exception {
		// Each call reads the list view again from the fragment open(0) returns and overwrites the
		// field.
		list = ((ListFragment) open(0)).getListView();
		// Rows are matched by combo ID rather than by an assumed position, so the row found does
		// not depend on how many other combos are listed or in what order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Combo) list.getAdapter().getItem(i)).getComboID() == comboId)
				return list.getAdapter().getView(i, null, list);
		}
		// Reached only when no adapter item carries the requested ID, which fails the test.
		throw new AssertionError("combo not listed");
	}

	/**
	 * A new UserInfo loaded from storage, so the check reads what was written to storage rather
	 * than the live user the row updated.
	 */
	private static UserInfo saved() {
		UserInfo user = new UserInfo(app());
		user.loadUserInfo();
		return user;
	}

	@Test
	public void likeAndUnlike() throws Exception {
		character("Killer Frost");
		long id = post(logIn().getUserID(), "c", 0, "");
		Button like = (Button) row(id).findViewById(R.id.like_button);
		// The count text changes as soon as the click returns, while the saved liked list is
		// polled with waitFor because it may not be written yet.
		like.performClick();
		assertEquals("1", like.getText().toString());
		waitFor(() -> saved().getLikedCombos().contains(id));
		like.performClick();
		assertEquals("0", like.getText().toString());
		waitFor(() -> !saved().getLikedCombos().contains(id));
	}

	@Test
	public void likeLoggedOutOpensLogin() throws Exception {
		character("Hawkgirl");
		// The poster is a fresh server account and no logIn() call is made, so the like click is
		// expected to route to LoginActivity instead of counting.
		long id = post(server().addUser(newName(), "pw", "p@example.com"), "c", 0, "");
		row(id).findViewById(R.id.like_button).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void starKeepsTheComboInFavorites() throws Exception {
		int nightwing = character("Nightwing").getCharacterID();
		long id = post(logIn().getUserID(), "c", 0, "");
		View star = row(id).findViewById(R.id.star_button);
		// The star stores the combo under the character selected in this test, so the lookup by
		// nightwing's ID returns exactly this one ID.
		star.performClick();
		Favorites saved = new Favorites(app());
		saved.load();
		assertEquals(asList(id), saved.getCombos(nightwing));
		// A second click removes it; the unfiltered list is checked to show nothing is left under
		// any character.
		star.performClick();
		saved.load();
		assertTrue(saved.getCombos().isEmpty());
	}

	@Test
	public void videoOpensABrowserAndAgeIsShown() throws Exception {
		character("Green Arrow");
		long id = post(logIn().getUserID(), "c", 0, "youtu.be/abc");
		View row = row(id);
		// A combo posted moments ago is under a minute old, which getTimeString renders as "just
		// now".
		assertEquals("just now", ((TextView) row.findViewById(R.id.list_item_comboTimeText)).getText().toString());
		row.findViewById(R.id.list_video_imageButton).performClick();
		Intent browse = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://youtu.be/abc", browse.getDataString());
	}

	@Test
	public void posterPictureIsLoadedAndCached() throws Exception {
		character("Doomsday");
		long poster = server().addUser(newName(), "pw", "p@example.com");
		// The picture is uploaded before the combo is posted so the row has a picture URL to
		// fetch; the returned URL is also the memory-cache key checked below.
		String url = upload(poster);
		long id = post(poster, "c", 0, "");
		ImageView pic = (ImageView) row(id).findViewById(R.id.list_item_profile_pic);
		UploadedComboAdapter adapter = (UploadedComboAdapter) list.getAdapter();
		// The row first shows an AsyncDrawable placeholder; once it is replaced, the download has
		// finished and the bitmap should be cached.
		waitFor(() -> !(pic.getDrawable() instanceof UploadedComboAdapter.AsyncDrawable));
		assertNotNull(adapter.getMemoryCache().get(url));
		// a row drawn again takes the picture from the cache at once
		ImageView again = (ImageView) row(id).findViewById(R.id.list_item_profile_pic);
		// assertSame proves the second row reuses the cached Bitmap object instead of decoding a
		// new copy.
		assertSame(adapter.getMemoryCache().get(url), ((BitmapDrawable) again.getDrawable()).getBitmap());
	}

	/** Uploads a JPEG as the user's profile picture, as ProfilePic does; returns its URL. */
	private static String upload(long userId) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8x8 RGB image encoded as JPEG in memory keeps the upload small.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The URL returned by the "request_link" NetworkRequest is the target of the multipart
		// POST.
		HttpPost post = new HttpPost(new NetworkRequest("request_link").send());
		post.addHeader("userID", "" + userId);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("picture", new ByteArrayBody(jpeg.toByteArray(), "p.jpg"));
		post.setEntity(entity);
		// The response body is returned unchanged as the picture URL.
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
	}

	@Test
	public void favoritesAreSavedPerCharacter() {
		int aquaman = character("Aquaman").getCharacterID();
		Favorites favorites = new Favorites(app());
		// Each addCombo files the ID under whichever character is selected at that moment, so 1
		// goes to Aquaman and, after the switch, 2 and 3 go to Superman.
		favorites.addCombo(1L);
		int superman = character("Superman").getCharacterID();
		favorites.addCombo(2L);
		favorites.addCombo(3L);
		favorites.removeCombo(3L);
		// A second instance loaded from storage checks that adds and the removal of 3 were saved,
		// not just held in memory.
		Favorites read = new Favorites(app());
		read.load();
		assertEquals(asList(1L), read.getCombos(aquaman));
		assertEquals(asList(2L), read.getCombos(superman));
		// Without a character argument getCombos gives every saved ID: 1 and 2 here, in the order
		// they were added.
		assertEquals(asList(1L, 2L), read.getCombos());
	}

	@Test
	public void ageIsGivenInTheLargestWholeUnit() {
		// Input is an age in milliseconds: 59,000 ms is under a minute, so "just now"; 60,000 ms
		// is exactly one minute.
		assertEquals("just now", DateHelper.getTimeString(59_000));
		assertEquals("1 minute ago", DateHelper.getTimeString(60_000));
		assertEquals("2 hours ago", DateHelper.getTimeString(2 * 3_600_000));
		// 29 days stays in days while 30 days becomes "1 month", so a month here is counted as 30
		// days; 365 days gives "1 year".
		assertEquals("29 days ago", DateHelper.getTimeString(29 * 86_400_000L));
		assertEquals("1 month ago", DateHelper.getTimeString(30 * 86_400_000L));
		assertEquals("1 year ago", DateHelper.getTimeString(365 * 86_400_000L));
	}
}
