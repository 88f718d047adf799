// Stand-in for the native ijk video player's interface (a device part that no served package
// has): only the members that the app calls.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.view.SurfaceHolder;

public interface IMediaPlayer {

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void setLooping(boolean looping);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    /**
     * Takes a Context here, while ijkplayer's own getVideoWidth and getVideoHeight take no
     * argument.
     */
    int getVideoWidth(Context context);

    int getVideoHeight(Context context);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
