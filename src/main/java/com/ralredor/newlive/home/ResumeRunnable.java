/*
 * Clears the payment UI on the main thread after a successful QR payment. It hides the player bar
 * and dismisses the VIP tip when they exist, then resets the panel overlay. It does not restart
 * playback; the ChannelStatusCallback path does that.
 */
package com.ralredor.newlive.home;

public class ResumeRunnable implements Runnable {
    public final QrPayCallback callback;

    public ResumeRunnable(QrPayCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        if (LiveVideoActivity.getPlayerBar(callback.activity) != null) {
            LiveVideoActivity.getPlayerBar(callback.activity).hide();
        }
        if (LiveVideoActivity.getVipTipView(callback.activity) != null) {
            LiveVideoActivity.getVipTipView(callback.activity).dismiss();
        }
        callback.panel.resetOverlay();
    }
}
