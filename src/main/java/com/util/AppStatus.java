/*
 * Two integer codes, -1 and 1, named recycled and normal.
 */
package com.util;

public class AppStatus {
    public static final int STATUS_RECYCLE = -1;
    public static final int STATUS_NORMAL = 1;
}
