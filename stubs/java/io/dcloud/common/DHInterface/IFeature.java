package io.dcloud.common.DHInterface;

/**
 * Stand-in for the web runtime's plug-in interface: the runtime calls execute() with the action
 * and the arguments a page sends. Here the example and the tests call it the same way.
 */
public interface IFeature {
    void init(AbsMgr mgr, String name);

    String execute(IWebview webview, String action, String[] args);

    void dispose(String appId);
}
