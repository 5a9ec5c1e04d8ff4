/*
 * Calls the three share methods, both copy methods and getLocalizedString once each against a
 * Robolectric activity, then prints what each produced for inspection by hand, with nothing
 * asserted. Each share call is followed at once by reading the next started intent, so each
 * printout matches its own call. The media-store row is bound to a file before
 * copyFileToMadiaStore runs, so its bytes land on disk.
 */
package net.raltalin.unityutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: starts an activity, sets UnityPlayer.currentActivity to it, and calls each
 * job with the values given as -D properties (image, uri, message, link, resource, key).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		ShareUtil shareUtil = new ShareUtil();

		// A property not given with -D comes back as null and is passed on unchanged.
		shareUtil.sendShareTwit(System.getProperty("uri"), System.getProperty("message"));
		System.out.println("sendShareTwit: " + describe(shadowOf(activity).getNextStartedActivity()));
		shareUtil.sendShareFacebook(System.getProperty("uri"), System.getProperty("link"));
		System.out.println("sendShareFacebook: " + describe(shadowOf(activity).getNextStartedActivity()));
		shareUtil.sendShareLine(System.getProperty("resource"));
		System.out.println("sendShareLine: " + describe(shadowOf(activity).getNextStartedActivity()));

		// The media store's first row; its bytes go to a file that can be opened afterwards.
		File stored = new File("target/mediastore.jpg");
		// Row 1 is the first id the shadow resolver hands out; the stream is opened here, so the
		// file exists, possibly empty, even if nothing is written.
		shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new FileOutputStream(stored));
		String storedPath = shareUtil.copyFileToMadiaStore(System.getProperty("image"));
		// FileOutputStream has no buffer, so the length already counts every byte written.
		System.out.println("copyFileToMadiaStore: " + storedPath + " (" + stored.length() + " bytes in " + stored + ")");
		String publicPath = shareUtil.copyFileToPublic(System.getProperty("resource"));
		System.out.println("copyFileToPublic: " + publicPath + " (" + new File(publicPath).length() + " bytes)");
		System.out.println("getLocalizedString: " + new StringUtil().getLocalizedString(System.getProperty("key")));
	}

	/**
	 * Turns an intent into printable text, or "nothing started" for null.
	 */
	private static String describe(Intent intent) {
		if (intent == null) {
			return "nothing started";
		}
		String text = intent.getAction() + " component=" + intent.getComponent() + " data=" + intent.getData() + " extras=" + intent.getExtras();
		Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// A chooser carries its target in EXTRA_INTENT; describing that target recursively adds an
		// indented second line.
		return chosen == null ? text : text + "\n  choosing from: " + describe(chosen);
	}
}
