// Stand-in for the live-TV backend, a server that can't be had here. It answers the channel list,
// each channel's try data and pay-program list from a JSON data file (the system property
// live.backend.data, by default stubs/live-backend.json). Its billing answers (user is VIP, a
// product purchased or its order paid) stay unpaid unless a test's own call sets them.
package com.ralredor.tvcore.backend;

import com.google.gson.Gson;
import com.ralredor.tvcore.channel.entity.ChannelListPayResp;
import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveBackend {
    private static Data data;
    private static boolean vip;
    private static final Set<String> paid = new HashSet<>();

    private static class Data {
        List<ChannelGroupOuterClass.Channel> channels;
        Map<String, VipTryEntity.VipTryData> tryData;
        Map<String, ChannelListPayResp> payPrograms;
    }

    private static synchronized Data data() {
        if (data == null) {
            try (Reader reader = new FileReader(System.getProperty("live.backend.data", "stubs/live-backend.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(reader, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("live-TV backend data not readable", e);
            }
        }
        return data;
    }

    public static List<ChannelGroupOuterClass.Channel> getChannels() {
        return data().channels;
    }

    public static VipTryEntity.VipTryData getTryData(String channelId) {
        return data().tryData.get(channelId);
    }

    public static ChannelListPayResp getPayPrograms(String channelId) {
        return data().payPrograms.get(channelId);
    }

    public static boolean isVip() {
        return vip;
    }

    // A channel's purchase and the order of its pay view share the product code (the channel id).
    public static boolean isPaid(String product) {
        return product != null && paid.contains(product);
    }

    // For tests only.
    public static void setVip(boolean isVip) {
        vip = isVip;
    }

    // For tests only.
    public static void setPaid(String product, boolean isPaid) {
        if (isPaid) {
            paid.add(product);
        } else {
            paid.remove(product);
        }
    }
}
