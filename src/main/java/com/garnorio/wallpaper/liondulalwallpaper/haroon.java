package com.garnorio.wallpaper.liondulalwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Confirmation screen: shows the "synthase" text that setting or saving a wallpaper leaves.
 */
public class haroon extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getSharedPreferences("showtimes", MODE_PRIVATE).getString("synthase", ""));
        setContentView(text);
    }
}
