/*
 * Holds try settings read through getters: timings in seconds, guide text shown by
 * LiveVideoActivity's guide view, an image, a SKU code and a jump type.
 */
package com.ralredor.tvcore.channel.entity;

public class VipTryEntity {

    // Times in seconds of play.
    public static class VipTryData {
        private int guideShowTime;
        private int guidePayTime;
        private int tryWatchTime;
        private String guideWord;
        private String rightsImage;
        private String skuCode;
        private int jumpType;

        public int getGuideShowTime() {
            return guideShowTime;
        }

        public int getGuidePayTime() {
            return guidePayTime;
        }

        public int getTryWatchTime() {
            return tryWatchTime;
        }

        public String getGuideWord() {
            return guideWord;
        }

        public String getRightsImage() {
            return rightsImage;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public int getJumpType() {
            return jumpType;
        }
    }
}
