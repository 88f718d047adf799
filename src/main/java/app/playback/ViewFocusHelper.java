/*
 * Provides one shared instance whose initView makes a view focusable.
 */
package app.playback;

import android.view.View;

public class ViewFocusHelper {
    private static final ViewFocusHelper INSTANCE = new ViewFocusHelper();

    public static ViewFocusHelper getInstance() {
        return INSTANCE;
    }

    // A remote moves focus only between focusable views.
    public void initView(View view) {
        view.setFocusable(true);
    }
}
