/*
 * Robolectric tests of the shared VideoPlayerManager. play adds a surface view to the container at
 * once, but creates the player only after the surface exists, and the view is then sized to the
 * video's aspect ratio. The tests also cover replacing the source, progress, pause, relayout,
 * release and an empty source.
 */
package app.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    private final VideoPlayerManager manager = VideoPlayerManager.getInstance();

    /**
     * Advances the main looper's clock so that posted and delayed work runs.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playStartsOnceTheSurfaceExistsAndFitsTheVideo() {
        container.layout(0, 0, 1920, 1080);
        manager.play(container, "http://localhost/a.m3u8");
        assertSame(manager.surfaceView, container.getChildAt(0));
        // No player exists until the surface callback fires.
        assertNull(manager.player);
        // Every registered surface callback is invoked by hand, because the test creates no real
        // surface.
        for (SurfaceHolder.Callback cb : shadowOf(manager.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(manager.surfaceView.getHolder());
        }
        idle(0);
        assertTrue(manager.player.isPlaying());
        manager.player.setVideoSize(640, 480);
        // Example: 640x480 in 1920x1080 fits by height: 1080 * 640 / 480 = 1440 wide, centred.
        idle(400);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) manager.surfaceView.getLayoutParams();
        assertEquals(1440, lp.width);
        assertEquals(1080, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);

        idle(2000);
        // After 400 + 2000 ms the position is 2400 ms; the second value is expected to be 0.
        assertEquals(2400, manager.getProgress()[0]);
        assertEquals(0, manager.getProgress()[1]);
        manager.pause();
        assertFalse(manager.player.isPlaying());
        // A 960-wide container fits by width: 960 * 480 / 640 = 720 high.
        container.layout(0, 0, 960, 1080);
        manager.refreshLayout();
        assertEquals(720, manager.surfaceView.getLayoutParams().height);

        // Release clears progress and removes the surface view, and the next getInstance returns a
        // new manager.
        manager.release();
        assertNull(manager.getProgress());
        assertEquals(0, container.getChildCount());
        assertNotSame(manager, VideoPlayerManager.getInstance());
    }

    @Test
    public void anotherSourceOnTheCreatedSurfaceReplacesThePlayer() {
        manager.play(container, "http://localhost/a.m3u8");
        SurfaceHolder.Callback created = shadowOf(manager.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
        created.surfaceCreated(manager.surfaceView.getHolder());
        idle(0);
        IjkMediaPlayer first = manager.player;
        // A second play on the same surface must stop the first player and start a new one without
        // adding another surface callback.
        manager.play(container, "http://localhost/b.m3u8");
        idle(0);
        assertNotSame(first, manager.player);
        assertFalse(first.isPlaying());
        assertTrue(manager.player.isPlaying());
        assertEquals(1, shadowOf(manager.surfaceView).getFakeSurfaceHolder().getCallbacks().size());
        manager.release();
    }

    @Test
    public void emptySourceReportsCompletionWithNoPlayerAfterOneSecond() {
        final boolean[] completed = {false};
        // Records whether the listener was called with a null player.
        manager.setCompletionListener(mp -> completed[0] = mp == null);
        manager.play(container, "");
        // Nothing is reported at 999 ms; at 1000 ms completion fires with no player, and no
        // surface view is created.
        idle(999);
        assertFalse(completed[0]);
        idle(1);
        assertTrue(completed[0]);
        assertNull(manager.surfaceView);
        manager.release();
    }
}
