package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the web runtime's entry activity, which shows the web app's main page. The web
 * app is not part of this project: this opens the page given as the intent's data, if any.
 */
public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        if (getIntent().getDataString() != null) {
            SDK.attach(root, SDK.createWebview(this, getIntent().getDataString(), "main", null));
        }
    }
}
