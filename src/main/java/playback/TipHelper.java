/*
 * Shows short toasts through a static context that init sets. Before init, showTip silently does
 * nothing.
 */
package playback;

import android.content.Context;

public class TipHelper {
    private static Context context;

    // The activity hands in its application context when it starts.
    public static void init(Context appContext) {
        context = appContext;
    }

    public static void showTip(String text) {
        if (context != null) {
            ToastUtils.showToast(context, text);
        }
    }
}
