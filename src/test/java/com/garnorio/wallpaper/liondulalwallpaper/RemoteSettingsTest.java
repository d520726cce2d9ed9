/*
 * These tests drive the activity's launch against the in-process database and check three results:
 * the local version "attract" and state "summit" in "showtimes", obese.loadedSlot, and whether the
 * interstitial screen was started. Database answers are posted to the main looper, so every launch
 * and every remote read idles the looper before anything is asserted. The database is a
 * process-wide singleton, so @Before removes the node, letting each test begin with an empty
 * remote. Play services are present only in tests that name PlayServicesPresent; without them and
 * without a network, launch falls back to the stored state and writes nothing to the remote.
 */
package com.garnorio.wallpaper.liondulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import adnetwork.Interstitial;

/** The remote settings at launch, and the interstitials that those settings rule. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /** kanu + planetary in res/raw/charu. */
    private static final String NODE = "wallpapers/liondulal";
    /** A slot's rules (winston) that let it show twice in this launch, with no wait before it. */
    private static final String SHOW_TWICE = "2,10,100,1,0,app,unit,0";

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("showtimes", Context.MODE_PRIVATE);

    @Before
    public void emptyRemote() {
        FirebaseDatabase.getInstance().getReference(NODE).setValue(null);
    }

    /**
     * Builds a state with a roll limit of 100, with 10 gallery cells before the first interstitial
     * and 20 before each later one, and with the given rules for the unleashed21 and unleashed22
     * slots; the other slots stay null.
     */
    private static apartment state(String slot3Rules, String slot4Rules) {
        apartment state = new apartment();
        state.alone = 100;
        state.within = 10;
        state.vivo = 20;
        state.ahijit = "standard";
        state.unleashed21 = slot3Rules;
        state.unleashed22 = slot4Rules;
        return state;
    }

    /**
     * Writes the node as a tents, with redirected as its version.
     */
    private static void putRemote(long version, String slot3Rules, String slot4Rules) {
        tents node = new tents();
        node.beginning = state(slot3Rules, slot4Rules);
        node.redirected = version;
        FirebaseDatabase.getInstance().getReference(NODE).setValue(node);
    }

    /**
     * The listener writes into a one-element array because an anonymous class can only read
     * effectively final locals. The answer is posted, not delivered at once, so the idle must come
     * before the cast. The result is null where nothing is stored.
     */
    private static <T> T remote(String path, final Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    /**
     * The idle delivers the remote read that launch starts, so the version check and any preload
     * are finished on return.
     */
    private static ActivityController<omissions> launch() {
        ActivityController<omissions> controller = Robolectric.buildActivity(omissions.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Whether the activity started the ad network's interstitial screen, which it then returns. */
    private static ShadowActivity.IntentForResult adShown(Activity activity) {
        // Pops the next intent started for a result; null means no interstitial was shown.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            assertEquals(Interstitial.Screen.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(obese.REQUEST_CODE, started.requestCode);
        }
        return started;
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void anEmptyRemoteIsSeededWithTheDefaultState() {
        launch();
        // An empty remote is filled with the default state at version 100, and the local version
        // becomes 100 too.
        assertEquals(Long.valueOf(100), remote(NODE + "/redirected", Long.class));
        assertEquals(10, remote(NODE, tents.class).beginning.within);
        assertEquals(100, prefs.getLong("attract", 0));
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void theRemoteVersionDecidesWhetherTheLocalStateStays() {
        // Remote versions 999 and 100 both leave the local version at 100 and preload nothing;
        // version 2 is taken over, and its slot-4 rules preload the "whois" slot.
        putRemote(999, "", SHOW_TWICE);
        launch();
        assertEquals(100, prefs.getLong("attract", 0));
        assertEquals("", obese.loadedSlot);

        putRemote(100, "", SHOW_TWICE);
        launch();
        assertEquals(100, prefs.getLong("attract", 0));
        assertEquals("", obese.loadedSlot);

        putRemote(2, "", SHOW_TWICE);
        launch();
        assertEquals(2, prefs.getLong("attract", 0));
        assertEquals(SHOW_TWICE, new Gson().fromJson(prefs.getString("summit", ""), apartment.class).unleashed22);
        assertEquals(prefs.getString("whois", null), obese.loadedSlot);
    }

    private void assertLocalStateApplied() {
        // Stores a state whose slot-4 rules allow a show, then launches; the preload has to come
        // from this local copy, because the remote stays empty.
        prefs.edit().putString("summit", new Gson().toJson(state("", SHOW_TWICE))).putLong("attract", 100).apply();
        launch();
        assertEquals(prefs.getString("whois", null), obese.loadedSlot);
        assertNull(remote(NODE, tents.class));
    }

    @Test
    public void withoutPlayServicesTheLocalStateIsApplied() {
        assertLocalStateApplied();
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void withoutNetworkTheLocalStateIsApplied() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device appear offline, even though Play services are
        // present.
        shadowOf(network).setActiveNetworkInfo(null);
        assertLocalStateApplied();
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void slot4IsPreloadedShownPastTheGalleryCellsAndLoadedAgainAfterItsResult() {
        putRemote(2, "", SHOW_TWICE);
        ActivityController<omissions> controller = launch();
        omissions activity = controller.get();
        String slot4 = prefs.getString("whois", null);
        assertEquals(slot4, obese.loadedSlot);

        Gallery gallery = activity.findViewById(R.id.sued);
        Adapter cells = gallery.getAdapter();
        // Each getView call on a cell raises scrollCount; even after 15 cells no interstitial has
        // been started yet.
        while (activity.scrollCount < 10 + 5) {
            cells.getView(0, null, gallery);
        }
        assertNull(adShown(activity));
        // The next cell starts the show; show posts it to the main looper even at 0 delay, so the
        // idle is needed.
        cells.getView(0, null, gallery);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ad = adShown(activity);
        assertEquals(1, obese.showsInLaunch(activity, slot4));

        // The activity is paused while the ad screen covers it. The result reaches obese.onResult,
        // which clears the loaded slot, and resume loads the slot again.
        controller.pause();
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, null);
        assertEquals("", obese.loadedSlot);
        controller.resume();
        assertEquals(slot4, obese.loadedSlot);
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void theLaunchInterstitialShowsOnlyWhenMayShowAndThePurchaseCheckAllowIt() {
        // The launch interstitial uses the "fudge" slot; its rules allow one show per launch, with
        // a 3600-second wait between shows.
        putRemote(2, "1,10,100,1,3600,app,unit,0", "");
        assertNotEquals(null, adShown(launch().get()));
        assertEquals(1, obese.allShows(RuntimeEnvironment.getApplication(), prefs.getString("fudge", null)));
        // It showed less than 3600 seconds ago.
        assertNull(adShown(launch().get()));

        // The same slot under SHOW_TWICE rules, which have a 0-second wait, shows again.
        putRemote(3, SHOW_TWICE, "");
        assertNotEquals(null, adShown(launch().get()));
        // This launch's roll is above 0.
        putRemote(4, "1,10,0,1,0,app,unit,0", "");
        assertNull(adShown(launch().get()));
        // Fewer than 99 launches.
        putRemote(5, "1,10,100,99,0,app,unit,0", "");
        assertNull(adShown(launch().get()));

        // With "somewhat" set to 1, even SHOW_TWICE rules show nothing.
        prefs.edit().putLong("somewhat", 1).apply();
        putRemote(6, SHOW_TWICE, "");
        assertNull(adShown(launch().get()));
    }
}
