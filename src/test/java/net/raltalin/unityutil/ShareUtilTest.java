/*
 * Checks ShareUtil under Robolectric by what it starts and writes: send intents aimed at a named
 * handler or at a chooser, a view intent built from a public copy, a media-store row holding JPEG
 * bytes, and a PNG file written from a resource. Before each test a fresh activity is built and
 * stored in UnityPlayer.currentActivity. The activity shadow then gives back started intents in
 * start order, while the package-manager and content-resolver shadows stand in for installed apps
 * and storage.
 */
package net.raltalin.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
	private static final String IMAGE_URI = "content://media/external/images/media/7";
	/**
	 * Where copyFileToPublic is expected to write, and what it returns, whatever resource name it
	 * is given.
	 */
	private static final String PUBLIC_PATH = "/data/data/net.raltalin.unityutil/shareImage.png";

	private Activity activity;
	private ShareUtil shareUtil = new ShareUtil();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The field is static, so it outlives the activity; it is reset before each test so that
		// every call sees that test's activity.
		UnityPlayer.currentActivity = activity;
	}

	/**
	 * Registers a fake installed app told apart only by its class name, since the package is the
	 * same on every call.
	 */
	private void addShareHandler(String className) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.share";
		info.activityInfo.name = className;
		// The entry answers only queries for an ACTION_SEND intent of type image/jpeg.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
	}

	@Test
	public void sendShareTwitNamesTwitterHandlerElseOpensChooser() {
		shareUtil.sendShareTwit(IMAGE_URI, "hello");
		// Takes the intent off the shadow's queue, so the next call returns the one started after
		// it.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));

		addShareHandler("com.twitter.android.ComposerActivity");
		shareUtil.sendShareTwit(IMAGE_URI, "hello");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android.ComposerActivity", share.getComponent().getClassName());
		assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(IMAGE_URI), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sendShareTwitToastsWhenNothingTakesIt() {
		// With this on, starting an intent that no activity resolves throws, and the toast
		// assertion expects sendShareTwit to catch that.
		shadowOf(activity.getApplication()).checkActivities(true);
		shareUtil.sendShareTwit(IMAGE_URI, "hello");
		assertEquals("You don't seem to have twitter installed on this device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendShareFacebookNamesFacebookHandlerAndAddsOnlyGivenLink() {
		addShareHandler("com.facebook.composer.ShareActivity");
		shareUtil.sendShareFacebook(IMAGE_URI, "https://example.com");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.composer.ShareActivity", share.getComponent().getClassName());
		assertEquals("https://example.com", share.getStringExtra(Intent.EXTRA_TEXT));

		// An empty link must leave EXTRA_TEXT out, not set it to "".
		shareUtil.sendShareFacebook(IMAGE_URI, "");
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyFileToMadiaStoreWritesJpegRowOrGivesEmptyForUndecodable() throws Exception {
		File image = new File(activity.getCacheDir(), "image.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowContentResolver resolver = shadowOf(activity.getApplicationContext().getContentResolver());
		// The shadow resolver's first insert is expected to get id 1, so this is the row
		// copyFileToMadiaStore writes into.
		Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Opening an output stream on that row then hands back this buffer, so the written bytes
		// can be inspected.
		resolver.registerOutputStream(row, written);

		// Only the path part comes back, here "/external/images/media/1", with no scheme or
		// authority.
		assertEquals(row.getPath(), shareUtil.copyFileToMadiaStore(image.getPath()));
		assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		byte[] jpeg = written.toByteArray();
		// Masking with 0xFF stops sign extension: bytes -1 and -40 become 0xFF and 0xD8, and
		// shifting the first by 8 gives 0xFFD8.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

		// By default the shadow decoder makes a bitmap even from unreadable bytes; turning that
		// off lets decoding fail.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// A directory cannot be decoded, so the expected result is the empty string rather than an
		// exception.
		assertEquals("", shareUtil.copyFileToMadiaStore(activity.getCacheDir().getPath()));
	}

	@Test
	public void copyFileToPublicWritesClassResourceAsPng() throws Exception {
		// Deleting first means the assertions check a file written by this call.
		new File(PUBLIC_PATH).delete();
		assertEquals(PUBLIC_PATH, shareUtil.copyFileToPublic("/share.png"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeStream(new FileInputStream(PUBLIC_PATH), null, options);
		assertEquals("image/png", options.outMimeType);
	}

	@Test
	public void sendShareLineViewsLineUriOfPublicCopyAndSurvivesNoLineApp() {
		shareUtil.sendShareLine("/share.png");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("line://msg/image/" + PUBLIC_PATH, view.getDataString());

		shadowOf(activity.getApplication()).checkActivities(true);
		// No activity can take the view intent now; the test passes only if no exception leaves
		// sendShareLine.
		shareUtil.sendShareLine("/share.png");
	}
}
