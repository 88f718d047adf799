/*
 * Shows itself and hands the shared player to this view to play a channel found by id, logging the
 * event with its location and pay location. Hiding releases the player only when this view holds
 * it, so hiding an idle background view leaves another view's playback alone.
 */
package com.ralredor.newlive.channel;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import app.playback.VideoPlayerManager;
import playback.Analytics;
import playback.ChannelRepository;

/**
 * A full-size view that plays a VIP video over the live channel.
 */
public class ChannelBackgroundView extends FrameLayout {
    public String location;
    public String payLocation;

    public ChannelBackgroundView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPayLocation(String payLocation) {
        this.payLocation = payLocation;
    }

    public void playVideo(String channelId) {
        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        setVisibility(VISIBLE);
        // A null location is logged as the text null.
        Analytics.trackEvent(location + ":" + payLocation + ":" + channelId);
        // The player's surface moves into this view.
        VideoPlayerManager.getInstance().release();
        // A channel that is not found is passed on as a null URL.
        VideoPlayerManager.getInstance().play(this, ch == null ? null : ch.getUrl());
    }

    public void hide() {
        setVisibility(GONE);
        if (VideoPlayerManager.getInstance().container == this) {
            VideoPlayerManager.getInstance().release();
        }
    }
}
