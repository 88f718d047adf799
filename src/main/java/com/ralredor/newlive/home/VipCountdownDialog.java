/*
 * A countdown dialog entry for VipCountdownCallback. Each dismiss check tracks the countdown tip
 * event while the activity is in VIP mode, then returns BaseCountdownDialog's own decision
 * unchanged.
 */
package com.ralredor.newlive.home;

import androidx.fragment.app.FragmentActivity;

import playback.BaseCountdownDialog;
import playback.CountdownHost;
import playback.DialogManager;

public class VipCountdownDialog extends BaseCountdownDialog {
    /**
     * Kept only to reach the activity and read its VIP mode.
     */
    public final VipCountdownCallback callback;

    public VipCountdownDialog(VipCountdownCallback c, String name, FragmentActivity host,
                       CountdownHost countdownHost, String key, int priority) {
        super(name, host, countdownHost, key, priority);
        callback = c;
    }

    @Override
    public boolean shouldDismiss() {
        if (callback.handler.activity.isVipMode()) {
            DialogManager.trackEvent("vipvideo_countdown_tip");
        }
        return super.shouldDismiss();
    }
}
