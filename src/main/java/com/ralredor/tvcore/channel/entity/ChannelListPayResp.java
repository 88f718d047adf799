/*
 * Response shape listing paid programs; only getters exist, so nothing here assigns its fields.
 */
package com.ralredor.tvcore.channel.entity;

import java.util.List;

public class ChannelListPayResp {
    /**
     * Stays null unless filled from outside, since no constructor or setter assigns it.
     */
    private List<PayProgram> list;

    public List<PayProgram> getList() {
        return list;
    }

    // Times in seconds.
    public static class PayProgram {
        private int status;
        private long startTime;
        private long endTime;
        private long fragmentStart;
        private long fragmentEnd;

        public int getStatus() {
            return status;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getFragmentStart() {
            return fragmentStart;
        }

        public long getFragmentEnd() {
            return fragmentEnd;
        }
    }
}
