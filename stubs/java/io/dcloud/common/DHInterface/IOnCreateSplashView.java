package io.dcloud.common.DHInterface;

import android.content.Context;

/** Stand-in for the web runtime's splash-view callback. */
public interface IOnCreateSplashView {
    Object onCreateSplash(Context context);

    void onCloseSplash();
}
