/*
 * Channel data read through getters: an id compared by ChannelUtils, a name, a URL handed to the
 * player, and a type where 2 marks VIP video.
 */
package com.ralredor.tvcore.model;

public class ChannelGroupOuterClass {

    public static class Channel {
        private String id;
        private String name;
        private String url;
        private int type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }
    }
}
