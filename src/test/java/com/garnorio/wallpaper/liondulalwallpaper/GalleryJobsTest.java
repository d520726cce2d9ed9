/*
 * Each test launches the activity through Robolectric's setup, acts on one of its views, and
 * checks what that left behind: the "showtimes" preferences, the views, files in Downloads or the
 * cache, content-resolver inserts, and the intents the activity started. Robolectric gives every
 * test a fresh application, so the counters in "showtimes" start at zero and the asserted values
 * of 1 and 2 come from that test alone. The confirmation checks follow the started intent into
 * haroon, so they cover the hand-off between the two screens as well as the stored text.
 */
package com.garnorio.wallpaper.liondulalwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Launch, browse, set wallpaper, save, share, and the confirmation screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("showtimes", Context.MODE_PRIVATE);

    /**
     * setup() drives create, start and resume, so the gallery and its buttons are in place when
     * this returns.
     */
    private omissions launch() {
        return Robolectric.buildActivity(omissions.class).setup().get();
    }

    /**
     * Consumes the next started intent, so a test must first clear anything started before the
     * action it checks, as the save tests do.
     */
    private String haroonText(omissions activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(haroon.class.getName(), next.getComponent().getClassName());
        // haroon's content view is a bare TextView, so it is child 0 of android.R.id.content.
        haroon screen = Robolectric.buildActivity(haroon.class, next).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private File[] downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
    }

    @Test
    public void launchReadsTheSettingsCountsTheLaunchAndShowsTheGallery() {
        omissions activity = launch();
        // Launch stores a non-empty "kanu" and raises the launch count "ancient" from 0 to 1.
        assertFalse(prefs.getString("kanu", "").isEmpty());
        assertEquals(1, prefs.getLong("ancient", 0));
        // The roll is kept per slot, under "moment" plus the slot named by "whois", and must lie
        // between 1 and the "grande" value.
        long roll = prefs.getLong("moment" + prefs.getString("whois", ""), 0);
        assertTrue(roll >= 1 && roll <= Long.parseLong(prefs.getString("grande", "")));
        Gallery gallery = activity.findViewById(R.id.sued);
        assertEquals(app.getResources().getStringArray(R.array.detected).length, gallery.getCount());

        // A second launch in the same test finds the stored count and raises it to 2 rather than
        // setting it to 1 again.
        launch();
        assertEquals(2, prefs.getLong("ancient", 0));
    }

    @Test
    public void selectingAnItemLoadsItsFullImageIntoThePreview() {
        // Running AsyncTask work inline puts the background image load on the calling thread; the
        // idle that follows then delivers the result it posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        omissions activity = launch();
        ((Gallery) activity.findViewById(R.id.sued)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        ImageView preview = activity.findViewById(R.id.rutland);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Position 2 must map to R.drawable.crimson; the shadow bitmap records the resource it was
        // decoded from.
        assertEquals(R.drawable.crimson, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void setWallpaperSetsTheImageCountsItAndOpensTheConfirmation() {
        omissions activity = launch();
        activity.findViewById(R.id.balanath).performClick();

        // The wallpaper manager's shadow keeps the bitmap set for the system screen, so the test
        // can read back what the click set.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(160, wallpaper.getHeight());
        // One set raises both "tray" and "higher" from 0 to 1.
        assertEquals(1, prefs.getLong("tray", 0));
        assertEquals(1, prefs.getLong("higher", 0));
        assertEquals(prefs.getString("damages", null), haroonText(activity));
    }

    @Test
    public void saveAsksForPermissionThenCopiesTheImageToDownloads() throws Exception {
        omissions activity = launch();
        activity.findViewById(R.id.pointer).performClick();
        // Without the permission, the first click only asks for it; nothing is saved until the
        // result arrives.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears anything started so far, so haroonText later sees only the confirmation that the
        // save itself starts.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(0, downloads().length);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, since Robolectric shows no permission dialog.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The first insert is the media record of the saved file; its "_data" column holds the
        // file's path.
        ContentValues record = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        File saved = new File(record.getAsString("_data"));
        // Exactly one file in Downloads, and it is the recorded one.
        assertArrayEquals(new File[] {saved}, downloads());
        try (InputStream image = app.getResources().openRawResource(R.drawable.amber)) {
            // The bytes equal the raw resource, so the image is copied as is, not decoded and
            // re-encoded.
            assertArrayEquals(image.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        assertEquals("image/*", record.getAsString("mime_type"));
        assertEquals(1, prefs.getLong("accredited", 0));
        assertEquals(1, prefs.getLong("viability", 0));
        // The confirmation text ends with the saved file's name.
        assertTrue(haroonText(activity).endsWith(saved.getName()));
    }

    @Test
    public void aRefusedPermissionSavesNothing() {
        omissions activity = launch();
        activity.findViewById(R.id.pointer).performClick();
        shadowOf(activity).clearNextStartedActivities();
        // A denied result must leave no file, no media record and no confirmation screen.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(0, downloads().length);
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWritesThePngAndOffersItThroughTheFileProvider() {
        // The permission is granted before launch, so the click goes straight to writing the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        omissions activity = launch();
        activity.findViewById(R.id.thorough).performClick();

        // The PNG is written under the cache's "images" directory, which the FileProvider serves.
        File png = new File(new File(app.getCacheDir(), "images"), "image.png");
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is the content URI of that file; the
        // authority is the package name and the path keeps "images/image.png".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.garnorio.wallpaper.liondulalwallpaper/images/image.png", stream.toString());
    }
}
