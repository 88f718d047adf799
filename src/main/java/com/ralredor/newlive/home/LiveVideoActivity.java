/*
 * Builds the screen in code, registers its handler with VipManager as the host for try messages,
 * and starts the first channel from ChannelRepository if there is one. When the player reports
 * prepared, the event handler is told whether the playing channel is a VIP channel. Messages then
 * drive the try: the guide text, the countdown through the event handler, and at the end locked
 * playback, a paused player and a pay view for the current channel. The static helpers take the
 * activity as a parameter and expose its fields, pay result and state checks to other classes.
 */
package com.ralredor.newlive.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralredor.newlive.channel.ChannelBackgroundView;
import com.ralredor.newlive.channel.PayChannelQrNewView;
import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import java.util.List;

import app.playback.VideoPlayerManager;
import playback.ChannelPanel;
import playback.ChannelRepository;
import playback.PlayerController;
import playback.TipHelper;
import playback.VipCountdownFragment;
import playback.VipManager;
import playback.VipTryRepository;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The start: plays the first channel of the list, and shows the try's guide, countdown and pay
 * view over it. Message 1281 ends a try, 1282 shows the guide, 1283 the countdown.
 */
public class LiveVideoActivity extends FragmentActivity {
    /**
     * The root holding the video, channel panel, guide and pay views; isBackgroundAttached
     * compares a background view's parent with it.
     */
    private FrameLayout container;
    private ChannelPanel channelPanel;
    private TextView guideView;
    private MediaController playerBar;
    private PopupWindow vipTipView;
    /**
     * Null until setBackgroundView is called; isBackgroundVisible accepts that.
     */
    private ChannelBackgroundView backgroundView;
    /**
     * Null until setCountdownPanel is called.
     */
    private VipCountdownFragment countdownPanel;
    private PlayerController player;
    ChannelEventHandler eventHandler;

    /**
     * Bound to the main looper, so every try message is handled on the UI thread, where views may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1281) {
                // Both try timers may post the end; one pay view is enough.
                removeMessages(1281);
                // Locked before pausing and showing the pay view; only a paid result clears it.
                VipManager.getInstance().setPlaybackLocked(true);
                VideoPlayerManager.getInstance().pause();
                ChannelGroupOuterClass.Channel ch = player.getCurrentChannel();
                showPayView(ch == null ? null : ch.getId());
            } else if (msg.what == 1282) {
                VipTryEntity.VipTryData td = VipManager.getInstance().getTryData();
                // Without try data no guide is shown.
                if (td != null) {
                    guideView.setText(td.getGuideWord());
                    guideView.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 1283) {
                eventHandler.onShowCountdown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TipHelper.init(getApplicationContext());
        // Set first so VipManager has a handler to post to before any channel starts.
        VipManager.getInstance().host = handler;
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        FrameLayout videoContainer = new FrameLayout(this);
        // Added first, so the video sits beneath the panel and guide added after it.
        container.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Once a channel plays, its try (or VIP) state is set up.
        player = new PlayerController(videoContainer, new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                eventHandler.onVipToggle(VipTryRepository.getInstance().isVipChannel(PlayerController.getPlayingChannel()));
            }
        });
        // Created before the channel panel, which is given it.
        eventHandler = new ChannelEventHandler(this);
        channelPanel = new ChannelPanel(this, eventHandler);
        container.addView(channelPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        guideView = new TextView(this);
        guideView.setTextSize(28);
        guideView.setTextColor(Color.WHITE);
        guideView.setBackgroundColor(0xCC297CF9);
        guideView.setVisibility(View.GONE);
        container.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        playerBar = new MediaController(this);
        vipTipView = new PopupWindow(this);
        setContentView(container);

        List<ChannelGroupOuterClass.Channel> channels = ChannelRepository.getInstance().getChannels();
        // An empty list leaves the black container with nothing playing.
        if (!channels.isEmpty()) {
            channelPanel.playChannel(channels.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending messages keeps a try timer from acting on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        VideoPlayerManager.getInstance().release();
        super.onDestroy();
    }

    private void showPayView(String product) {
        PayChannelQrNewView payView = new PayChannelQrNewView(this, product,
                new QrPayCallback(this, channelPanel, player.getCurrentChannel(), player.getPlayedTime()));
        // A 600 by 600 view centred over everything added before it.
        container.addView(payView, new FrameLayout.LayoutParams(600, 600, Gravity.CENTER));
        // Focus lets the pay view's back-key handling run.
        payView.requestFocus();
    }

    public PlayerController getPlayer() {
        return player;
    }

    public boolean isPlaybackBlocked() {
        return VipManager.getInstance().playbackLocked;
    }

    // Nothing plays yet: the channel chosen last is not prepared.
    public boolean isSwitching() {
        IjkMediaPlayer mp = VideoPlayerManager.getInstance().player;
        // True both before any player exists and whenever the player is not playing.
        return mp == null || !mp.isPlaying();
    }

    public boolean isVipMode() {
        return VipManager.getInstance().vipPlaying;
    }

    // The member purchase page: the pay view for the product.
    public void openMemberPage(String url, int from, String sku) {
        // Only sku is used; url and from do not change what opens.
        showPayView(sku);
    }

    public static void onPayQrResult(LiveVideoActivity act, boolean paid) {
        // An unpaid result leaves playback locked; act is not used.
        if (paid) {
            VipManager.getInstance().setPlaybackLocked(false);
        }
    }

    // A new play starts without the previous channel's try messages and guide.
    public static void resetPlayerState(LiveVideoActivity act) {
        // The three try messages are removed one by one; other messages stay queued.
        act.handler.removeMessages(1281);
        act.handler.removeMessages(1282);
        act.handler.removeMessages(1283);
        act.guideView.setVisibility(View.GONE);
    }

    public static Handler getHandler(LiveVideoActivity act) {
        return act.handler;
    }

    public static FrameLayout getContainer(LiveVideoActivity act) {
        return act.container;
    }

    public static ChannelPanel getChannelPanel(LiveVideoActivity act) {
        return act.channelPanel;
    }

    public static TextView getGuideView(LiveVideoActivity act) {
        return act.guideView;
    }

    public static MediaController getPlayerBar(LiveVideoActivity act) {
        return act.playerBar;
    }

    public static PopupWindow getVipTipView(LiveVideoActivity act) {
        return act.vipTipView;
    }

    public static ChannelBackgroundView getBackgroundView(LiveVideoActivity act) {
        return act.backgroundView;
    }

    public static void setBackgroundView(LiveVideoActivity act, ChannelBackgroundView view) {
        act.backgroundView = view;
    }

    public static boolean isBackgroundAttached(LiveVideoActivity act, ChannelBackgroundView view) {
        // Attached means its direct parent is the container; a view nested deeper does not count.
        return view.getParent() == act.container;
    }

    public static boolean isBackgroundVisible(LiveVideoActivity act, ChannelBackgroundView view) {
        // False for null, detached or hidden views.
        return view != null && isBackgroundAttached(act, view) && view.getVisibility() == View.VISIBLE;
    }

    public static VipCountdownFragment getCountdownPanel(LiveVideoActivity act) {
        return act.countdownPanel;
    }

    public static void setCountdownPanel(LiveVideoActivity act, VipCountdownFragment panel) {
        act.countdownPanel = panel;
    }
}
