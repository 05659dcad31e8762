package io.dcloud.common.DHInterface;

/** Stand-in for the web runtime's core handle and its status listener. */
public interface ICore {
    interface ICoreStatusListener {
        void onCoreInitEnd(ICore core);

        void onCoreReady(ICore core);

        boolean onCoreStop();
    }
}
