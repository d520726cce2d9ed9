package com.garnorio.wallpaper.liondulalwallpaper;

import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher Activity omissions under Robolectric, the host here, and prints what
 * its screen holds. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        omissions activity = Robolectric.buildActivity(omissions.class).setup().get();
        Gallery gallery = activity.findViewById(R.id.sued);
        System.out.println("gallery: " + gallery.getCount() + " items, item "
                + gallery.getSelectedItemPosition() + " selected");
        for (int id : new int[] {R.id.balanath, R.id.pointer, R.id.thorough}) {
            System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
        }
    }
}
