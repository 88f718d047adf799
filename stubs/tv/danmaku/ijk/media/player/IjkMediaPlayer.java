// Stand-in for the native ijk video player (a device): it decodes nothing. It keeps its source,
// reports prepared on the main looper, and its position grows with the clock while it plays. A
// live stream has no duration; the video size is what a run gives it through setVideoSize.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private String dataSource;
    private boolean playing;
    private long position;
    private long startedAt;
    private int videoWidth;
    private int videoHeight;
    private OnPreparedListener preparedListener;

    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * The holder is ignored, whereas the real player renders onto it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignored; this stub never reaches an end to loop from.
     */
    public void setLooping(boolean looping) {
    }

    public void prepareAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() {
        pause();
    }

    public void reset() {
        stop();
        position = 0;
        dataSource = null;
    }

    public void release() {
        reset();
        preparedListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    public long getDuration() {
        return 0;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth(Context context) {
        return videoWidth;
    }

    public int getVideoHeight(Context context) {
        return videoHeight;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The listener is dropped, so completion and info events never arrive, unlike with the real
     * player.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }
}
