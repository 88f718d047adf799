/*
 * Links a channel id and start time to its pay program details; the fields are only read, never
 * assigned here.
 */
package com.ralredor.tvcore.epg;

import com.ralredor.tvcore.channel.entity.ChannelListPayResp;

public class ProgramContent {
    private String channelId;
    private long startTime;
    private ChannelListPayResp.PayProgram payProgram;

    public String getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public ChannelListPayResp.PayProgram getPayProgram() {
        return payProgram;
    }
}
