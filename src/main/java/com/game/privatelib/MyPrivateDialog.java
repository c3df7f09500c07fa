/*
 * Gates app start on privacy consent. Show reads a stored flag from the activity's private
 * preferences and goes straight to the Unity game activity if it is already set. Otherwise it
 * shows a full-screen dialog that cannot be cancelled, with the policy text linking to the given
 * URL. Agreeing stores the flag and launches the game, while refusing finishes the activity and
 * exits the process.
 */
package com.game.privatelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MyPrivateDialog {

  /**
   * Boolean key under which consent is stored in Activity.getPreferences, a preferences file tied
   * to the calling activity's class name.
   */
  private static final String DATA_KEY = "agreePrivay";

  private static boolean hasHandleJump;

  private static final String policyContent = "尊敬的用户，欢迎使用本应用，请务必审慎阅读、充分理解\"隐私政策\"各条款，以了解我们的服务内容和我们在收集和使用您相关个人信息时的处理规则。包括但不限于：收集您的设备标识、操作日志等信息用于分析优化应用性能。\n"
          + "您可阅读《隐私政策》了解详细信息。如果您同意，请点击下面按钮开始接受我们的服务。";

  public static void Show(String privateUrl, Activity activity) {

    // The flag is static and outlives the activity, so it is reset here to let each Show call
    // launch the game once.
    hasHandleJump = false;

    SharedPreferences sharedPreferences = activity.getPreferences(Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    boolean hasAgree = sharedPreferences.getBoolean(DATA_KEY, false);
    if (hasAgree) {
      jumpToMainActivity(activity);
      return;
    }

    String policyLink = "《隐私政策》";

    SpannableString spannableString = new SpannableString(policyContent);
    int color = Color.parseColor("#0066CC");
    int startIndex = 0;
    // Colors every occurrence of policyLink and makes it clickable. Moving startIndex past each
    // match keeps the loop from finding the same one again.
    while(true) {
      int targetIndex = policyContent.indexOf(policyLink, startIndex);
      if (targetIndex == -1) {
        break;
      }
      // The link text is six characters, so a match at index i gives a span from i up to i+6,
      // exclusive. The earlier mention in plain quotes lacks the brackets and stays unlinked.
      int targetSubIndex = targetIndex + policyLink.length();
      startIndex = targetSubIndex;
      spannableString.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View view) {
                                  Intent intent = new Intent(Intent.ACTION_VIEW);
                                  intent.setData(Uri.parse(privateUrl));

                                  // resolveActivity returns null when no app handles the view
                                  // intent, so a toast replaces startActivity, which would
                                  // otherwise throw.
                                  if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                  } else {
                                    Toast.makeText(activity, "暂无可用浏览器打开链接", Toast.LENGTH_SHORT)
                                            .show();
                                  }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                  super.updateDrawState(ds);
                                  ds.setUnderlineText(false); // 去掉下划线
                                }
                              }, targetIndex, targetSubIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(color), targetIndex, targetSubIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.privacy_popup);
    // The dialog cannot be dismissed by back or an outside touch, so it closes only through one of
    // the two buttons.
    dialog.setCancelable(false);
    Window window = dialog.getWindow();
    if (window != null) {
      //设置全屏（宽度和高度都占据整个屏幕）
      WindowManager.LayoutParams layoutParams = window.getAttributes();

      // 设置为全屏
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.gravity = Gravity.CENTER;

      // 窗口背景透明
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      window.setAttributes(layoutParams);
      // Clearing the decor view's padding lets the content reach the window edges.
      window.getDecorView().setPadding(0, 0, 0, 0);
    }

    TextView tvPolicyContent = dialog.findViewById(R.id.tv_policy_content);
    Button btnAgree = dialog.findViewById(R.id.btn_agree);
    Button btnRefuse = dialog.findViewById(R.id.btn_refuse);

    tvPolicyContent.setText(null);
    tvPolicyContent.setText(spannableString);
    // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent highlight
    // hides the tap flash.
    tvPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());
    tvPolicyContent.setHighlightColor(Color.TRANSPARENT);
    tvPolicyContent.invalidate();

    //设置按钮的点击事件
    btnAgree.setOnClickListener(v -> {
      editor.putBoolean(DATA_KEY, true);
      // commit writes synchronously, so consent is saved before this activity is finished.
      editor.commit();
      dialog.dismiss();
      jumpToMainActivity(activity);
    });

    btnRefuse.setOnClickListener(v ->{
      activity.finish();
      System.exit(0);
    });

    dialog.show();
  }

  private static void jumpToMainActivity(Activity act) {
    // Blocks a second launch if the jump is requested twice before Show resets the flag.
    if (hasHandleJump) {
      return;
    }
    hasHandleJump = true;
    Intent intent = new Intent();
    // The target is resolved by class name within this app's package at run time.
    intent.setClassName(act, "com.unity3d.player.UnityPlayerGameActivity");
    act.startActivity(intent);
    // Finishing removes the consent activity, so back from the game does not return to it.
    act.finish();
  }
}
