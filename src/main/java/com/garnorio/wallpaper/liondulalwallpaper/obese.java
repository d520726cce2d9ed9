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
    /** The request code of the interstitial screen, whose result comes back through onResult. */
    static final int REQUEST_CODE = 7001;

    /** The slot whose interstitial is loaded; "" when nothing is loaded. */
    static String loadedSlot = "";

    private static String appId = "";
    private static Interstitial interstitial;
    private static final HashMap<String, Long> launchShows = new HashMap<String, Long>();

    /** Starts the ad network for a launch: nothing loaded, no shows counted in this launch yet. */
    static void start(Activity activity) {
        drop(activity);
        launchShows.clear();
    }

    /** Sets the ad network's app id for the next load. */
    static void setAppId(String id) {
        appId = id;
    }

    /** Loads an interstitial of the unit for the slot. */
    static void preload(String unit, Activity activity, String slot) {
        load(unit, slot, null);
    }

    /** Loads an interstitial of the unit for the slot and shows it once it is loaded. */
    static void loadAndShow(String unit, final Activity activity, final long delay, final String slot) {
        load(unit, slot, new Runnable() {
            @Override
            public void run() {
                show(activity, delay, slot);
            }
        });
    }

    private static void load(String unit, final String slot, final Runnable onLoaded) {
        loadedSlot = "";
        interstitial = new Interstitial(appId, unit);
        interstitial.load(new Runnable() {
            @Override
            public void run() {
                loadedSlot = slot;
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
    }

    /** Whether an interstitial is loaded and waiting to be shown. */
    static boolean isLoaded(Context context) {
        return interstitial != null && interstitial.isLoaded();
    }

    /** After delay milliseconds, shows the loaded interstitial and counts the show for the slot. */
    static void show(final Activity activity, long delay, final String slot) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded(activity)) {
                    return;
                }
                interstitial.show(activity, REQUEST_CODE);
                launchShows.put(slot, showsInLaunch(activity, slot) + 1);
                prefs(activity).edit()
                        .putLong("shows" + slot, allShows(activity, slot) + 1)
                        .putLong("shownat" + slot, System.currentTimeMillis())
                        .apply();
            }
        }, delay);
    }

    /** Drops the loaded interstitial. */
    static void drop(Activity activity) {
        interstitial = null;
        loadedSlot = "";
    }

    /** The slot's shows in this launch. */
    static long showsInLaunch(Context context, String slot) {
        Long shows = launchShows.get(slot);
        return shows == null ? 0 : shows;
    }

    /** The slot's shows in all launches. */
    static long allShows(Context context, String slot) {
        return prefs(context).getLong("shows" + slot, 0);
    }

    /**
     * Whether the slot may show now: this launch's roll "moment" + slot is at most rollLimit, the
     * launch count "ancient" is at least minLaunches, and the slot last showed at least waitSeconds
     * seconds ago, or never.
     */
    static boolean mayShow(Context context, String slot, long rollLimit, long minLaunches, long waitSeconds) {
        SharedPreferences prefs = prefs(context);
        return prefs.getLong("moment" + slot, 0) <= rollLimit
                && prefs.getLong("ancient", 0) >= minLaunches
                && (!prefs.contains("shownat" + slot)
                || System.currentTimeMillis() - prefs.getLong("shownat" + slot, 0) >= waitSeconds * 1000);
    }

    /** Takes the result of the interstitial screen: the shown interstitial is gone. */
    static void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            interstitial = null;
            loadedSlot = "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("showtimes", Context.MODE_PRIVATE);
    }
}
