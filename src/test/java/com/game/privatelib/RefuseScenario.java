package com.game.privatelib;

import static org.junit.Assert.fail;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4, run by ConsentTest in a JVM of its own: taps refuse, which must end the process with exit
 * code 0. A shutdown hook reports whether the activity was finished first.
 */
@RunWith(RobolectricTestRunner.class)
public class RefuseScenario {

  static final String FINISHED = "refuse: activity finished";

  @Test
  public void refuse() {
    Activity activity = Robolectric.buildActivity(PrivateEnterActivity.class).setup().get();
    Runtime.getRuntime()
        .addShutdownHook(
            new Thread(
                () -> {
                  if (activity.isFinishing()) {
                    System.out.println(FINISHED);
                  }
                }));
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_refuse).performClick();
    fail("the process is still running after refuse");
  }
}
