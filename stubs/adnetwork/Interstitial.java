/*
 * Stand-in for an ad network's interstitial (an ad service, which is not rebuilt here): an ad of a
 * unit loads at once, and showing it starts a plain placeholder screen for a result, which a tap
 * closes.
 */
package adnetwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Interstitial {
    private final String appId;
    private final String unitId;
    private boolean loaded;

    public Interstitial(String appId, String unitId) {
        this.appId = appId;
        this.unitId = unitId;
    }

    /** Loads the ad and runs onLoaded; an ad without an app or unit id does not load. */
    public void load(Runnable onLoaded) {
        if (appId.isEmpty() || unitId.isEmpty()) {
            return;
        }
        loaded = true;
        onLoaded.run();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: starts its screen for a result with requestCode. */
    public void show(Activity activity, int requestCode) {
        loaded = false;
        activity.startActivityForResult(new Intent(activity, Screen.class).putExtra("unit", unitId),
                requestCode);
    }

    /** The placeholder ad screen. */
    public static class Screen extends Activity implements View.OnClickListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView ad = new TextView(this);
            ad.setText("Ad " + getIntent().getStringExtra("unit") + "\nTap to close");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(this);
            setContentView(ad);
        }

        @Override
        public void onClick(View view) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
