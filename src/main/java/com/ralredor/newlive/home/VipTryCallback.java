/*
 * Receives VipManager's try-watch replies for onVipToggle(false) and turns them into delayed
 * messages on the activity handler. onTick schedules 1281 at the try end, and onPreEnd schedules
 * 1283. onTryData schedules 1282 around the guide show time, or falls back to checkVipCountdown
 * when the data has no usable guide.
 */
package com.ralredor.newlive.home;

import android.text.TextUtils;

import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.epg.model.ChannelUtils;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import playback.VipManager;

public class VipTryCallback implements VipManager.VipCallback {
    public final ChannelEventHandler handler;

    public VipTryCallback(ChannelEventHandler h) {
        handler = h;
    }

    @Override
    public void onTick(long tryEndSeconds) {
        long deadline = tryEndSeconds * 1000L;
        // The arithmetic matches VipCountdownCallback.onTick: whole seconds left, truncated.
        // Unlike there, no panel is shown.
        long delay = (deadline - handler.activity.getPlayer().getPositionMs()) / 1000L;

        if (delay <= 0L) {
            ChannelGroupOuterClass.Channel ch = handler.activity.getPlayer().getCurrentChannel();
            if (!ChannelUtils.isVipVideo(ch)) {
                LiveVideoActivity.getHandler(handler.activity).sendEmptyMessage(1281);
            } else {
                VipManager.getInstance().notifyVipEnded(ch.getId());
            }
            return;
        }

        LiveVideoActivity.getHandler(handler.activity).sendEmptyMessageDelayed(1281, delay * 1000L);
    }

    @Override
    public void onPreEnd(long delayMs) {
        // 200 ms is added to the reported delay, so 5000 becomes 5200. onVipToggle removes any
        // pending 1283 before each new request.
        LiveVideoActivity.getHandler(handler.activity).sendEmptyMessageDelayed(1283, 200L + delayMs);
    }

    @Override
    public void onTryData(VipTryEntity.VipTryData tryData) {
        boolean showCountdown = true;

        // A usable guide needs data, a positive guide pay time and a non-empty guide word. The
        // stored data is what onShowCountdown later uses for its delay.
        if (tryData != null && tryData.getGuidePayTime() > 0 && !TextUtils.isEmpty(tryData.getGuideWord())) {
            VipManager.getInstance().setTryData(tryData);

            int guideSec = tryData.getGuideShowTime();
            // A guide show time of zero or less sends 1282 at once.
            if (guideSec <= 0) {
                LiveVideoActivity.getHandler(handler.activity).sendEmptyMessage(1282);
            } else {
                long playSec = handler.activity.getPlayer().getPositionMs() / 1000L;
                // With a guide show time of 30 and a pay time of 60: at 10 s played, 1282 is sent
                // after 20000 ms; at 45 s it is sent now; past 90 s nothing is sent.
                if (playSec <= tryData.getGuidePayTime() + guideSec) {
                    if (playSec < guideSec) {
                        LiveVideoActivity.getHandler(handler.activity).sendEmptyMessageDelayed(1282, (guideSec - playSec) * 1000L);
                    } else {
                        LiveVideoActivity.getHandler(handler.activity).sendEmptyMessage(1282);
                    }
                }
            }
            // The countdown fallback is skipped whenever the guide is usable, even when no message
            // was sent.
            showCountdown = false;
        }

        if (showCountdown) {
            handler.checkVipCountdown();
        }
    }
}
