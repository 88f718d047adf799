/*
 * Turns a channel and a start offset into a stream source and passes it to the shared
 * VideoPlayerManager. The static playingChannel is shared by all controllers, while currentChannel
 * and startPosition belong to one controller and feed getPlayedTime. Resume, clear and position
 * calls all act on the manager's current player.
 */
package playback;

import android.net.Uri;
import android.widget.FrameLayout;

import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import app.playback.VideoPlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays channels in the activity's video container through VideoPlayerManager.
 */
public class PlayerController {
    /**
     * Shared by all controllers and read by VipManager.requestCountdown through getPlayingChannel.
     * clearPlayback resets it, but currentChannel stays set.
     */
    private static ChannelGroupOuterClass.Channel playingChannel;
    public final FrameLayout container;
    public final IMediaPlayer.OnPreparedListener preparedListener;
    private ChannelGroupOuterClass.Channel currentChannel;
    /**
     * The offset in ms that the stream was started at; playChannel always sets 0.
     */
    private long startPosition;

    public PlayerController(FrameLayout container, IMediaPlayer.OnPreparedListener preparedListener) {
        this.container = container;
        this.preparedListener = preparedListener;
    }

    public static ChannelGroupOuterClass.Channel getPlayingChannel() {
        return playingChannel;
    }

    public ChannelGroupOuterClass.Channel getCurrentChannel() {
        return currentChannel;
    }

    public void playChannel(ChannelGroupOuterClass.Channel ch) {
        playChannelAt(ch, 0L);
    }

    public void previewChannel(ChannelGroupOuterClass.Channel ch) {
        playChannel(ch);
    }

    // The source carries the start position (ms) for the stream to begin at.
    public void playChannelAt(ChannelGroupOuterClass.Channel ch, long positionMs) {
        currentChannel = ch;
        playingChannel = ch;
        startPosition = positionMs;
        // A null channel gives a null source, and that null source is still passed to play.
        String source = ch == null ? null : ch.getUrl();
        // Example: a url ending in sport.m3u8 with 7000 gives sport.m3u8?start=7000; a position of
        // 0 or less leaves the url unchanged.
        if (source != null && positionMs > 0) {
            source = Uri.parse(source).buildUpon().appendQueryParameter("start", String.valueOf(positionMs)).toString();
        }
        // The surface stays in the container that it was created in, so another container needs a
        // new one.
        if (VideoPlayerManager.getInstance().container != container) {
            VideoPlayerManager.getInstance().release();
        }
        // The listener is set before play, so it is in place when preparation is reported.
        VideoPlayerManager.getInstance().setPreparedListener(preparedListener);
        VideoPlayerManager.getInstance().play(container, source);
    }

    public void resumePlayback() {
        IjkMediaPlayer player = VideoPlayerManager.getInstance().player;
        // Starts only a paused player; a released player (null) is left alone.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void clearPlayback() {
        VideoPlayerManager.getInstance().release();
        playingChannel = null;
    }

    public long getPositionMs() {
        long[] progress = VideoPlayerManager.getInstance().getProgress();
        // getProgress is null when there is no player, and that reads as position 0.
        return progress == null ? 0L : progress[0];
    }

    public long getPlayedTime() {
        // Example: three seconds after a start at 5000 ms, 5000 + 3000 = 8000.
        return startPosition + getPositionMs();
    }
}
