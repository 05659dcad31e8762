package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSY video player's lock-button listener type (the GSY player library is not
 * served here). The code only passes it through to the player view, which keeps it.
 */
public interface LockClickListener {
}
