/*
 * Answers the request from checkVipCountdown with the try end in seconds and converts it to
 * seconds left from the player position. When none are left, it ends the try at once. Otherwise it
 * schedules message 1281 for the end and shows a fresh countdown panel registered with
 * DialogManager under a shared key. Its dismiss listener empties the panel slot again.
 */
package com.ralredor.newlive.home;

import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.epg.model.ChannelUtils;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import playback.DialogEntry;
import playback.DialogManager;
import playback.VipCountdownFragment;
import playback.VipManager;

public class VipCountdownCallback implements VipManager.VipCallback {
    public final ChannelEventHandler handler;

    public VipCountdownCallback(ChannelEventHandler h) {
        handler = h;
    }

    @Override
    public void onTick(long tryEndSeconds) {
        long deadline = tryEndSeconds * 1000L;
        // Integer division truncates the remainder. A try end of 300 with a position of 240500 ms
        // gives (300000 − 240500) / 1000 = 59, and any position of 300000 or more gives 0 or less.
        long delay = (deadline - handler.activity.getPlayer().getPositionMs()) / 1000L;

        if (delay <= 0L) {
            ChannelGroupOuterClass.Channel ch = handler.activity.getPlayer().getCurrentChannel();
            // A channel that is not a VIP video gets an immediate 1281; a VIP video is reported to
            // VipManager as ended.
            if (!ChannelUtils.isVipVideo(ch)) {
                LiveVideoActivity.getHandler(handler.activity).sendEmptyMessage(1281);
            } else {
                VipManager.getInstance().notifyVipEnded(ch.getId());
            }
            return;
        }

        DialogEntry entry;

        VipManager.getInstance().onCountdownStart(handler.activity.getPlayer().getCurrentChannel());
        // The delay is whole seconds turned back into milliseconds, so the 59.5 s left in the
        // example above schedule 1281 after 59000 ms.
        LiveVideoActivity.getHandler(handler.activity).sendEmptyMessageDelayed(1281, delay * 1000L);

        LiveVideoActivity.setCountdownPanel(handler.activity, VipCountdownFragment.newInstance());
        LiveVideoActivity.getCountdownPanel(handler.activity).setDismissListener(new CountdownDismissListener(this));
        LiveVideoActivity.getCountdownPanel(handler.activity).updateCountdown(handler.activity.getPlayer().getPlayedTime(), delay);

        // An entry under the key is reused only when it already wraps this exact panel. Otherwise
        // a new VipCountdownDialog with priority 1 is registered.
        entry = DialogManager.findEntry("vipvideo_countdown_tip");
        boolean create = true;
        if (entry != null && entry.dialogRef != null && entry.dialogRef.get() == LiveVideoActivity.getCountdownPanel(handler.activity)) {
            create = false;
        }

        if (create) {
            entry = new VipCountdownDialog(this, "VipVideoCountdownDialog", handler.activity, LiveVideoActivity.getCountdownPanel(handler.activity), "vipvideo_countdown_tip", 1);
            DialogManager.register(entry);
        }

        DialogManager.show(entry);
    }

    @Override
    public void onPreEnd(long delayMs) {
    }

    @Override
    public void onTryData(VipTryEntity.VipTryData data) {
    }
}
