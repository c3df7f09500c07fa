/*
 * The gate activity is launched through Robolectric's full lifecycle, and the tests inspect the
 * dialog it shows, the spans on its policy text, the intents it starts, the preference it writes
 * and whether it finishes. Helpers find the policy TextView and the clickable span over the
 * bracketed policy title. Refusal ends the process, so that test runs RefuseScenario in a child
 * JVM and reads its exit code and output. The last test checks each id field of the hand-written R
 * against the resource name that the resources report for it.
 */
package com.game.privatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: the consent gate, launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

  /**
   * The browser test registers a resolver for exactly this URI, so the link must open it
   * unchanged.
   */
  private static final String POLICY_URL = "http://www.privacy-site.example/privacy.html";
  private static final String GAME = "com.unity3d.player.UnityPlayerGameActivity";

  private static Activity launch() {
    // setup() runs create, start and resume, so the dialog is already showing when this returns.
    return Robolectric.buildActivity(PrivateEnterActivity.class).setup().get();
  }

  private static Spanned policyText(Dialog dialog) {
    return (Spanned) ((TextView) dialog.findViewById(R.id.tv_policy_content)).getText();
  }

  private static ClickableSpan policyLink(Dialog dialog) {
    Spanned spanned = policyText(dialog);
    int start = spanned.toString().indexOf("《隐私政策》");
    // The range covers the six characters of the first occurrence of the title; indexing [0]
    // throws if no clickable span lies there.
    return spanned.getSpans(start, start + 6, ClickableSpan.class)[0];
  }

  @Test
  public void firstLaunchShowsFullScreenConsentDialog() {
    launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(shadowOf(dialog).isCancelable());
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

    Spanned text = policyText(dialog);
    int start = text.toString().indexOf("《隐私政策》");
    // Greater than zero also rules out -1, so the title must be present and not at the start of
    // the text.
    assertTrue(start > 0);
    ForegroundColorSpan[] colours = text.getSpans(start, start + 6, ForegroundColorSpan.class);
    assertEquals(0xFF0066CC, colours[0].getForegroundColor());
    assertEquals(start, text.getSpanStart(colours[0]));
    assertEquals(start + 6, text.getSpanEnd(colours[0]));
    // The spans are applied in the order they were set, as drawing the text applies them.
    TextView tv = dialog.findViewById(R.id.tv_policy_content);
    TextPaint paint = new TextPaint();
    paint.set(tv.getPaint());
    // TextView sets linkColor before drawing, and ClickableSpan's default drawing uses it with an
    // underline; the assertions pass only if the later spans override both.
    paint.linkColor = tv.getLinkTextColors().getDefaultColor();
    for (CharacterStyle style : text.getSpans(start, start + 6, CharacterStyle.class)) {
      style.updateDrawState(paint);
    }
    assertEquals(0xFF0066CC, paint.getColor());
    assertFalse(paint.isUnderlineText());
    // The whole text carries exactly one clickable span, the policy link.
    assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    assertEquals("同意", ((Button) dialog.findViewById(R.id.btn_agree)).getText().toString());
    assertEquals("不同意", ((Button) dialog.findViewById(R.id.btn_refuse)).getText().toString());
  }

  @Test
  public void policyLinkWithoutBrowserShowsToastOnly() {
    Activity activity = launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The span is clicked directly with the TextView as its widget; no activity is registered for
    // the URL, so no browser resolves.
    policyLink(dialog).onClick(dialog.findViewById(R.id.tv_policy_content));
    assertEquals("暂无可用浏览器打开链接", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(dialog.isShowing());
  }

  @Test
  public void policyLinkOpensBrowser() {
    Activity activity = launch();
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "org.example.browser";
    browser.activityInfo.name = "org.example.browser.Main";
    shadowOf(activity.getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_URL)), browser);
    Dialog dialog = ShadowDialog.getLatestDialog();
    policyLink(dialog).onClick(dialog.findViewById(R.id.tv_policy_content));
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sent.getAction());
    assertEquals(POLICY_URL, sent.getDataString());
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void agreeSavesConsentAndStartsGameOnce() {
    Activity activity = launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    Button agree = dialog.findViewById(R.id.btn_agree);
    agree.performClick();
    // The second tap checks "once": after the first start is taken, the next start must be null.
    agree.performClick();
    assertFalse(dialog.isShowing());
    // The key is read from the activity's own preferences file, and the default of false makes a
    // missing write fail.
    assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("agreePrivay", false));
    assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void laterLaunchGoesStraightToGame() {
    launch();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    int dialogs = ShadowDialog.getShownDialogs().size();
    Activity again = launch();
    // An unchanged count of shown dialogs proves the second launch showed no consent dialog.
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    assertEquals(
        new ComponentName(again, GAME), shadowOf(again).getNextStartedActivity().getComponent());
    assertTrue(again.isFinishing());
  }

  /** Refusing calls System.exit(0), so the scenario runs in a JVM of its own. */
  @Test
  public void refuseFinishesAndEndsProcess() throws Exception {
    // The child JVM reuses this JVM's java binary and classpath, and JUnitCore runs the scenario,
    // exiting with 1 if fail() is reached.
    Process process =
        new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Drobolectric.usePreinstrumentedJars=false",
                "-cp",
                System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore",
                RefuseScenario.class.getName())
            .redirectErrorStream(true)
            .start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The output is read to the end before waiting, so a full pipe cannot block the child.
    process.getInputStream().transferTo(out);
    assertEquals(out.toString(), 0, process.waitFor());
    // Only the scenario's shutdown hook prints this, and only if the activity was already
    // finishing.
    assertTrue(out.toString(), out.toString().contains(RefuseScenario.FINISHED));
  }

  /** A drifted public.xml would break every job: each id of the hand-written R names its resource. */
  @Test
  public void handWrittenIdsNameTheirResources() throws Exception {
    Activity activity = launch();
    for (Class<?> type : R.class.getDeclaredClasses()) {
      // Each nested class of R, such as id, is walked, and getInt(null) reads each static field,
      // so every id must map back to package:type/field.
      for (Field field : type.getFields()) {
        assertEquals(
            "com.game.privatelib:" + type.getSimpleName() + "/" + field.getName(),
            activity.getResources().getResourceName(field.getInt(null)));
      }
    }
  }
}
