/*
 * Looks up an Android string resource by name at run time in the app's package and returns its
 * text.
 */
package net.raltalin.unityutil;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class StringUtil {
	public String getLocalizedString(String _key){
		
		Activity unityActivity = UnityPlayer.currentActivity;
		Context unityContext = unityActivity.getApplicationContext();
        // An unknown key gives id 0, and getString then throws.
        int resid = unityContext.getResources().getIdentifier(_key, "string", unityContext.getPackageName());

        return unityContext.getString(resid);
		
	}
}
