package org.newfunction;

import org.newfunction.changepage.ChangePage;

/** Stand-in for the e-book reader's top bar, which holds the page-turn hook. */
public class TopView {
    public static ChangePage changePage;

    public static void setChangePage(ChangePage hook) {
        changePage = hook;
    }
}
