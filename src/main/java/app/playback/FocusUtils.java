/*
 * Gives a focused view a visual cue by scaling it.
 */
package app.playback;

import android.view.View;

public class FocusUtils {

    // The focused view grows a little, and shrinks back when it loses focus.
    public static void applyFocusEffect(View view, boolean hasFocus) {
        // 1.1 enlarges by ten percent around the view's pivot.
        float scale = hasFocus ? 1.1f : 1.0f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
