/*
 * Base for activities that check the app status from AppStatusManager on creation; when the status
 * is -1, they start the Pandora entry activity and finish, skipping the rest of setup.
 */
package com.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.util.AppStatusManager;

import io.dcloud.PandoraEntry;

public class BaseActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("app状态", AppStatusManager.getInstance().getAppStatus() + "");
    if (AppStatusManager.getInstance().getAppStatus() == -1) {
      //应用已被回收时，重新从Pandora入口启动
      Intent intent = new Intent(this, PandoraEntry.class);
      startActivity(intent);
      finish();
      return;
    }
  }
}
