/*
 * Registered after a successful QR payment. On each status change it reads whether the channel is
 * now purchased and passes that flag to a ChannelListSwitchRunnable posted to the main thread.
 */
package com.ralredor.newlive.home;

import app.playback.MainThreadHolder;
import playback.VipTryRepository;

public class ChannelStatusCallback implements VipTryRepository.StatusCallback {
    public final QrPayCallback callback;

    public ChannelStatusCallback(QrPayCallback cb) {
        callback = cb;
    }

    @Override
    public void onStatusChanged() {
        boolean done = VipTryRepository.getInstance().isPurchased(callback.channel);
        MainThreadHolder.getInstance().post(new ChannelListSwitchRunnable(this, done));
    }
}
