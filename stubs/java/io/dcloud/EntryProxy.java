package io.dcloud;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the web runtime's start-up proxy: onCreate reports the core as initialised and
 * ready to the listener the app gave to init.
 */
public class EntryProxy {
    private static final ICore CORE = new ICore() {
    };
    private final ICore.ICoreStatusListener listener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode,
            IOnCreateSplashView splash) {
        listener.onCoreInitEnd(CORE);
        listener.onCoreReady(CORE);
    }
}
