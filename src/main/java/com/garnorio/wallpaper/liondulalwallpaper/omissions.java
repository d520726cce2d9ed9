/*
 * Shows a gallery of bundled images, previews the selected one full size, and lets the user set it
 * as wallpaper, save it to Downloads or share it. On create it copies key/value pairs from a raw
 * resource into the "showtimes" SharedPreferences, reads them into string fields, and keeps a
 * settings record (apartment) as JSON under "summit" with its version under "attract". When a
 * network and Play services are present, that version is compared with one in Firebase Realtime
 * Database, which may upload defaults or replace the local record. applySettings then uses the
 * record to drive the obese helper for slots slot3 and slot4. Gallery scrolling and later resumes
 * check the same record again, and every preference batch is applied and prefs reopened before the
 * next read.
 */
package com.garnorio.wallpaper.liondulalwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class omissions extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener
{

    /**
     * Counts showInterstitial triggers from ImageAdapter.getView; while it is 0 the first
     * threshold (stored.within) applies, after that stored.vivo.
     */
    long swapCount;
    /**
     * Counts onResume calls; the first resume, which follows onCreate, takes no action.
     */
    long resumeCount;


    // миниатюры для галереи
    private ArrayList<Integer> thumbIds;
    // полноразмерные картинки
    private ArrayList<Integer> resourceIds;

    // загрузчик Bitmap.
    private BitmapLoader loadTask;
    boolean loading;

    // если true, новая загрузка Bitmap не запускается
    boolean busy;

    // параметр текущего Bitmap, который используется в приложении
    private Bitmap currentBitmap;

    private Gallery gallery;

    // ImageView, где показывается текущий Bitmap
    private ImageView previewView;
    String emptyText;
    /**
     * Incremented on every gallery getView and reset to 0 when an interstitial check fires, so it
     * measures views since the last trigger.
     */
    int scrollCount = 0;

    String jenkinsExpected;
    /**
     * Default text for the numeric preference keys: if "grande" or "london" is missing, this value
     * is parsed instead.
     */
    String spiral;
    String slot1;
    String slot2;
    String jenkinsValue;
    String slot3;
    String slot4;
    String etiology;
    String slot5;
    String slot6;
    String induhasan;
    String slot7;
    String slot8;
    /**
     * Prefix of the Firebase path; the full node is firebaseRoot plus the "planetary" preference,
     * and the version lives in its "redirected" child.
     */
    String firebaseRoot;
    String longevity;
    String ignored;
    String jobs;
    String packed;
    String imagined;
    String checkout;
    /**
     * Base name of the shared image file, also used as the MIME type prefix in insertMediaRecord.
     */
    String fileBase;
    /**
     * Name of the subdirectory under getCacheDir() that holds the image written for sharing.
     */
    String cacheDir;
    String extension;
    String folder;
    String whale;
    String separator;
    String fileExtension;
    String suffix;
    String dataColumn;
    String timestampColumn;
    String mimeColumn;

    FirebaseDatabase database;
    DatabaseReference remoteRef;
    /**
     * Null until the single-value listener in onCreate delivers the remote version, or replaces a
     * missing one with defaultVersion.
     */
    Long remoteVersion;
    boolean remoteLoaded;
    /**
     * Parsed from the "grande" preference, like maxRoll; it is both the version given to default
     * records and the minimum local version that counts as usable when the remote check fails.
     */
    long defaultVersion;
    /**
     * 0 when no record is stored yet; onCreate then writes defaults and raises it to
     * defaultVersion.
     */
    Long localVersion;
    long startTime;
    tents localWallpaper;
    apartment localState;
    /**
     * Most recently parsed "summit" record; applySettings, showInterstitial and
     * ImageAdapter.getView reassign it, and onResume reads it.
     */
    apartment stored;
    tents pendingLocal;
    String ratio;
    String motions;
    String resourceType;
    String chooserTitle;
    /**
     * Upper bound for the random rolls in onCreate, and passed as the PNG quality in shareImage,
     * where PNG compression ignores quality.
     */
    int maxRoll;
    SharedPreferences.Editor editor;
    /**
     * This launch's roll in 1..maxRoll, compared with stored.alone in applySettings.
     */
    long roll;
    SharedPreferences prefs;
    int requestCode;
    /**
     * Remembers which button asked for storage permission: 1 means save, 2 means share, read back
     * in onRequestPermissionsResult.
     */
    int permissionAction;
/**
 * Set by saveImageToDownloads and read by recordAndOpen, so it holds the name of the last image
 * saved.
 */
String fileName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        swapCount = 0;


         // prefs must exist before loadConfigFromRaw, because that method calls prefs.edit() to
         // store the decoded pairs.
         prefs =
                getSharedPreferences("showtimes",
                        MODE_PRIVATE);

         editor = prefs.edit();


        // Runs before every prefs.getString below, since those keys come from the raw resource.
        loadConfigFromRaw();

        emptyText = "";
        spiral = prefs.getString("spiral", emptyText);

        ratio = prefs.getString("ratio", emptyText);
        jenkinsExpected = prefs.getString("nolan", emptyText);
        slot1 = prefs.getString("argument", emptyText);
        slot2 = prefs.getString("laabh", emptyText);
        jenkinsValue = prefs.getString("approves", emptyText);
        slot3 = prefs.getString("fudge", emptyText);
        slot4 = prefs.getString("whois", emptyText);
        etiology = prefs.getString("etiology", emptyText);
        slot5 = prefs.getString("heer", emptyText);
        slot6 = prefs.getString("stays", emptyText);
        induhasan = prefs.getString("induhasan", emptyText);
        slot7 = prefs.getString("arrow", emptyText);
        slot8 = prefs.getString("bill", emptyText);
        firebaseRoot = prefs.getString("kanu", emptyText);
        longevity = prefs.getString("longevity", emptyText);
        jobs = prefs.getString("jobs", emptyText);
        packed = prefs.getString("packed", emptyText);
        imagined = prefs.getString("imagined", emptyText);
        checkout = prefs.getString("checkout", emptyText);
        fileBase = prefs.getString("priests", emptyText);
        cacheDir = prefs.getString("samoa", emptyText);
        extension = prefs.getString("popup", emptyText);
        folder = prefs.getString("soluble", emptyText);
        whale = prefs.getString("whale", emptyText);
        separator = prefs.getString("billion", emptyText);
        fileExtension = prefs.getString("utkarsha", emptyText);
        suffix = prefs.getString("ifdef", emptyText);
        dataColumn = prefs.getString("prasham", emptyText);
        timestampColumn = prefs.getString("processed", emptyText);
        mimeColumn = prefs.getString("pierce", emptyText);

                ratio = prefs.getString("ratio", emptyText);
                motions = prefs.getString("motions", emptyText);
                resourceType = prefs.getString("roadside", emptyText);
                chooserTitle = prefs.getString("live", emptyText);

                // Long.parseLong and Integer.parseInt throw NumberFormatException on non-numeric
                // text, and nothing here catches it, so a bad "grande" or "london" value stops
                // onCreate.
                defaultVersion = Long.parseLong(prefs.getString("grande", spiral));
                startTime = Long.parseLong(prefs.getString("london", spiral));
                maxRoll = Integer.parseInt(prefs.getString("grande", spiral));
                maxRoll = Integer.parseInt(prefs.getString("grande", spiral));

        int versionCode =0;
        try {
             versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;

        // Starts the obese helper before any other obese call made by this activity.
        obese.start( this );


        Random rand = new Random();
        // Random.nextInt(bound) throws unless maxRoll is positive, so roll is always in
        // 1..maxRoll. applySettings compares it with stored.alone. Example: maxRoll 100 and
        // alone 30 keep "exemption" true for rolls 1..30, about 30% of launches.
        roll = rand.nextInt(maxRoll)+1;


                // A new batch: "ancient" counts launches across runs, while "tray", "accredited"
                // and "exclude" restart at 0 every launch.
                editor = prefs.edit();
                editor.putString("jenkins", jenkinsValue);
                editor.putLong("ancient", prefs.getLong("ancient", 0L) + 1);
                editor.putLong("tray", 0);
                editor.putLong("accredited", 0);
                editor.putLong("exclude", 0);

        rand = new Random();
        // Each slot key gets its own "moment" value in 1..maxRoll, drawn independently of roll.
        editor.putLong("moment" + slot1, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot2, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot3, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot4, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot5, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot6, rand.nextInt(maxRoll)+1);

        rand = new Random();
        editor.putLong("moment" + slot7, rand.nextInt(maxRoll)+1);
        rand = new Random();
        editor.putLong("moment" + slot8, rand.nextInt(maxRoll)+1);

        // Both flags are reset on every launch. applySettings may later clear "exemption" or set
        // "completely" for this run only.
        editor.putBoolean("exemption", true);
        editor.putBoolean("completely", false);

                // Copies "fallen" into "version"; apply() is asynchronous, so prefs is reopened
                // before the later reads.
                editor.putString("version", prefs.getString("fallen", emptyText));
                editor.apply();
        prefs =
                getSharedPreferences("showtimes",
                        MODE_PRIVATE);
        // Builds the gallery before the remote check, so the UI appears whatever the network
        // result.
        setupView();


                String json = prefs.getString("summit", emptyText);

                localWallpaper = new tents();
                localVersion = 0L;
                // A stored record is parsed only when "summit" is non-empty; otherwise
                // localWallpaper keeps an empty beginning and localVersion stays 0.
                if (!json.equals( emptyText))
                {
                    localWallpaper.beginning = new Gson().fromJson(json, apartment.class);
                    localVersion = prefs.getLong("attract", 0);
                    localWallpaper.redirected = localVersion;
                }


                // With no record, or "attract" set to 0, defaults are written locally and
                // localVersion becomes defaultVersion, so the later version checks pass.
                if (localVersion == 0)
                {
                    saveLocalState();
                    localVersion = defaultVersion;
                }


        if (isNetworkAvailable())
        {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;
                    database =
                            FirebaseDatabase.getInstance();
                    // The listener reads only the "redirected" child, so the first round trip
                    // fetches just the version number and not the whole record.
                    remoteRef = database.getReference(firebaseRoot +
                            prefs.getString("planetary", emptyText)).child("redirected");
                    remoteLoaded = false;
                    remoteRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            remoteLoaded = true;
                            remoteVersion = dataSnapshot.getValue(Long.class);

                            // A missing remote version means the node is empty: defaults are
                            // uploaded and then treated as the remote version, which can then
                            // match a freshly saved local record.
                            if (remoteVersion == null) {
                                uploadLocalState();
                                remoteVersion = defaultVersion;
                            }


                            // Equal versions use the local record as it is. Remote 999 accepts any
                            // local version of at least defaultVersion; with defaultVersion 3,
                            // local 5 and remote 999 this branch applies, while local 7 against
                            // remote 8 goes to fetchRemote.
                            if (remoteVersion.equals(localVersion)) {
                                applySettings();
                            } else if (remoteVersion == 999 && (localVersion >= defaultVersion)) {
                                applySettings();
                            } else {
                                fetchRemote();
                            }
                        }


                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            remoteLoaded = true;
                            // Error toasts are shown only when "completely" is true.
                            // applySettings sets it, and onCreate clears it on every launch.
                            if (prefs.getBoolean("completely", false)) {
                                Toast.makeText(omissions.this, databaseError.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // On a failed read, the local record is used only if its version has
                            // reached defaultVersion.
                            if (localVersion >= defaultVersion) {
                                applySettings();
                            }
                        }
                    });
                }
                else
                {
                    // Without Play services, the same local fallback rule is used as on a database
                    // error.
                    if (prefs.getBoolean("completely", false)) {
                        Toast.makeText(omissions.this, "berlin",
                                Toast.LENGTH_LONG).show();
                    }
                    if (localVersion >= defaultVersion) {
                        applySettings();
                    }

            }
            }
            catch (Exception ex)
                {
                    // Any exception thrown while setting up Firebase falls back to the local
                    // record under the same version rule.
                    if (prefs.getBoolean("completely", false)) {
                        Toast.makeText(omissions.this, ex.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    if (localVersion >= defaultVersion) {
                        applySettings();
                    }
                }

        }
        else
        {

            // Offline launches skip Firebase entirely and rely on the local version check.
            if (localVersion >= defaultVersion) {
                applySettings();
            }
        }
    }


    /**
     * The result comes back to onRequestPermissionsResult, which checks only the first grant
     * result.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, requestCode);
    }
    /**
     * Scratch record shared by uploadLocalState and saveLocalState; each call replaces it.
     */
    apartment st;
    /**
     * Builds the default record from preference keys and writes it, wrapped in tents with version
     * defaultVersion, over the whole node, parent of "redirected". A missing numeric key throws
     * NumberFormatException inside the Firebase callback, outside onCreate's try.
     */
    private void uploadLocalState() {
        st = new apartment();
        st.alone = Long.parseLong(prefs.getString("metabolism", emptyText));
        st.middlesex = 0;
        st.within = Long.parseLong(prefs.getString("initiating", emptyText));
        st.vivo = Long.parseLong(prefs.getString("semantics", emptyText));
        st.liberties = Long.parseLong(prefs.getString("reload", emptyText));
        st.casper = (prefs.getString("circa", emptyText));
        st.knob = (prefs.getString("hall", emptyText));
        st.cramer = (prefs.getString("thereafter", emptyText));
        st.ahijit = imagined;
        st.unleashed11 = emptyText;
        st.unleashed12 = emptyText;
        st.unleashed21 = emptyText;
        st.unleashed22 = emptyText;
        st.unleashed31 = emptyText;
        st.unleashed32 = emptyText;
        st.unleashed41 = emptyText;
        st.unleashed42 = emptyText;
        tents wallpaper = new tents();
        wallpaper.redirected = defaultVersion;
        wallpaper.beginning = st;
        database.getReference(firebaseRoot +
                prefs.getString("planetary", emptyText)).setValue(wallpaper);
    }

    /**
     * Builds the same default record as uploadLocalState but stores it locally: the record as JSON
     * in "summit" and defaultVersion in "attract", since no tents wrapper is kept locally.
     */
    private void saveLocalState()
    {
        st = new apartment();
        st.alone = Long.parseLong(prefs.getString("metabolism", emptyText));
        st.middlesex = 0;
        st.within = Long.parseLong(prefs.getString("initiating", emptyText));
        st.vivo = Long.parseLong(prefs.getString("semantics", emptyText));
        st.liberties = Long.parseLong(prefs.getString("reload", emptyText));
        st.casper = (prefs.getString("circa", emptyText));
        st.knob = (prefs.getString("hall", emptyText));
        st.cramer = (prefs.getString("thereafter", emptyText));
        st.ahijit = imagined;
        st.unleashed11 = emptyText;
        st.unleashed12 = emptyText;
        st.unleashed21 = emptyText;
        st.unleashed22 = emptyText;
        st.unleashed31 = emptyText;
        st.unleashed32 = emptyText;
        st.unleashed41 = emptyText;
        st.unleashed42 = emptyText;
        editor.putLong("attract", defaultVersion);
        editor.putString("summit", new Gson().toJson(st));
        editor.apply();
        prefs = getSharedPreferences("showtimes", MODE_PRIVATE);
    }

    /**
     * Reads the whole remote node as tents and replaces "summit" and "attract" with it. A null
     * snapshot leaves the local state unchanged and skips applySettings.
     */
    private void fetchRemote() {
        database.getReference(firebaseRoot + prefs.getString("planetary", emptyText)).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pendingLocal = null;
                // Firebase maps the snapshot's children onto tents fields; an empty node gives
                // null.
                pendingLocal = dataSnapshot.getValue(tents.class);
                if (pendingLocal != null) {
                    editor = prefs.edit();
                    // Only the inner record is stored as JSON; its version goes separately into
                    // "attract", matching how onCreate reads it back.
                    editor.putString("summit", new Gson().toJson(pendingLocal.beginning));
                    editor.putLong("attract", pendingLocal.redirected);
                    editor.apply();
                    prefs = getSharedPreferences("showtimes", MODE_PRIVATE);
                    applySettings();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // A cancelled fetch shows a toast but does not call applySettings, so the local
                // record goes unused this launch.
                Toast.makeText(omissions.this, "canada",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Applies the stored record for this launch: it may clear "exemption" and set "completely",
     * then, unless "completely" was set, loads or preloads for slot3 and slot4 through obese.
     */
    private void applySettings() {
        prefs.getString("summit", emptyText);
        stored = new Gson().fromJson(prefs.getString("summit", emptyText), apartment.class);

        // Example: roll 70 with alone 30 clears "exemption", which blocks both slot blocks below
        // and every later interstitial check this launch.
        if (roll > stored.alone)
        {
            editor.putBoolean("exemption", false);
            editor.apply();
            prefs = getSharedPreferences("showtimes", MODE_PRIVATE);
        }
        // A record whose ahijit matches packed turns on error toasts and skips both slot blocks;
        // default records carry imagined in ahijit.
        if (stored.ahijit.equals(packed))
        {
            editor.putBoolean("completely", true);
            editor.apply();
            prefs = getSharedPreferences("showtimes", MODE_PRIVATE);
        }
        else {
            // winston is given "" in place of null, so a record lacking unleashed21 still builds
            // settings.
            if (stored.unleashed21 == null) {
                stored.unleashed21 = "";
            }
            winston stg = new winston(stored.unleashed21);
            // The && conditions short-circuit, so obese.mayShow runs only after the counts,
            // "somewhat" (must be below 1) and "exemption" checks pass.
            if (obese.showsInLaunch(this, slot3) < stg.maxInLaunch
                    && obese.allShows(this, slot3) < stg.maxInAll
                    && prefs.getLong("somewhat"
                    , 0) < 1
                    && prefs.getBoolean("exemption", false)
                    && obese.mayShow(this, slot3, stg.rollLimit, stg.minLaunches, stg.waitSeconds)) {
                // The app id is set before each load, because slot3 and slot4 may carry different
                // app ids in their settings.
                obese.setAppId(stg.appId);
                obese.loadAndShow(stg.unitId, this, stg.delay, slot3);
            }


            if (stored.unleashed22 == null) {
                stored.unleashed22 = "";
            }
            // The slot4 block has no obese.mayShow check, unlike the slot3 block.
            stg = new winston(stored.unleashed22);
            if (obese.showsInLaunch(this, slot4) < stg.maxInLaunch
                    && obese.allShows(this, slot4) < stg.maxInAll
                    && prefs.getLong("somewhat"
                    , 0) < 1
                    && prefs.getBoolean("exemption", false)) {
                obese.setAppId(stg.appId);
                // Only preloads slot4; showing happens later through showInterstitial or is
                // refreshed in onResume.
                obese.preload(stg.unitId, this, slot4);
            }
        }
    }
    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; the read permission is requested along with it but
     * not tested here.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Устанавливает текущий Bitmap <code>bitmap</code>
     */
    static void setCurrentBitmap(omissions activity, Bitmap bitmap) {
        // Static helper that BitmapLoader uses to store the decoded preview on the activity.
        activity.currentBitmap = bitmap;
    }

    /**
     * Устанавливает задание для загрузки Bitmap <code>task</code>
     */
    static void setLoadTask(omissions activity, BitmapLoader task) {
        activity.loadTask = task;
    }

    /**
     * Sets the full-size raw image at the gallery position as wallpaper; try-with-resources closes
     * the stream, and on IOException the error is only logged and haroon is not opened.
     */
    private void setWallpaperAt(int position)
    {
        try (InputStream wallpaper = this.getResources().openRawResource(resourceIds
                .get(position)))
        {
            setWallpaper(wallpaper);
            setResult(Activity.RESULT_OK);
            saveAndOpenHaroon();

        }
        catch (IOException e)
        {
            Log.e("snorkeling", e.getMessage());
        }
    }

    /**
     * Shows the preloaded slot4 item when the same limits as applySettings pass and obese reports
     * it loaded; the record is parsed again so changes from fetchRemote are seen.
     */
    private void showInterstitial()
    {
        stored = new Gson().fromJson(prefs.getString("summit", emptyText), apartment.class);
        if (stored.unleashed22 == null)
        {
            stored.unleashed22 = "";
        }
        winston stg = new winston(stored.unleashed22);
        if (obese.showsInLaunch(this, slot4) < stg.maxInLaunch
                && obese.allShows(this, slot4) < stg.maxInAll
                && prefs.getLong("somewhat"
                , 0) < 1
                && prefs.getBoolean("exemption", false)
                && obese.mayShow(this, slot4, stg.rollLimit, stg.minLaunches, stg.waitSeconds)
                && obese.isLoaded(this))
        {
            obese.show(this, stg.delay, slot4);

        }
    }

    /**
     * Resolves each name in the two string arrays to a resource id of type resourceType; names
     * with no such resource (id 0) are skipped, so positions in resourceIds line up with
     * R.array.detected only when every name resolves.
     */
    private void collectResourceIds(Resources res, String pkg, int detectedArrayRes, int dinnerArrayRes) {
        for (final String name : res.getStringArray(detectedArrayRes)) {
            final int res_id =
                    res.getIdentifier(name, resourceType,
                            pkg);
            if (res_id != 0) {
                resourceIds.add(res_id);
            }
        }

        for (final String name : res.getStringArray(dinnerArrayRes)) {
            final int res_id =
                    res.getIdentifier(name, resourceType,
                            pkg);
            if (res_id != 0) {
                thumbIds.add(res_id);
            }
        }
    }

    /**
     * thumbIds feeds the gallery and resourceIds the full-size images, and both are read with the
     * same gallery position, so the two arrays must list images in the same order.
     */
    private void initResourceLists() {
        final Resources res = getResources();

        thumbIds = new ArrayList<Integer>(24);
        resourceIds = new ArrayList<Integer>(24);
        collectResourceIds(res, getPackageName(), R.array.detected, R.array.dinner);
    }

    /**
     * "tray" is reset every launch in onCreate, while "higher" is never reset, so it counts
     * wallpaper sets across launches.
     */
    public void saveAndOpenHaroon() {
        editor = prefs.edit();
        editor.putString( "synthase" , prefs.getString("damages", emptyText));
        editor.putLong("tray", prefs.getLong("tray", 0L) + 1);
        editor.putLong("higher", prefs.getLong("higher", 0L) + 1);
        editor.apply();
        prefs = getSharedPreferences("showtimes", MODE_PRIVATE);

        startActivity( new Intent( this, haroon.class ) );
    }
    /**
     * fileName must already be set by saveImageToDownloads, which is why onClick calls that first,
     * and only once it has saved the file.
     * The path recorded here repeats the one used for the saved file.
     */
    public void recordAndOpen()
    {
        // As in saveAndOpenHaroon, "accredited" counts saves in this launch only, and "viability"
        // counts them across launches.
        editor = prefs.edit();
        editor.putString("synthase"
                , prefs.getString("alleged", emptyText) +
                        prefs.getString("theo", emptyText) +
                        folder + fileName + extension + suffix);
        editor.putLong("accredited", prefs.getLong("accredited", 0L) + 1);
        editor.putLong("viability", prefs.getLong("viability", 0L) + 1);
        editor.apply();
        prefs = getSharedPreferences("showtimes", MODE_PRIVATE);

        startActivity(new Intent(this, haroon.class));
    }

    @Override
    public void onClick(View view) {
        // All three buttons act on the gallery's current selection.
        switch (view.getId())
        {
            case R.id.balanath:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;

            case R.id.pointer:
                // From Android 6.0 storage permission is granted at runtime; on older versions it
                // is granted at install, so the save runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (hasStoragePermission())
                    {
                        if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                        {
                            recordAndOpen();
                        }

                        break;
                    }
                    else
                    {
                        // The save is retried from onRequestPermissionsResult once the user grants
                        // access.
                        permissionAction = 1;
                        requestStoragePermission();
                        break;
                    }
                }
                else
                {
                    if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                    {
                        recordAndOpen();
                    }
                    break;
                }

            case R.id.thorough:
        // Same permission pattern as the save button, with action code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (hasStoragePermission())
            {
                shareImage(gallery.getSelectedItemPosition());
            }
            else
            {
                permissionAction = 2;
                requestStoragePermission();
            }
        }
        else
        {
            shareImage(gallery.getSelectedItemPosition());
        }
                break;
            default:
                break;
        }
    }



    /**
     * Decodes the raw image, writes it as PNG into the cache subdirectory, and shares it through a
     * FileProvider URI; the file path built with separator must name the same file as new
     * File(imagePath, ...) below.
     */
    private void shareImage(int position)
    {
        InputStream source = this.getResources().openRawResource(resourceIds.get(position));
        Bitmap image = BitmapFactory.decodeStream(source);

        File cachePath = null;
        try (source) {
            cachePath = new File(this.getCacheDir(), cacheDir);
            cachePath.mkdirs(); // don't forget to make the directory
            FileOutputStream stream =
                    new FileOutputStream(cachePath
                            + separator
                            + fileBase
                            + extension
                            + fileExtension);
            // If compress or the stream fails, the error is only printed and the share below still
            // points at whatever file already exists.
            image.compress(Bitmap.CompressFormat.PNG, maxRoll, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        File imagePath = new File(this.getCacheDir(), cacheDir);

        // The authority passed here must match the FileProvider declared for this package in the
        // manifest, or getUriForFile throws IllegalArgumentException.
        Uri bmpUri =
                FileProvider.getUriForFile(this,
                        "com.garnorio.wallpaper.liondulalwallpaper",
                        new File(imagePath, fileBase + extension + fileExtension));
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI for the lifetime of the
            // share.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(bmpUri,
                    getContentResolver().getType(bmpUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // Launch sharing dialog for image
            startActivity(Intent.createChooser(shareIntent,
                    chooserTitle));
        }

    }

    /**
     * obese.drop runs before super.onDestroy. The loader is cancelled afterward only if it is
     * still running.
     */
    protected void onDestroy() {
        // Завершить процесс загрузки Bitmap, если он еще идет.
        // Если он завершен - будет уничтожен сборщиком мусора
        obese.drop(this);
        // The loader is cancelled after super.onDestroy(); cancel(true) also interrupts a decode
        // still in progress.
        super.onDestroy();
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    // listener положения ползунка
    public void onItemSelected(AdapterView parent, View v, int position,
                               long id) {


        // если процесс загрузки в Bitmap еще идет - его завершить
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Stops the running decode so its bitmap is discarded and does not replace the newer
            // selection.
            loadTask.cancelDecode();
        }
        // запустить новый процесс загрузки Bitmap
        if (!busy)
            loadTask = (BitmapLoader) new BitmapLoader(this).execute(position);
    }

    @Override
    protected void onResume() {
        // prefs is reopened so that changes written while another activity was in front are seen.
        super.onResume();

        prefs =
                getSharedPreferences("showtimes",
                        MODE_PRIVATE);

        // The second resume usually comes from returning after haroon; from then on the slot4
        // limits are checked again on every resume.
        resumeCount++;
        prefs.getString("jenkins", emptyText).equals(jenkinsExpected);

        if (resumeCount > 1) {
            boolean resumeMode = false;
            if (resumeCount == 2) {
                if (!prefs.getString("jenkins", emptyText).equals(jobs))
                {
                    prefs.getString("jenkins", emptyText).equals(jobs);
                }
                resumeMode = true;
            }

            if (resumeCount > 2)
            {
                resumeMode = true;
            }

            if (resumeMode) {
                if (stored.unleashed22 == null) {
                    stored.unleashed22 = "";
                }
                winston stg = new winston(stored.unleashed22);
                // Same limits as the slot4 block in applySettings, so a cleared "exemption" or a
                // count at its cap stops the preload.
                if (obese.showsInLaunch(this, slot4) < stg.maxInLaunch
                        && obese.allShows(this, slot4) < stg.maxInAll
                        && prefs.getLong("somewhat"
                        , 0) < 1
                        && prefs.getBoolean("exemption", false)) {
                    // An already loaded item is dropped and replaced only if it belongs to another
                    // slot, so a loaded slot4 item is kept.
                    if (obese.isLoaded(this)) {
                        // When obese.isLoaded is true, slot4 is loaded again only if obese.loadedSlot
                        // is not already slot4.
                        if (!obese.loadedSlot.equals( slot4 ))
                        {
                            obese.drop(this);
                            obese.setAppId(stg.appId);
                            obese.preload(stg.unitId, this, slot4);
                        }
                    }
                    else {
                        obese.setAppId(stg.appId);
                        obese.preload(stg.unitId, this, slot4);
                    }
                }
            }
                if (resumeMode != true) {
                    finish();
                }
        }
    }



    /**
     * Continues the action stored in permissionAction; a denial, or an empty result after the
     * dialog is dismissed, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (permissionAction == 1)
            {
                if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                {
                    recordAndOpen();
                }
            }
            if (permissionAction == 2)
            {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to obese.
        obese.onResult( requestCode, resultCode, data );
    }



    /**
     * Copies the raw image at the position into Downloads under the name from R.array.detected,
     * unchanged byte for byte. Example: fileName "sunset" gives the Downloads path plus separator,
     * "theo", folder, "sunset", extension and suffix. Returns false on IOException.
     */
    private boolean saveImageToDownloads(int position)
    {
        InputStream image = this.getResources().openRawResource(resourceIds.get(position));
        BitmapFactory.decodeStream(image);
        fileName = getResources().getStringArray(R.array.detected)[position];
        String path =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
        String destPath = path + separator + prefs.getString("theo", emptyText) +
                            folder + fileName + extension + suffix;
        File destFile = new File(destPath);
        // The source is looked up again by name, so fileName must match a resource of type
        // resourceType, or openRawResource throws.
        InputStream in = getResources().openRawResource
                (getResources().getIdentifier(fileName,
                        resourceType, getPackageName()));

        // try-with-resources closes only image; copyStream closes in.
        try (image) {
            copyStream(in, destFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates missing parent directories, overwrites any existing file and then registers it in
     * the Media Store; an IOException is thrown before that registration and passed to the caller.
     */
    public void copyStream(InputStream input, File file)
            throws IOException {

        //create directories if necessary
        File parent = file.getParentFile();
        if (!parent.exists()) // if directory doesn't exist, make it
            file.getParentFile().mkdirs();

        try (input) {
            if (!file.exists()) // if file doesn't exist, make it
                file.createNewFile();

            // now copy input stream to file
            try (FileOutputStream output = new FileOutputStream(file)) {
                // read returns -1 at end of stream, which ends the loop; a 1 KB buffer bounds
                // memory use whatever the image size.
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = input.read(buffer)) > 0) {
                    output.write(buffer, 0, size);
                }
            }
        }

        // Add information to the Media Store
        insertMediaRecord(file);
    }



    /**
     * Registers the saved file with MediaStore.Images; the column names come from preferences, and
     * the data column key is folder followed by dataColumn.
     */
    private void insertMediaRecord(File file)
    {
        ContentValues values = new ContentValues();

        values.put(folder + dataColumn, file.getAbsolutePath());
        values.put(mimeColumn, fileBase + "/*");
        values.put(timestampColumn, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Returns true if the directory already exists or mkdirs creates it, and false only when
     * creation fails.
     */
    public static boolean ensureDirectory(String
                                                  mFullPath){
        File f=new File(mFullPath);
        if (!f.exists()){
            if (!f.mkdirs()){
                Log.e("taught :: ", "somalia");
                return false;
            }
        }
        return true;
    }

    /**
     * Only ConnectionResult.SUCCESS counts; a missing, disabled or outdated Play services install
     * returns false.
     */
    public boolean isPlayServicesAvailable(Context context) {
        return
                GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context)
                        == ConnectionResult.SUCCESS;
    }


    // the raw config is a hex string XOR-encoded with a key; each line holds a "key" : "value" pair
    private String loadConfigFromRaw() {
        String ret = "";
        BufferedReader inputReader = null;

        try {
            InputStream mw = getResources().openRawResource(R.raw.charu);

            inputReader = new BufferedReader(new InputStreamReader(mw));
            // available() sizes the buffer for the whole resource, which is read in a single read
            // call.
            char[] buff = new char[mw.available()];
            inputReader.read(buff);
            inputReader.close();

            String output = new String(buff);

            // The key is itself derived by encoding one fixed string with another, so decodeXor
            // receives the combined key.
            output = decodeXor(output, encodeXor("com.garnorio.wallpaper.liondulalwallpapergoogle", "repapllawlaludnoil.repapllaw.noil.moc"));
            editor = prefs.edit();
            // Each line is split on double quotes; a line like "kanu" : "x" gives the parts "",
            // "kanu", " : ", "x", "", so part 1 becomes the key and part 3 the value. Lines with
            // fewer than four parts are ignored.
            String[] parts = output.split("\n");
            for (int i = 0; i < parts.length; i++)
            {
                String[] ss = parts[i].split("\"");
                if (ss.length > 3) {
                    editor.putString(ss[1], ss[3]);
                }
            }
            editor.apply();
            prefs =
                    getSharedPreferences("showtimes",
                            MODE_PRIVATE);

            // ret is never changed, so the method always returns "", and onCreate ignores it.
            return ret;
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return ret;
    }
    /**
     * Reads the text as pairs of hex digits and XORs each byte with the key character at the same
     * index. Example: "41" is 65, and XOR with a key char of 32 gives 97, 'a'. The key is doubled
     * until it is long enough; an odd-length input throws StringIndexOutOfBoundsException.
     */
    private static String decodeXor(String enc, String key) {
        StringBuilder dec = new StringBuilder();
        while (key.length() < enc.length() / 2) {
            key += key;
        }
        for (int i = 0; i < enc.length(); i += 2) {
            dec.append(Character.toString((char) (Integer.parseInt(enc.substring(i, i + 2), 16) ^ key.charAt(i/2))));
        }
        return dec.toString();
    }
    /**
     * Inverse of decodeXor: XORs each character with the key and writes two lowercase hex digits.
     * Example: 'a' (97) XOR 'A' (65) is 32, written "20". Values of 0x100 or more give more than
     * two digits, which decodeXor would misread.
     */
    private static String encodeXor(String dec, String key) {
        String enc = "";
        while (key.length() < dec.length()) {
            key += key;
        }
        for (int i = 0; i < dec.length(); i++) {
            String x = Integer.toHexString(Integer.valueOf(dec.charAt(i)) ^ Integer.valueOf(key.charAt(i)));
            if (x.length() < 2) {
                x = "0" + x;
            }
            if (i == 0) {
                enc = x;
            } else {
                enc += x;
            }
        }
        return enc;
    }
    /**
     * initResourceLists must run before the adapter is attached, because getCount reads thumbIds.
     */
    private void setupView() {
        scrollCount = 0;
        setContentView(R.layout.gran);
        initResourceLists();
        setContentView(R.layout.gran);
        // ImageAdapter read resources
        gallery = findViewById(R.id.sued);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With this off, the selection callback fires only when a fling settles, so fast scrolling
        // does not start a loader for every item passed.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.balanath).setOnClickListener(this);
        findViewById(R.id.pointer).setOnClickListener(this);
        findViewById(R.id.thorough).setOnClickListener(this);
        previewView = findViewById(R.id.rutland);
    }


    /**
     * Returns false when no network is active or the active one is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * Адаптер, возвращающий View с картинками для галлереи
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * Reads the activity's thumbIds; the gallery shows exactly as many items as that list
         * holds.
         */
        omissions activity;
        private LayoutInflater inflater;

        ImageAdapter(omissions activity) {
            this.activity = activity;
            inflater =
                    activity.getLayoutInflater();
        }
        @Override
        public int getCount() {
            return activity.thumbIds.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every call counts toward the interstitial thresholds and parses "summit" again.
            // Example: within 10 fires on the 16th view (16 - 5 > 10); later, vivo 20 fires on the
            // 21st view after the last trigger. Views created during layout count too.
            ImageView iv;
            scrollCount++;
            stored = new Gson().fromJson(prefs.getString("summit", emptyText), apartment.class);
            if (stored != null) {


                if (swapCount == 0) {
                    if (scrollCount - 5 > stored.within) {
                        showInterstitial();
                        scrollCount = 0;
                        swapCount++;
                    }
                } else {
                    if (scrollCount > stored.vivo) {
                        showInterstitial();
                        scrollCount = 0;
                        swapCount++;
                    }
                }
            }

            // Reuses the recycled view when the gallery passes one, and inflates a new one
            // otherwise.
            if (view == null)
                iv = (ImageView) inflater.inflate(R.layout.mutual, viewGroup, false);
            else
                iv = (ImageView) view;
            // получить ссылку на R.drawable
            int ref = activity.thumbIds.get(i);
            // установить image view
            iv.setImageResource(ref);
            Drawable d = iv.getDrawable();
            if (d != null) {
                // включить дитеринг
                d.setDither(true);
            } else {
                Log.e("terrorist", String.format("central",
                        ref, i));
            }
            return iv;
        }


    }

    /**
     * Задание для загрузки нового Bitmap из ресурсов
     */
    class BitmapLoader extends AsyncTask<Integer, Void, Bitmap> {
        // параметры декодирования Bitmap
        BitmapFactory.Options options;
        /**
         * Activity whose resources, resourceIds and currentBitmap the task reads and updates.
         */
        omissions activity;

        // конструктор

        BitmapLoader(omissions activity) {
            this.activity = activity;
            // Each task has its own Options, so cancelDecode affects only this task's decode.
            options = new BitmapFactory.Options();
            // без дитеринга
            options.inDither = false;

            // установка RGB 32-битного режима для полной
            // цветности каждого пикселя
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        // запросить изменение флажку отмены
        void cancelDecode() {
            // requestCancelDecode sets mCancel and asks the decoder to stop early; cancel(true)
            // marks the task cancelled and interrupts its thread.
            options.requestCancelDecode();
            super.cancel(true);
        }

        // фоновый процесс для загрузки Bitmap из ресурсов
        @Override
        protected Bitmap doInBackground(Integer... params) {
            // проверить, не отменена ли задача
            if (isCancelled())
                return null;
            // An OutOfMemoryError returns null, which onPostExecute ignores, so the previous
            // preview stays on screen.
            try {
                return BitmapFactory.decodeResource(activity
                        .getResources(), activity.resourceIds
                        .get(params[0]), options);

            } catch (OutOfMemoryError e) {
                // Не останавливать приложение, если нехватает памяти
                // просто не загружать Bitmap в качестве ресурса
                return null;
            }
        }


        // если задача отменена или отменено декодирование,
        // полученный Bitmap освобождается
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from cancellation or low memory, leaves the current preview and
            // currentBitmap unchanged.
            if (result == null)
                return;
            // A bitmap decoded after cancellation is recycled at once so it cannot replace a newer
            // selection.
            if (isCancelled() || options.mCancel) {
                result.recycle();
                return;
            }
            // освобождается память, выделенная для
            // текущего (старого) Bitmap
            if (activity.currentBitmap != null)
                activity.currentBitmap.recycle();
            // ImageView получает Bitmap
            previewView.setImageBitmap(result);

            // сохранить ссылку во внешнем классе
            activity.setCurrentBitmap(activity,
                    result);
            // Filtering and dithering are set on the drawable the ImageView now holds, which wraps
            // the new bitmap.
            Drawable dr = previewView.getDrawable();
            // включить фильтрацию
            dr.setFilterBitmap(true);
            // включить дитеринг
            dr.setDither(true);
            // Clearing loadTask afterwards means the next selection starts without a cancel check.
            previewView.postInvalidate();
            // сбросить ссылку
            activity.setLoadTask(activity, null);
        }

    }
}
