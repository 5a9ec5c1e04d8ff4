// Stand-in for the Unity engine's player, which is not rebuilt here: only the member the plug-in
// reads. In a game Unity's own class is there, so the jar leaves this one out.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/**
	 * Stays null until a test assigns it; Unity's player sets it itself.
	 */
	public static Activity currentActivity;
}
