/*
 * Runs the live-TV activity under Robolectric and prints one line describing the screen for each
 * five-second step of simulated time. createSurface fires surfaceCreated once for whichever
 * SurfaceView VideoPlayerManager holds at that moment, then drains the main looper. start calls it
 * after setup, after an optional channel switch, and after each clock step, so a surface that was
 * replaced in between still gets reported.
 */
package com.ralredor.newlive.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralredor.newlive.channel.PayChannelQrNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.playback.VideoPlayerManager;
import playback.ChannelRepository;

/**
 * The app's start under Robolectric, which stands for the device: builds LiveVideoActivity, lets
 * its main looper run for a minute (the host creating each new video surface) and prints what the
 * screen shows every five seconds. -Dchannel=ID picks that channel after the start, as a remote
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    /**
     * Last surface whose callbacks were fired, compared by identity; static so it is remembered
     * across calls.
     */
    private static SurfaceView created;

    // The host's part: a new surface reports its creation once.
    static void createSurface() {
        SurfaceView surface = VideoPlayerManager.getInstance().surfaceView;
        // Null means no surface exists yet; the same surface twice means it was already reported,
        // so callbacks fire only for a new one.
        if (surface != null && surface != created) {
            created = surface;
            for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(surface.getHolder());
            }
        }
        // Runs every time, even with no new surface, so posted work such as the stub player's
        // prepared callback gets delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        LiveVideoActivity act = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        createSurface();
        String channel = System.getProperty("channel");
        if (channel != null) {
            LiveVideoActivity.getChannelPanel(act).playChannel(ChannelRepository.getInstance().findChannel(channel, 5));
            // Switching channel may swap the surface, so the new one is reported before the first
            // snapshot.
            createSurface();
        }
        // Prints before advancing, so the label equals elapsed time: 13 lines, for t=0, 5, …, 60.
        for (int second = 0; second <= 60; second += 5) {
            // Fetched each round because the player and its data source can change between steps.
            VideoPlayerManager manager = VideoPlayerManager.getInstance();
            StringBuilder screen = new StringBuilder("t=" + second + "s channel: " + LiveVideoActivity.getChannelPanel(act).getText());
            screen.append(manager.player != null && manager.player.isPlaying() ? " playing " + manager.dataSource : " not playing");
            if (LiveVideoActivity.getGuideView(act).getVisibility() == View.VISIBLE) {
                screen.append(" | guide: ").append(LiveVideoActivity.getGuideView(act).getText());
            }
            // The countdown panel can be null, and it counts only while added.
            if (LiveVideoActivity.getCountdownPanel(act) != null && LiveVideoActivity.getCountdownPanel(act).isAdded()) {
                screen.append(" | countdown: ").append(LiveVideoActivity.getCountdownPanel(act).getText());
            }
            FrameLayout container = LiveVideoActivity.getContainer(act);
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof PayChannelQrNewView) {
                    // Newlines are flattened so each snapshot stays on one printed line.
                    screen.append(" | pay view: ").append(((PayChannelQrNewView) container.getChildAt(i)).getText().toString().replace('\n', ' '));
                }
            }
            System.out.println(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            createSurface();
        }
    }
}
