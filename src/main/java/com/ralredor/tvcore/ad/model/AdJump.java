/*
 * Only groups an empty nested type, SVideoData, which has no members.
 */
package com.ralredor.tvcore.ad.model;

public class AdJump {
    public static class SVideoData {
    }
}
