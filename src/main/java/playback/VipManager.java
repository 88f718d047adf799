/*
 * A lazily created singleton with public fields. The fetch and request methods answer
 * synchronously through VipCallback, reading try data from VipTryRepository and resume positions
 * from the map that openVipPlayback and startVipPlayback fill. notifyVipEnded locks playback and
 * then posts to the host handler. The remaining methods only log events through Analytics.
 */
package playback;

import android.app.Activity;
import android.os.Handler;

import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the VIP state of playback: whether it is locked after a try, whether a VIP video is
 * playing, the current try data and each channel's resume position (ms).
 */
public class VipManager {
    /**
     * Public and settable; setting it to null makes the next getInstance build a fresh manager
     * with empty state.
     */
    public static VipManager instance = null;

    public static VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public boolean playbackLocked;
    public boolean vipPlaying;
    public VipTryEntity.VipTryData tryData;
    /**
     * Keyed by channel id; a later position for the same channel replaces the earlier one.
     */
    public final Map<String, Long> resumePositions = new HashMap<>();
    // The activity's handler, which takes message 1281 when a try is over.
    public Handler host;

    public interface VipCallback {
        /**
         * Receives a resume position in ms from fetchVipTry, but a try end in seconds from
         * fetchGuideTry and requestCountdown.
         */
        void onTick(long time);

        void onPreEnd(long delayMs);

        void onTryData(VipTryEntity.VipTryData data);
    }

    private static VipTryEntity.VipTryData tryDataOf(ChannelGroupOuterClass.Channel ch) {
        // A null channel gives null try data without asking the repository.
        return ch == null ? null : VipTryRepository.getInstance().getTryData(ch.getId());
    }

    // Hands the callback the channel's resume position in ms, 0 when there is none.
    public static void fetchVipTry(ChannelGroupOuterClass.Channel ch, VipCallback callback) {
        Long position = ch == null ? null : getInstance().resumePositions.get(ch.getId());
        // onTick is always called exactly once, even for a null channel.
        callback.onTick(position == null ? 0L : position);
    }

    // Hands the callback the channel's try data and, with try data, the try end (s) and the ms from
    // playedMs until the guide shows.
    public static void fetchGuideTry(long playedMs, ChannelGroupOuterClass.Channel ch, VipCallback callback) {
        VipTryEntity.VipTryData data = tryDataOf(ch);
        // onTryData runs even with null data, so the callback learns that there is no try.
        callback.onTryData(data);
        if (data != null) {
            // Example: a guide shown at 30 s with 10 s of guide pay time gives a try end of 40.
            callback.onTick(data.getGuideShowTime() + data.getGuidePayTime());
            // Example: a guide at 30 s with 12000 ms played gives 30000 - 12000 = 18000; once past
            // the guide, max holds the delay at 0.
            callback.onPreEnd(Math.max(0L, data.getGuideShowTime() * 1000L - playedMs));
        }
    }

    public static void reportVipClick(ChannelGroupOuterClass.Channel ch, long position) {
        Analytics.trackEvent("vip_report:" + ch.getId() + "@" + position);
    }

    // Hands the callback the try end (s) of the playing channel.
    public void requestCountdown(VipCallback callback, long playedTime) {
        // Reads the static playing channel, not one controller's channel; without try data no
        // callback runs.
        VipTryEntity.VipTryData data = tryDataOf(PlayerController.getPlayingChannel());
        if (data != null) {
            callback.onTick(data.getGuideShowTime() + data.getGuidePayTime());
        }
    }

    // The try is over: the activity locks playback and shows the pay view.
    public void notifyVipEnded(String channelId) {
        // The lock is set before the message goes out, so the handler already sees it.
        setPlaybackLocked(true);
        if (host != null) {
            // Without a host, only the lock is set.
            host.sendEmptyMessage(1281);
        }
    }

    public void openVipPlayback(Activity activity, String channelId, long position) {
        // fetchVipTry later hands this position back for the channel.
        resumePositions.put(channelId, position);
    }

    public void startVipPlayback(ChannelGroupOuterClass.Channel ch, long position) {
        // Same store as openVipPlayback, keyed by the channel's id.
        resumePositions.put(ch.getId(), position);
    }

    public void setPlaybackLocked(boolean locked) {
        playbackLocked = locked;
    }

    public void setVipPlaying(boolean playing) {
        vipPlaying = playing;
    }

    public void setTryData(VipTryEntity.VipTryData data) {
        tryData = data;
    }

    public VipTryEntity.VipTryData getTryData() {
        return tryData;
    }

    public void onCountdownStart(ChannelGroupOuterClass.Channel ch) {
        // A null channel is logged with an empty id.
        Analytics.trackEvent("countdown_start:" + (ch == null ? "" : ch.getId()));
    }

    public void prepareCountdown() {
        Analytics.trackEvent("countdown_prepare");
    }

    public void onVipClick(String channelId) {
        Analytics.trackEvent("vip_click:" + channelId);
    }

    public void reportSku(String sku, long position) {
        Analytics.trackEvent("sku:" + sku + "@" + position);
    }
}
