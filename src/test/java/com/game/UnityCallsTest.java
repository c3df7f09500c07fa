/*
 * The consent gate is driven to agreement, and the intent it starts is replayed into the game
 * activity; the test then checks the version code and that activity's log under the "Unity" tag. A
 * separate test calls MapsReader directly on the host JVM that runs the tests, so libjvm.so is the
 * library expected in its map. That test checks that library names and paths are unique and agree
 * with each other and with the raw map lines.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.game.privatelib.PrivateEnterActivity;
import com.game.privatelib.R;
import com.unity3d.player.UnityPlayerGameActivity;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 6 and 7: what the game's C# scripts call while the game activity runs. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

  @Test
  public void versionCodeIsTheManifestsOnceTheGameRuns() {
    Activity gate = Robolectric.buildActivity(PrivateEnterActivity.class).setup().get();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    Intent started = shadowOf(gate).getNextStartedActivity();
    // The game activity is created from the gate's own intent, so it is reached the way a user
    // reaches it, after consent.
    Robolectric.buildActivity(UnityPlayerGameActivity.class, started).setup();

    // android:versionCode in src/main/AndroidManifest.xml
    assertEquals(7L, VersionHelper.getVersionCode());
    // The game activity's onCreate logged the value it got, so the call made from the game side
    // saw 7 as well.
    assertTrue(
        ShadowLog.getLogsForTag("Unity").stream()
            .anyMatch(log -> log.msg.equals("versionCode: 7")));
  }

  @Test
  public void mapsReaderListsThisProcessesLibraries() {
    List<String> maps = Arrays.asList(MapsReader.getMaps());
    assertTrue(maps.stream().anyMatch(line -> line.endsWith("/libjvm.so")));

    List<String> names = Arrays.asList(MapsReader.getLoadedSoNames());
    assertTrue(names.contains("libjvm.so"));
    // A set drops duplicates, so equal sizes mean no name is listed twice.
    assertEquals(names.size(), new HashSet<>(names).size());
    assertFalse(names.stream().anyMatch(name -> name.contains("/") || !name.endsWith(".so")));

    List<String> paths = Arrays.asList(MapsReader.getLoadedSoPaths());
    assertEquals(paths.size(), new HashSet<>(paths).size());
    // Paths are cut down to their base names; for example, /a/libx.so and /b/libx.so give one
    // distinct name, so the count must equal the number of names.
    assertEquals(names.size(), paths.stream().map(p -> p.substring(p.lastIndexOf('/') + 1)).distinct().count());
    for (String path : paths) {
      assertTrue(path, path.startsWith("/") && path.endsWith(".so"));
      // Each path must be the last field of some map line, preceded by a space.
      assertTrue(path, maps.stream().anyMatch(line -> line.endsWith(" " + path)));
    }
  }
}
