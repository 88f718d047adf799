/*
 * Receives the QR payment result for a channel and decides what the panel does next. The activity
 * always gets the result first, and the rest runs only while the panel still shows the same
 * channel. Success posts a ResumeRunnable and registers a ChannelStatusCallback that replays once
 * purchase status changes. Failure posts a SwitchChannelRunnable that replays at once.
 */
package com.ralredor.newlive.home;

import com.ralredor.newlive.channel.PayChannelQrNewView;
import com.ralredor.tvcore.epg.model.ChannelUtils;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import playback.ChannelPanel;
import app.playback.MainThreadHolder;
import playback.VipTryRepository;

public class QrPayCallback implements PayChannelQrNewView.QrResultListener {
    public final LiveVideoActivity activity;
    public final ChannelPanel panel;
    public final ChannelGroupOuterClass.Channel channel;
    /**
     * Read by the runnables: a positive value uses playChannelAt, anything else uses playChannel.
     */
    public final long position;

    public QrPayCallback(LiveVideoActivity act, ChannelPanel pnl, ChannelGroupOuterClass.Channel ch, long pos) {
        activity = act;
        panel = pnl;
        channel = ch;
        position = pos;
    }

    @Override
    public void onQrResult(boolean success) {
        LiveVideoActivity.onPayQrResult(activity, success);
        if (!ChannelUtils.isSame(panel.getCurrentChannel(), channel)) return;
        panel.hideOverlay();

        if (success) {
            MainThreadHolder.getInstance().post(new ResumeRunnable(this));
            VipTryRepository.getInstance().registerStatusCallback(new ChannelStatusCallback(this));
        } else {
            MainThreadHolder.getInstance().post(new SwitchChannelRunnable(this));
        }
    }
}
