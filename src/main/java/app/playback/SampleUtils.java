/*
 * Sample equality and ordering helpers; the ordering backs sorted sample sets.
 */
package app.playback;

import android.text.TextUtils;

public class SampleUtils {

    public static boolean isSame(Sample a, Sample b) {
        // Same time and same text count as the same, with two null payloads equal.
        return a.getTime() == b.getTime() && TextUtils.equals(a.payload, b.payload);
    }

    /**
     * Orders by time, then type, then score, then creation order, so distinct samples never compare
     * as equal.
     */
    public static int compare(Sample a, Sample b) {
        int result = Long.compare(a.getTime(), b.getTime());
        if (result == 0) {
            result = Integer.compare(a.getType(), b.getType());
        }
        if (result == 0) {
            result = Float.compare(a.getScore(), b.getScore());
        }
        return result != 0 ? result : Long.compare(a.sequence, b.sequence);
    }
}
