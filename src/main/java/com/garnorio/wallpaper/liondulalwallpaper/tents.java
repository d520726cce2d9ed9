package com.garnorio.wallpaper.liondulalwallpaper;

/**
 * The remote settings node: the state and its version.
 */
public class tents {
    public apartment beginning;
    public long redirected;
}
