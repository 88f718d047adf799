/*
 * Shares one Handler bound to the main looper, so code on any thread can post work that then runs
 * on the UI thread.
 */
package app.playback;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MainThreadHolder INSTANCE = new MainThreadHolder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadHolder getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
