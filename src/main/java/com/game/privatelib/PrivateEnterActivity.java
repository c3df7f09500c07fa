/*
 * Passes itself and a fixed policy URL to MyPrivateDialog.Show when it is created.
 */
package com.game.privatelib;

import android.app.Activity;
import android.os.Bundle;

public class PrivateEnterActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyPrivateDialog.Show("http://www.privacy-site.example/privacy.html", this);
  }
}
