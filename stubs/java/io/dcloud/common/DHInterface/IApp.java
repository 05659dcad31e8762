package io.dcloud.common.DHInterface;

/** Stand-in for the web runtime's web-app handle, with the members the app calls. */
public interface IApp {
    IFrameView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    interface IAppStatusListener {
        void onStart();

        boolean onStop();

        void onPause(IApp currentApp, IApp nextApp);

        String onStoped(boolean isCheckedTips, String closeFun);
    }
}
