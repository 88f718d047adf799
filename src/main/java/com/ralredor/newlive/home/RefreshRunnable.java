/*
 * Resets the activity's player state on the main thread after PayProgramCallback has restarted
 * playback.
 */
package com.ralredor.newlive.home;

public class RefreshRunnable implements Runnable {
    public final PayProgramCallback callback;

    public RefreshRunnable(PayProgramCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        LiveVideoActivity.resetPlayerState(callback.handler.activity);
    }
}
