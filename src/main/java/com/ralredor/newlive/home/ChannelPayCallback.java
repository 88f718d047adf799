/*
 * Starts the channel chosen in onChannelSelected once VipManager reports a start position; the
 * pre-end and try-data hooks do nothing.
 */
package com.ralredor.newlive.home;

import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import playback.VipManager;

public class ChannelPayCallback implements VipManager.VipCallback {
    public final ChannelEventHandler handler;
    public final ChannelGroupOuterClass.Channel channel;

    public ChannelPayCallback(ChannelEventHandler h, ChannelGroupOuterClass.Channel ch) {
        handler = h;
        channel = ch;
    }

    @Override
    public void onTick(long positionMs) {
        // A position of 0 or less calls playChannel. Any positive value, such as 120000, calls
        // playChannelAt with that position.
        if (positionMs <= 0L) {
            handler.activity.getPlayer().playChannel(channel);
        } else {
            handler.activity.getPlayer().playChannelAt(channel, positionMs);
        }
    }

    @Override
    public void onPreEnd(long delayMs) {
    }

    @Override
    public void onTryData(VipTryEntity.VipTryData data) {
    }
}
