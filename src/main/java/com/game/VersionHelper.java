/*
 * Returns the installed app's version code, looked up through the package manager of UnityPlayer's
 * current activity. A result of -1 means the package lookup failed.
 */
package com.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class VersionHelper {

  /**
   * 读取内部版本代号
   *
   * @return -1为读取失败
   */
  public static long getVersionCode() {

    Context context = UnityPlayer.currentActivity;
    long versionCode = -1;

    try {
      PackageManager pm = context.getPackageManager();
      String packageName = context.getPackageName();
      // API 33 and later need the PackageInfoFlags overload. API 28 to 32 use the int-flag
      // overload. Both read the long code, while below API 28 only the int versionCode field
      // exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        versionCode =
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                        .getLongVersionCode();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = pm.getPackageInfo(packageName, 0).getLongVersionCode();
      } else {
        versionCode = pm.getPackageInfo(packageName, 0).versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }
}
