/*
 * Runs on the main thread once ChannelStatusCallback has checked purchase status after a QR
 * payment. When purchased, it hides the player bar and tracks a purchase event. It then always
 * tracks the channel-list event and plays the QR callback's channel, from its saved position when
 * positive and from the start otherwise.
 */
package com.ralredor.newlive.home;

import playback.Analytics;
import playback.DialogManager;

public class ChannelListSwitchRunnable implements Runnable {
    public final ChannelStatusCallback statusCallback;
    public final boolean purchased;

    public ChannelListSwitchRunnable(ChannelStatusCallback sc, boolean p) {
        statusCallback = sc;
        purchased = p;
    }

    @Override
    public void run() {
        if (purchased) {
            if (LiveVideoActivity.getPlayerBar(statusCallback.callback.activity) != null) {
                LiveVideoActivity.getPlayerBar(statusCallback.callback.activity).hide();
            }
            DialogManager.trackEvent("package_produc");
        }

        Analytics.trackEvent("频道列表");
        QrPayCallback cb = statusCallback.callback;
        if (cb.position > 0L) {
            cb.panel.playChannelAt(cb.channel, cb.position);
        } else {
            cb.panel.playChannel(cb.channel);
        }
    }
}
