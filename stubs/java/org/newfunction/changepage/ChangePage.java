package org.newfunction.changepage;

/** Stand-in for the readers' page-turn hook: the page shown and the last page's number. */
public interface ChangePage {
    void changePage(int pageNumber, int maxNumber);
}
