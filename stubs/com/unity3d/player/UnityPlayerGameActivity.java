// Stand-in for Unity's game activity: Unity is the host program and is not rebuilt here. Like
// Unity's, it makes itself UnityPlayer.currentActivity when created; then it plays the part of the
// game's C# scripts and logs what VersionHelper and MapsReader return.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.game.MapsReader;
import com.game.VersionHelper;

import java.util.Arrays;

public class UnityPlayerGameActivity extends Activity {

  private static final String TAG = "Unity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UnityPlayer.currentActivity = this;
    Log.i(TAG, "versionCode: " + VersionHelper.getVersionCode());
    Log.i(TAG, "maps lines: " + MapsReader.getMaps().length);
    Log.i(TAG, "so names: " + Arrays.toString(MapsReader.getLoadedSoNames()));
    Log.i(TAG, "so paths: " + Arrays.toString(MapsReader.getLoadedSoPaths()));
  }
}
