/*
 * Hooks the first child of the activity's content frame to its view tree's global-layout listener;
 * each layout pass calls resize, which measures the visible window frame and, when that height
 * changed, sets the child's layout height and requests a new layout. The content view must already
 * be set, since the constructor takes child 0.
 */
package com.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the content does not shrink for the soft keyboard; this sets the
 * content's height to the visible part of the window whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View child;
    private final FrameLayout.LayoutParams params;
    /**
     * Starts at 0, so the first positive measurement is always applied.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
            int full = child.getRootView().getHeight();
            // Example: root 1920, visible 1000 gives 920 > 480, so the height becomes 1000;
            // visible 1800 gives 120 ≤ 480, so MATCH_PARENT.
            params.height = full - usableHeight > full / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
