/*
 * Empties the countdown panel slot for the panel built in ChannelEventHandler.onShowCountdown,
 * letting the next request build a new one.
 */
package com.ralredor.newlive.home;

import playback.DismissListener;

public class GuideDismissListener implements DismissListener {
    public final ChannelEventHandler handler;

    public GuideDismissListener(ChannelEventHandler h) {
        handler = h;
    }

    @Override
    public void onDismiss() {
        LiveVideoActivity.setCountdownPanel(handler.activity, null);
    }
}
