/*
 * Records an event by writing its name to the info log under tag Analytics.
 */
package playback;

import android.util.Log;

public class Analytics {

    public static void trackEvent(String name) {
        Log.i("Analytics", name);
    }
}
