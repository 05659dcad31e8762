package io.dcloud.common.DHInterface;

import android.view.View;

/** Stand-in for the web runtime's frame of a page: the view that holds the page. */
public interface IFrameView {
    View obtainMainView();
}
