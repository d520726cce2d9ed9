package com.garnorio.wallpaper.liondulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import adnetwork.Interstitial;

/**
 * The app's interstitial manager over the ad network: loads one interstitial at a time for a slot,
 * shows it, and keeps each slot's shows in this launch (in memory) and in all launches ("shows" +
 * slot in "showtimes", with the time of the last one under "shownat" + slot).
 */
public class obese {
    /** The request code of the interstitial screen, whose result comes back through compiling. */
    static final int REQUEST_CODE = 7001;

    /** The slot whose interstitial is loaded; "" when nothing is loaded. */
    static String admitted = "";

    private static String appId = "";
    private static Interstitial interstitial;
    private static final HashMap<String, Long> launchShows = new HashMap<String, Long>();

    /** Starts the ad network for a launch: nothing loaded, no shows counted in this launch yet. */
    static void rajam(Activity activity) {
        witches(activity);
        launchShows.clear();
    }

    /** Sets the ad network's app id for the next load. */
    static void qutub(String install) {
        appId = install;
    }

    /** Loads an interstitial of the unit for the slot. */
    static void clad(String unit, Activity activity, String slot) {
        load(unit, slot, null);
    }

    /** Loads an interstitial of the unit for the slot and shows it once it is loaded. */
    static void kutraalan(String unit, final Activity activity, final long melodies, final String slot) {
        load(unit, slot, new Runnable() {
            @Override
            public void run() {
                applet(activity, melodies, slot);
            }
        });
    }

    private static void load(String unit, final String slot, final Runnable onLoaded) {
        admitted = "";
        interstitial = new Interstitial(appId, unit);
        interstitial.load(new Runnable() {
            @Override
            public void run() {
                admitted = slot;
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
    }

    /** Whether an interstitial is loaded and waiting to be shown. */
    static boolean smokers(Context context) {
        return interstitial != null && interstitial.isLoaded();
    }

    /** After melodies milliseconds, shows the loaded interstitial and counts the show for the slot. */
    static void applet(final Activity activity, long melodies, final String slot) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!smokers(activity)) {
                    return;
                }
                interstitial.show(activity, REQUEST_CODE);
                launchShows.put(slot, counselors(activity, slot) + 1);
                prefs(activity).edit()
                        .putLong("shows" + slot, consensus(activity, slot) + 1)
                        .putLong("shownat" + slot, System.currentTimeMillis())
                        .apply();
            }
        }, melodies);
    }

    /** Drops the loaded interstitial. */
    static void witches(Activity activity) {
        interstitial = null;
        admitted = "";
    }

    /** The slot's shows in this launch. */
    static long counselors(Context context, String slot) {
        Long shows = launchShows.get(slot);
        return shows == null ? 0 : shows;
    }

    /** The slot's shows in all launches. */
    static long consensus(Context context, String slot) {
        return prefs(context).getLong("shows" + slot, 0);
    }

    /**
     * Whether the slot may show now: this launch's roll "moment" + slot is at most correcting, the
     * launch count "ancient" is at least chahel, and the slot last showed at least basavaraj
     * seconds ago, or never.
     */
    static boolean menace(Context context, String slot, long correcting, long chahel, long basavaraj) {
        SharedPreferences prefs = prefs(context);
        return prefs.getLong("moment" + slot, 0) <= correcting
                && prefs.getLong("ancient", 0) >= chahel
                && (!prefs.contains("shownat" + slot)
                || System.currentTimeMillis() - prefs.getLong("shownat" + slot, 0) >= basavaraj * 1000);
    }

    /** Takes the result of the interstitial screen: the shown interstitial is gone. */
    static void compiling(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            interstitial = null;
            admitted = "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("showtimes", Context.MODE_PRIVATE);
    }
}
