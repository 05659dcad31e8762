package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for the GSY video player's global display settings (the GSY player library is not
 * served here). It keeps the show type and the render type that the code sets.
 */
public class GSYVideoType {
    private static int showType;
    private static int renderType;

    public static void setShowType(int type) {
        showType = type;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }
}
