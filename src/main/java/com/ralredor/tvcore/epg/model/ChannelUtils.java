/*
 * Channel checks that accept null channels.
 */
package com.ralredor.tvcore.epg.model;

import android.text.TextUtils;

import com.ralredor.tvcore.model.ChannelGroupOuterClass;

public class ChannelUtils {
    private static final int TYPE_VIP_VIDEO = 2;

    public static boolean isVipVideo(ChannelGroupOuterClass.Channel ch) {
        return ch != null && ch.getType() == TYPE_VIP_VIDEO;
    }

    public static boolean isSame(ChannelGroupOuterClass.Channel a, ChannelGroupOuterClass.Channel b) {
        // Both must be non-null; two channels whose ids are both null count as the same.
        return a != null && b != null && TextUtils.equals(a.getId(), b.getId());
    }
}
