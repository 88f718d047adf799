/*
 * Robolectric tests of the live video activity from start to end. Each test builds the activity
 * and drives it through its ChannelEventHandler, the channel panel or its handler messages. It
 * then advances the main looper and reads the resulting stream source, playing state, pay view,
 * guide and countdown. Shared singletons are reset before each test and the backend's VIP and paid
 * flags after it, so no test sees another's state.
 */
package com.ralredor.newlive.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ralredor.newlive.channel.PayChannelQrNewView;
import com.ralredor.tvcore.backend.LiveBackend;
import com.ralredor.tvcore.epg.ProgramContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.playback.VideoPlayerManager;
import playback.ChannelRepository;
import playback.DialogManager;
import playback.VipManager;
import playback.VipTryRepository;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    private ActivityController<LiveVideoActivity> controller;
    private LiveVideoActivity act;
    private ChannelEventHandler handler;

    @Before
    public void start() {
        // Nulling the instance gives each test a fresh VipManager with no lock, try data or resume
        // positions.
        VipManager.instance = null;
        // DialogManager is static, so entries and a current dialog left by an earlier test would
        // otherwise decide what shows.
        DialogManager.entries.clear();
        DialogManager.current = null;
        controller = Robolectric.buildActivity(LiveVideoActivity.class).setup();
        act = controller.get();
        handler = act.eventHandler;
        // Lets the start-up work posted to the main looper run.
        idle(0);
    }

    @After
    public void stop() {
        controller.destroy();
        LiveBackend.setVip(false);
        // movie is the only channel whose paid flag these tests set.
        LiveBackend.setPaid("movie", false);
    }

    private static void idle(long seconds) {
        // Time moves in whole seconds, and every call, even idle(0), also calls createSurface.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        StartMain.createSurface();
    }

    private static String source() {
        // The url last given to the shared player manager, including any start parameter.
        return VideoPlayerManager.getInstance().dataSource;
    }

    private static boolean playing() {
        // False both before a player exists and while it is paused.
        return VideoPlayerManager.getInstance().player != null && VideoPlayerManager.getInstance().player.isPlaying();
    }

    private PayChannelQrNewView payView() {
        // Scans the activity's container for a pay view; null means none is shown.
        FrameLayout container = LiveVideoActivity.getContainer(act);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof PayChannelQrNewView) {
                return (PayChannelQrNewView) container.getChildAt(i);
            }
        }
        return null;
    }

    private boolean countdownShows(String text) {
        // True only when the countdown fragment exists, is added and shows exactly that text.
        return LiveVideoActivity.getCountdownPanel(act) != null && LiveVideoActivity.getCountdownPanel(act).isAdded()
                && text.equals(LiveVideoActivity.getCountdownPanel(act).getText());
    }

    private void play(String channelId) {
        // Plays through the channel panel, so the overlay updates and the activity's listener gets
        // onChannelSelected.
        LiveVideoActivity.getChannelPanel(act).playChannel(ChannelRepository.getInstance().findChannel(channelId, 5));
        idle(0);
    }

    @Test
    public void startPlaysTheFirstChannel() {
        // At start the news channel plays, with no start parameter.
        assertEquals("http://localhost:8080/live/news.m3u8", source());
        assertTrue(playing());
        assertEquals("新闻频道", LiveVideoActivity.getChannelPanel(act).getText().toString());
        assertFalse(act.isSwitching());
    }

    @Test
    public void channelSelectedPlaysFromItsResumePosition() {
        handler.onChannelSelected("sport");
        assertEquals("http://localhost:8080/live/sport.m3u8", source());
        // A stored resume position of 5000 ms makes the next selection start there; three seconds
        // later the played time is 5000 + 3000 = 8000.
        VipManager.getInstance().startVipPlayback(ChannelRepository.getInstance().findChannel("sport", 5), 5000);
        handler.onChannelSelected("sport");
        idle(0);
        idle(3);
        assertEquals("http://localhost:8080/live/sport.m3u8?start=5000", source());
        assertEquals(8000, act.getPlayer().getPlayedTime());
    }

    @Test
    public void unpaidProgramIsPreviewedUnderThePayView() {
        // A program with pay status 2 plays without a start parameter, blocked under a pay view
        // for drama.
        ProgramContent program = new Gson().fromJson("{channelId: drama, startTime: 60000, payProgram: {status: 2}}", ProgramContent.class);
        handler.onProgramSelected(program);
        idle(0);
        assertEquals("http://localhost:8080/live/drama.m3u8", source());
        assertTrue(act.isPlaybackBlocked());
        assertEquals("drama", payView().product);

        // As a VIP, the same program plays from its startTime of 60000 ms and is not blocked.
        LiveBackend.setVip(true);
        handler.onProgramSelected(program);
        assertFalse(act.isPlaybackBlocked());
        assertEquals("http://localhost:8080/live/drama.m3u8?start=60000", source());
    }

    @Test
    public void previewAndSwitchPlayTheChannel() {
        handler.onChannelPreview("movie");
        assertEquals("http://localhost:8080/live/movie.m3u8", source());
        // A switch plays at its position even while playback is locked, and the block is cleared.
        VipManager.getInstance().setPlaybackLocked(true);
        handler.onSwitchChannel("sport", 7000);
        assertEquals("http://localhost:8080/live/sport.m3u8?start=7000", source());
        assertFalse(act.isPlaybackBlocked());
    }

    @Test
    public void tryOfAVipVideoShowsTheGuideThenLocksUnderThePayView() {
        play("movie");
        // After 30 s of the movie try the guide shows; 10 s later, at 40 s, playback is blocked
        // and stopped and the pay view offers movie.
        idle(30);
        assertEquals(View.VISIBLE, LiveVideoActivity.getGuideView(act).getVisibility());
        assertEquals("开通会员，继续观看", LiveVideoActivity.getGuideView(act).getText().toString());
        idle(10);
        assertTrue(act.isPlaybackBlocked());
        assertFalse(playing());
        assertEquals("movie", payView().product);
    }

    @Test
    public void paidOrderUnlocksAndResumesWhereTheTryEnded() {
        play("movie");
        idle(40);
        // A purchase made while the pay view shows must be noticed within one second: the pay view
        // closes and playback resumes at 40000 ms, where the try ended.
        LiveBackend.setPaid("movie", true);
        idle(1);
        assertNull(payView());
        assertFalse(act.isPlaybackBlocked());
        assertEquals("http://localhost:8080/live/movie.m3u8?start=40000", source());
        assertEquals(View.VISIBLE, LiveVideoActivity.getChannelPanel(act).getVisibility());
        assertTrue(VipTryRepository.getInstance().isVipChannel(act.getPlayer().getCurrentChannel()));
    }

    @Test
    public void closingThePayViewUnpaidReplaysTheTryAtItsPosition() {
        play("movie");
        idle(40);
        // Backing out unpaid replays from 40000 ms and leaves message 1281 pending.
        payView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertNull(payView());
        assertEquals("http://localhost:8080/live/movie.m3u8?start=40000", source());
        assertTrue(LiveVideoActivity.getHandler(act).hasMessages(1281));
    }

    @Test
    public void tryWithoutGuideCountsDownToThePayView() {
        play("show");
        // The show channel's try starts a 30 s countdown at once.
        assertTrue(countdownShows("试看剩余 30 秒"));
        idle(29);
        assertTrue(countdownShows("试看剩余 1 秒"));
        assertNull(payView());
        // At 0 the countdown fragment is gone and the pay view offers show; backing out starts the
        // 30 s countdown again.
        idle(1);
        assertNull(LiveVideoActivity.getCountdownPanel(act));
        assertEquals("show", payView().product);
        payView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(countdownShows("试看剩余 30 秒"));
    }

    @Test
    public void vipToggleShowsTheCountdownOrArmsTheTry() {
        handler.onChannelPreview("movie");
        // Pending messages are cleared so that only those sent by the toggle are checked.
        LiveVideoActivity.getHandler(act).removeCallbacksAndMessages(null);
        handler.onVipToggle(false);
        assertTrue(LiveVideoActivity.getHandler(act).hasMessages(1281));
        assertTrue(LiveVideoActivity.getHandler(act).hasMessages(1282));
        assertTrue(LiveVideoActivity.getHandler(act).hasMessages(1283));

        LiveBackend.setVip(true);
        idle(0);
        // As a VIP, toggling on shows the VIP countdown at 0 seconds, and a second toggle one
        // second later shows the same.
        handler.onVipToggle(true);
        idle(0);
        assertTrue(countdownShows("会员专享 0 秒"));
        idle(1);
        handler.onVipToggle(true);
        idle(0);
        assertTrue(countdownShows("会员专享 0 秒"));
    }

    @Test
    public void message1283ShowsTheTryCountdown() {
        // With movie's try data set, message 1283 shows a 40 s try countdown.
        VipManager.getInstance().setTryData(VipTryRepository.getInstance().getTryData("movie"));
        LiveVideoActivity.getHandler(act).sendEmptyMessage(1283);
        idle(0);
        assertTrue(countdownShows("试看剩余 40 秒"));
    }

    @Test
    public void vipVideoPlaysInTheBackgroundUntilHidden() {
        // The background view becomes the player's container, and hiding the background makes it
        // invisible.
        handler.onVipVideoStart("movie");
        assertTrue(LiveVideoActivity.isBackgroundVisible(act, LiveVideoActivity.getBackgroundView(act)));
        assertSame(LiveVideoActivity.getBackgroundView(act), VideoPlayerManager.getInstance().container);
        assertEquals("http://localhost:8080/live/movie.m3u8", source());
        assertEquals("会员电影", LiveVideoActivity.getChannelPanel(act).getText().toString());
        handler.onHideBackground();
        assertFalse(LiveVideoActivity.isBackgroundVisible(act, LiveVideoActivity.getBackgroundView(act)));
    }

    @Test
    public void payVideoPlaysAPreviewOrLocks() {
        // An unknown channel id is expected to give a failure toast.
        handler.onPayVideo("none");
        idle(0);
        assertEquals("查询频道失败", ShadowToast.getTextOfLatestToast());

        // Status 3 then 1: a preview of 300 s plus a 120 s fragment.
        handler.onPayVideo("sport");
        assertEquals("http://localhost:8080/live/sport.m3u8?start=3600000", source());
        // Status 0: the try time of the channel.
        handler.onPayVideo("movie");
        assertEquals("http://localhost:8080/live/movie.m3u8?start=600000", source());
        idle(0);
        // Status 2 alone: no preview, so the try is over.
        handler.onPayVideo("drama");
        idle(0);
        assertTrue(act.isPlaybackBlocked());
        assertNotNull(payView());

        // As a VIP, drama plays at 1800000 ms instead of locking.
        LiveBackend.setVip(true);
        handler.onPayVideo("drama");
        assertEquals("http://localhost:8080/live/drama.m3u8?start=1800000", source());
    }

    @Test
    public void vipClickOpensTheMemberPageOrTheMenu() {
        // On a VIP channel the click is expected to toast, enter VIP mode and open a pay view for
        // vip_month.
        play("movie");
        handler.onVipClick();
        idle(0);
        assertEquals("会员内容", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isVipMode());
        assertEquals("vip_month", payView().product);

        // On show the click instead broadcasts the menu action with show_pack as the product code.
        play("show");
        handler.onVipClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent menu = sent.get(sent.size() - 1);
        assertEquals("com.ralredor.base.action.SHOW_MENU", menu.getAction());
        assertEquals("show_pack", menu.getStringExtra("com.ralredor.base.param.MENU_PRODUCT_CODE"));
    }
}
