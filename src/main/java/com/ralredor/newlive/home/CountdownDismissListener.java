/*
 * Empties the activity's countdown panel slot when the panel shown by VipCountdownCallback is
 * dismissed, so later checks stop seeing an added panel.
 */
package com.ralredor.newlive.home;

import playback.DismissListener;

public class CountdownDismissListener implements DismissListener {
    public final VipCountdownCallback callback;

    public CountdownDismissListener(VipCountdownCallback c) {
        callback = c;
    }

    @Override
    public void onDismiss() {
        LiveVideoActivity.setCountdownPanel(callback.handler.activity, null);
    }
}
