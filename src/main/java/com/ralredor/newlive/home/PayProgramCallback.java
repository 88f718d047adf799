/*
 * Handles the pay-program list requested in ChannelEventHandler.onPayVideo. An empty reply ends
 * VIP for the channel. Otherwise the channel is cleared and replayed from the first program's
 * start time, and the activity's player state is reset on the main thread afterwards. When the
 * playing channel is not VIP, a preview total is computed first, and a total of zero or less ends
 * VIP instead of playing.
 */
package com.ralredor.newlive.home;

import com.ralredor.tvcore.channel.entity.ChannelListPayResp;
import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import java.util.List;

import app.playback.MainThreadHolder;
import playback.PayProgramApi;
import playback.PlayerController;
import playback.VipManager;
import playback.VipTryRepository;

public class PayProgramCallback implements PayProgramApi.PayProgramListener {
    public final ChannelEventHandler handler;
    public final String channelId;
    public final ChannelGroupOuterClass.Channel channel;

    public PayProgramCallback(ChannelEventHandler h, String id, ChannelGroupOuterClass.Channel ch) {
        handler = h;
        channelId = id;
        channel = ch;
    }

    @Override
    public void onPayProgramList(ChannelListPayResp resp) {
        // A null response, a null list and an empty list all end VIP without touching the player.
        if (resp == null || resp.getList() == null || resp.getList().isEmpty()) {
            VipManager.getInstance().notifyVipEnded(channelId);
            return;
        }

        List<ChannelListPayResp.PayProgram> programs = resp.getList();
        // The first program's start time is scaled by 1000 before being used as the play position;
        // for example, 90 becomes 90000.
        long targetPos = programs.get(0).getStartTime() * 1000L;
        ChannelGroupOuterClass.Channel playing = PlayerController.getPlayingChannel();
        // The VIP check uses the channel currently playing, not the channel that was queried.
        boolean vip = VipTryRepository.getInstance().isVipChannel(playing);
        long previewPos = 0L;

        if (!vip) {
            // Leading status-3 programs add their full span. The first program with another status
            // adds its fragment length (status 1), the stored try-watch time (status 0, or nothing
            // without try data), or nothing for other statuses. For example, [3: 0–300, 1:
            // fragment 10–70] totals 300 + 60 = 360.
            for (int i = 0; i < programs.size(); i++) {
                ChannelListPayResp.PayProgram p = programs.get(i);
                int status = p.getStatus();

                if (status == 3) {
                    previewPos += p.getEndTime() - p.getStartTime();
                    continue;
                }
                if (status == 1) {
                    previewPos += p.getFragmentEnd() - p.getFragmentStart();
                } else if (status == 0) {
                    VipTryEntity.VipTryData td = VipTryRepository.getInstance().getTryData(channelId);
                    previewPos = previewPos + (td != null ? td.getTryWatchTime() : 0L);
                }
                break; // stop at the first program that is not of status 3
            }

            // The total only gates playback and is not used as the position.
            if (previewPos <= 0L) {
                VipManager.getInstance().notifyVipEnded(channelId);
                return;
            }
        }

        PlayerController pc = handler.activity.getPlayer();
        // The player is cleared before playChannelAt; the activity reset is posted to run after
        // this restart.
        pc.clearPlayback();
        pc.playChannelAt(channel, targetPos);
        MainThreadHolder.getInstance().post(new RefreshRunnable(this));
    }
}
