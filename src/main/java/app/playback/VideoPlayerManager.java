/*
 * Plays one video source into a FrameLayout through a SurfaceView and an IjkMediaPlayer, held by a
 * lazily created shared instance. play records the container and source, adds the surface once,
 * and registers a surface callback that builds and prepares a fresh player once the surface
 * exists. When prepared, the player starts and the surface is resized to fit the container with
 * the aspect ratio kept. Completion, info and prepared listeners set beforehand are attached to
 * each new player; completion is also signalled for an empty source or a setup failure. release
 * tears everything down and clears the instance, so the next getInstance builds a new one.
 */
package app.playback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralredor.tvcore.ad.model.AdJump;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerManager {


    public static VideoPlayerManager instance = null;

    /**
     * Created on first use, with the null test repeated under the class lock so concurrent first
     * calls make one instance.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }


    /**
     * Latest source given to play; the surface callback reads this field when it builds the
     * player.
     */
    public String dataSource;
    public IjkMediaPlayer player;
    public SurfaceView surfaceView;
    public FrameLayout container;
    /**
     * Size of the last prepared video, zero until resizeVideo runs; refreshLayout does nothing
     * while either is zero.
     */
    public int videoWidth, videoHeight;
    public IMediaPlayer.OnCompletionListener completionListener = null;
    public IMediaPlayer.OnInfoListener infoListener = null;
    public IMediaPlayer.OnPreparedListener preparedListener = null;
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * True between surfaceCreated and surfaceDestroyed, so a later play can start at once on an
     * existing surface.
     */
    public boolean surfaceReady;

    /**
     * Fits the video inside the container by the smaller ratio: a 640x480 video in 1920x1080 gives
     * min(3.0, 2.25) = 2.25, so 1440x1080, centred by gravity. The container turns black so the
     * bars around the video are black.
     */
    private void resizeVideo(final IMediaPlayer mp) {
        if (mp != null && surfaceView != null && container != null) {
            try {
                videoWidth = mp.getVideoWidth(surfaceView.getContext());
                videoHeight = mp.getVideoHeight(surfaceView.getContext());
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                if (videoParams == null) return;
                videoParams.gravity = Gravity.CENTER;
                // Returns before dividing, so a video with no size is never scaled by an infinite
                // ratio; the centring gravity is already set.
                if (videoWidth == 0 || videoHeight == 0) return;
                int containerHeight = container.getHeight();
                int containerWidth = container.getWidth();
                float scale = Math.min(containerWidth * 1.0f / videoWidth, containerHeight * 1.0f / videoHeight);
                videoParams.width = Math.round(scale * videoWidth);
                videoParams.height = Math.round(scale * videoHeight);
                surfaceView.setLayoutParams(videoParams);
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.setBackgroundColor(Color.BLACK);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns position then duration, in the player's units, or null when no player exists.
     */
    public long[] getProgress() {
        if (player != null) {
            long duration = player.getDuration();
            long position = player.getCurrentPosition();
            return new long[]{position, duration};
        }
        return null;
    }

    public void pause() {
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public synchronized void play(final FrameLayout container, String dataSource) {
        this.container = container;
        // Only a same-source call while playing returns early, and the container was already
        // replaced by then.
        if (TextUtils.equals(dataSource, this.dataSource) && player != null) {
            if (player.isPlaying()) {
                return;
            }
        }
        // With no container or an empty source no player is built; after 1000 ms the completion
        // listener is called with null on the main handler.
        if (this.container == null || TextUtils.isEmpty(dataSource)) {
            MainThreadHolder.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                }
            }, 1000);
            return;

        }

        // Kept transparent until a resize sets black behind the video.
        container.setBackgroundColor(Color.TRANSPARENT);

        if (!TextUtils.equals(dataSource, this.dataSource)) {
            this.dataSource = dataSource;
        }

        Context context = this.container.getContext();
        // The surface is made once and reused; the first time, the container's other views are
        // removed and the surface starts as 1x1 at the top-left until a resize centres and sizes
        // it.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            surfaceView.setFocusable(false);
            surfaceView.setFocusableInTouchMode(false);
            surfaceView.setClickable(false);
            this.container.removeAllViews();
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(1, 1);
            videoParams.gravity = Gravity.START | Gravity.TOP;
            // Both flags place the surface above the window's content.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            this.container.addView(surfaceView, videoParams);
        }
        surfaceView.setVisibility(View.VISIBLE);

        // Playback starts once the surface exists, because a display holder is needed before
        // preparing: at once when it exists already, else when it is created. The callback of an
        // earlier call is replaced, so one player is created per surface.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                try {
                    if (surfaceView == null) {
                        return;
                    }
                    if (VideoPlayerManager.this.container.getVisibility() != View.VISIBLE) {
                        VideoPlayerManager.this.container.setVisibility(View.VISIBLE);
                    }
                    surfaceView.setVisibility(View.VISIBLE);
                    // Any previous player is stopped and released before being replaced, so two
                    // decoders never run at once.
                    if (player != null) {
                        player.stop();
                        player.reset();
                        player.release();
                    }

                    player = new IjkMediaPlayer();
                    // The source is read from the field, not from play's argument, so the latest
                    // source set is the one that plays.
                    player.setDataSource(VideoPlayerManager.this.dataSource);
                    player.setLooping(false);
                    // Resizing waits 400 ms on the main handler; start is skipped if the player
                    // already plays, and the caller's prepared listener is told last.
                    player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final IMediaPlayer mp) {
                            MainThreadHolder.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resizeVideo(mp);
                                }
                            }, 400);
                            if (!player.isPlaying()) {
                                player.setDisplay(surfaceView.getHolder());
                                player.start();
                            }
                            if (preparedListener != null) {
                                preparedListener.onPrepared(mp);
                            }
                        }
                    });
                    // Listeners are copied into the player when it is built, so setters called
                    // after play take effect only for the next player.
                    player.setOnCompletionListener(completionListener);
                    player.setOnInfoListener(infoListener);
                    player.setDisplay(surfaceView.getHolder());
                    player.prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A source that can't be played is reported as completed, as an empty one is.
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
        // With the surface already present the callback runs at once on the calling thread, since
        // no created event will come.
        if (surfaceReady) {
            surfaceCallback.surfaceCreated(surfaceView.getHolder());
        }

    }

    /**
     * Recomputes the fit from the stored video size, for example after the container changes size;
     * the scaling matches resizeVideo.
     */
    public void refreshLayout() {
        if (surfaceView == null || container == null || videoWidth == 0 || videoHeight == 0) return;
        try {
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            if (videoParams == null) return;
            videoParams.gravity = Gravity.CENTER;

            int containerHeight = container.getHeight();
            int containerWidth = container.getWidth();
            float scale = Math.min(containerWidth * 1.0f / videoWidth, containerHeight * 1.0f / videoHeight);
            videoParams.width = Math.round(scale * videoWidth);
            videoParams.height = Math.round(scale * videoHeight);
            surfaceView.setLayoutParams(videoParams);
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.setBackgroundColor(Color.BLACK);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player field is cleared even if stopping throws, and clearing instance makes getInstance
     * build a new manager next time.
     */
    public void release() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
        try {
            if (surfaceView != null) {
                container.removeView(surfaceView);
            }
            surfaceView = null;
            if (container != null) {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dropping these listeners keeps later callbacks from reaching a released caller.
        completionListener = null;
        preparedListener = null;
        instance = null;
    }

    public void setVideoData(AdJump.SVideoData videoData) {
    }

    public void setDataSource2(String dataSource) {
    }

    /**
     * Set before play, since each new player takes the listener current at that moment.
     */
    public void setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }
}
