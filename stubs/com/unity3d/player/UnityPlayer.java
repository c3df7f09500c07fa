// Stand-in for Unity's UnityPlayer: Unity is the host program and is not rebuilt here. It holds only
// the member this project reads, the activity the game runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

  public static Activity currentActivity;
}
