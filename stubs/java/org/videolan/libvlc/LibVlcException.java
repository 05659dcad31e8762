package org.videolan.libvlc;

/**
 * Stand-in for the exception of the old LibVLC Android API (the native VLC engine is not
 * available here; see LibVLC).
 */
public class LibVlcException extends Exception {
}
