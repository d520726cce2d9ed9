package com.garnorio.wallpaper.liondulalwallpaper;

/**
 * The settings state: kept as JSON under "summit" in "showtimes", and remotely as tents.beginning.
 * alone is the roll limit for interstitials this launch; within and vivo are the gallery cells
 * before the first and each later interstitial; unleashed.. hold the slots' rules (winston).
 */
public class apartment {
    public long alone;
    public long middlesex;
    public long within;
    public long vivo;
    public long liberties;
    public String casper;
    public String knob;
    public String cramer;
    public String ahijit;
    public String unleashed11;
    public String unleashed12;
    public String unleashed21;
    public String unleashed22;
    public String unleashed31;
    public String unleashed32;
    public String unleashed41;
    public String unleashed42;
}
