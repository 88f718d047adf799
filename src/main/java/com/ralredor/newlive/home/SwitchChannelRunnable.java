/*
 * Replays the QR callback's channel on the main thread after a failed payment. It tracks the
 * channel-list event and resumes from the saved position when that is positive.
 */
package com.ralredor.newlive.home;

import playback.Analytics;

public class SwitchChannelRunnable implements Runnable {
    public final QrPayCallback callback;

    public SwitchChannelRunnable(QrPayCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        Analytics.trackEvent("频道列表");
        if (callback.position > 0L) {
            callback.panel.playChannelAt(callback.channel, callback.position);
        } else {
            callback.panel.playChannel(callback.channel);
        }
    }
}
