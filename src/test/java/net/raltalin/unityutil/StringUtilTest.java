/*
 * Checks that StringUtil looks strings up by key name in the resources of
 * UnityPlayer.currentActivity, which must be set before the call.
 */
package net.raltalin.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
	@Test
	public void getLocalizedStringGivesStringOfKeyAndThrowsForUnknownKey() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		StringUtil stringUtil = new StringUtil();
		// In the test app's resources, app_name resolves to "unityutil".
		assertEquals("unityutil", stringUtil.getLocalizedString("app_name"));
		// An unknown name gets no default; Resources.NotFoundException reaches the caller.
		assertThrows(Resources.NotFoundException.class, () -> stringUtil.getLocalizedString("no_such_key"));
	}
}
