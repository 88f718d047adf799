/*
 * Routes channel, program, VIP and pay events from the playback UI into the player, VipManager and
 * the dialog queue of LiveVideoActivity. Most paths look up a Channel through ChannelRepository,
 * reset player and VipManager state, and then play at a position. Asynchronous replies come back
 * through small callback classes that hold this handler and reach the activity through its field.
 * Those classes are ChannelPayCallback, VipTryCallback, PayProgramCallback and
 * VipCountdownCallback. The countdown panel lives in a single activity slot, so the show paths
 * return while a panel is added, and dismiss listeners clear the slot. Handler messages 1281, 1282
 * and 1283 are sent or removed here and by the callbacks.
 */
package com.ralredor.newlive.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ralredor.newlive.channel.ChannelBackgroundView;
import com.ralredor.tvcore.channel.entity.ChannelListPayResp;
import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.epg.ProgramContent;
import com.ralredor.tvcore.epg.model.ChannelUtils;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import playback.BaseCountdownDialog;
import playback.BroadcastSender;
import playback.ChannelEventListener;
import playback.ChannelRepository;
import playback.DialogEntry;
import playback.DialogManager;
import app.playback.MainThreadHolder;
import playback.PlayerController;
import playback.TipHelper;
import playback.UserSession;
import playback.VipCountdownFragment;
import playback.VipManager;
import playback.VipTryRepository;

public class ChannelEventHandler implements ChannelEventListener {
    /**
     * Every callback created here keeps this handler and reaches the player, message handler and
     * panels only through this field.
     */
    public final LiveVideoActivity activity;

    public ChannelEventHandler(LiveVideoActivity act) {
        activity = act;
    }

    @Override
    public void onHideBackground() {
        // Nothing happens unless the activity reports the current background view as visible.
        if (LiveVideoActivity.isBackgroundVisible(activity, LiveVideoActivity.getBackgroundView(activity))) {
            LiveVideoActivity.getBackgroundView(activity).hide();
        }
    }

    @Override
    public void onChannelSelected(String channelId) {
        // Playback does not start here: VipManager.fetchVipTry answers through
        // ChannelPayCallback.onTick. That callback plays from the start for a position of zero or
        // less, and from the given position otherwise.
        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        VipManager.fetchVipTry(ch, new ChannelPayCallback(this, ch));
    }

    @Override
    public void onProgramSelected(ProgramContent program) {
        // A null program, or one without a channel id, is ignored. So is an id the repository
        // cannot resolve.
        if (program == null || TextUtils.isEmpty(program.getChannelId())) return;

        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(program.getChannelId(), 5);
        if (ch == null) return;

        ChannelListPayResp.PayProgram pp = program.getPayProgram();
        // Only a pay program with status 2 watched by a non-VIP user is previewed, and message
        // 1281 is sent at once. VIP users and every other status fall through to full playback.
        if (pp != null && pp.getStatus() == 2) {
            if (!UserSession.getInstance().isVip()) {
                activity.getPlayer().previewChannel(ch);
                LiveVideoActivity.getHandler(activity).sendEmptyMessage(1281);
                return;
            }
        }

        // The same reset runs in onSwitchChannel: unlock playback, clear the player, reset the
        // activity's player state, drop the try data, then play at a position. Keep both sequences
        // in the same order when changing either.
        VipManager.getInstance().setPlaybackLocked(false);
        activity.getPlayer().clearPlayback();
        LiveVideoActivity.resetPlayerState(activity);
        VipManager.getInstance().setTryData(null);
        activity.getPlayer().playChannelAt(ch, program.getStartTime());
    }

    @Override
    public void onChannelPreview(String channelId) {
        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        // An unknown id is ignored. Previewing leaves the VIP lock and try data untouched.
        if (ch == null) return;
        activity.getPlayer().previewChannel(ch);
    }

    @Override
    public void onVipToggle(boolean isVip) {
        // True shows the countdown panel. False first removes a pending 1283, then requests guide
        // try data for the current channel and played time, which VipTryCallback turns into new
        // messages.
        if (isVip) {
            onShowCountdown();
        } else {
            LiveVideoActivity.getHandler(activity).removeMessages(1283);
            ChannelGroupOuterClass.Channel ch = activity.getPlayer().getCurrentChannel();
            long pos = activity.getPlayer().getPlayedTime();
            VipManager.fetchGuideTry(pos, ch, new VipTryCallback(this));
        }
    }

    @Override
    public void onVipVideoStart(String channelId) {
        // The event is tracked before any lookup, so it is recorded even when no channel is found.
        DialogManager.trackEvent("vipvideo_countdown_tip");

        ChannelGroupOuterClass.Channel ch = LiveVideoActivity.getChannelPanel(activity).getCurrentChannel();
        // The panel's current channel is reused only when it is a VIP video with the same id.
        // Otherwise the repository lookup may yield null, and the empty-channel state is shown.
        if (!ChannelUtils.isVipVideo(ch) || !TextUtils.equals(ch.getId(), channelId)) {
            ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        }

        if (ch != null) {
            LiveVideoActivity.getChannelPanel(activity).showChannelInfo(ch);
        } else {
            LiveVideoActivity.getChannelPanel(activity).showEmptyChannel();
        }

        // The background view is created lazily and added to the container once, filling it. Later
        // calls reuse the same view.
        if (LiveVideoActivity.getBackgroundView(activity) == null) {
            LiveVideoActivity.setBackgroundView(activity, new ChannelBackgroundView(activity));
        }

        if (!LiveVideoActivity.isBackgroundAttached(activity, LiveVideoActivity.getBackgroundView(activity))) {
            LiveVideoActivity.getContainer(activity).addView(LiveVideoActivity.getBackgroundView(activity),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        LiveVideoActivity.getBackgroundView(activity).setLocation("vip_vod");
        LiveVideoActivity.getBackgroundView(activity).setPayLocation("7");
        LiveVideoActivity.getBackgroundView(activity).playVideo(channelId);
        activity.getPlayer().resumePlayback();
    }

    @Override
    public void onPayVideo(String channelId) {
        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        // An unknown channel only shows a toast through showMessage. Otherwise the pay-program
        // reply is handled in PayProgramCallback.
        if (ch == null) {
            showMessage("查询频道失败");
            return;
        }
        VipTryRepository.getInstance().queryPayProgram(ch, new PayProgramCallback(this, channelId, ch));
    }

    @Override
    public void onShowCountdown() {
        DialogEntry entry;

        // Each guard returns without side effects: a panel already added, a visible guide view,
        // blocked or switching playback, or an active dialog with priority 1 or lower.
        if (LiveVideoActivity.getCountdownPanel(activity) != null && LiveVideoActivity.getCountdownPanel(activity).isAdded()) return;
        if (LiveVideoActivity.getGuideView(activity) != null && LiveVideoActivity.getGuideView(activity).getVisibility() == View.VISIBLE) return;

        boolean isVip = VipTryRepository.getInstance().isVipChannel(PlayerController.getPlayingChannel());
        if (activity.isPlaybackBlocked() || activity.isSwitching()) return;

        if (DialogManager.hasActiveDialog()) {
            DialogEntry ce = DialogManager.getCurrentEntry();
            if (ce != null && ce.priority <= 1) return;
        }

        long delay = 0L;
        // Non-VIP channels need stored try data. The delay is the guide show time plus the guide
        // pay time minus the seconds played. For example, 30 + 60 − 45 leaves 45 seconds, while 95
        // seconds played gives −5 and the method returns. VIP channels keep a delay of 0.
        if (!isVip) {
            VipTryEntity.VipTryData td = VipManager.getInstance().getTryData();
            if (td == null) return;
            long playSec = activity.getPlayer().getPositionMs() / 1000L;
            delay = td.getGuideShowTime() + td.getGuidePayTime() - playSec;
            if (delay <= 0L) return;
            VipManager.getInstance().onCountdownStart(activity.getPlayer().getCurrentChannel());
        }

        // A fresh fragment replaces the slot every time. GuideDismissListener empties the slot on
        // dismiss, so the isAdded guard above stops blocking later calls.
        VipManager.getInstance().prepareCountdown();
        LiveVideoActivity.setCountdownPanel(activity, VipCountdownFragment.newInstance());
        LiveVideoActivity.getCountdownPanel(activity).setMode(true, isVip);
        LiveVideoActivity.getCountdownPanel(activity).setDismissListener(new GuideDismissListener(this));
        LiveVideoActivity.getCountdownPanel(activity).updateCountdown(activity.getPlayer().getPlayedTime(), delay);

        // An entry under the key is reused only when it already wraps this exact panel. Otherwise
        // a new BaseCountdownDialog with priority 1 is registered before being shown.
        entry = DialogManager.findEntry("vipvideo_countdown_tip");
        boolean create = true;
        if (entry != null && entry.dialogRef != null && entry.dialogRef.get() == LiveVideoActivity.getCountdownPanel(activity)) {
            create = false;
        }

        if (create) {
            entry = new BaseCountdownDialog("VipVideoCountdownDialog", activity, LiveVideoActivity.getCountdownPanel(activity), "vipvideo_countdown_tip", 1);
            DialogManager.register(entry);
        }

        DialogManager.show(entry);
    }

    @Override
    public void onSwitchChannel(String channelId, long pos) {
        // The position comes from the caller, while onProgramSelected uses the program's start
        // time.
        ChannelGroupOuterClass.Channel ch = ChannelRepository.getInstance().findChannel(channelId, 5);
        if (ch == null) return;
        VipManager.getInstance().setPlaybackLocked(false);
        activity.getPlayer().clearPlayback();
        LiveVideoActivity.resetPlayerState(activity);
        VipManager.getInstance().setTryData(null);
        activity.getPlayer().playChannelAt(ch, pos);
    }

    @Override
    public void onVipClick() {
        ChannelGroupOuterClass.Channel ch = activity.getPlayer().getCurrentChannel();
        // Only VIP videos react to the click.
        if (!ChannelUtils.isVipVideo(ch)) return;

        TipHelper.showTip("会员内容");
        VipManager.getInstance().onVipClick(ch.getId());

        long pos = activity.getPlayer().getPlayedTime();
        VipManager.reportVipClick(ch, pos);

        // Without try data, the rights URL and SKU stay empty and the jump type stays 1, so the
        // member page opens with empty values.
        VipTryEntity.VipTryData td = VipTryRepository.getInstance().getTryData(ch.getId());
        String rightsUrl = "";
        String sku = "";
        int jumpType = 1;
        if (td != null) {
            rightsUrl = td.getRightsImage();
            sku = td.getSkuCode();
            jumpType = td.getJumpType();
        }

        // All three pending messages are removed so that no scheduled try-end, guide or pre-end
        // step fires after the click.
        LiveVideoActivity.getHandler(activity).removeMessages(1281);
        LiveVideoActivity.getHandler(activity).removeMessages(1282);
        LiveVideoActivity.getHandler(activity).removeMessages(1283);

        // On a VIP channel with a countdown panel, playback resumes from the panel's position.
        // Otherwise VIP playback starts from the player's played time.
        if (VipTryRepository.getInstance().isVipChannel(ch) && LiveVideoActivity.getCountdownPanel(activity) != null) {
            long cp = 0L;
            if (LiveVideoActivity.getCountdownPanel(activity) != null) {
                cp = LiveVideoActivity.getCountdownPanel(activity).getCurrentPosition();
            }
            VipManager.getInstance().openVipPlayback(activity, ch.getId(), cp);
        } else {
            VipManager.getInstance().startVipPlayback(ch, pos);
        }

        VipManager.getInstance().reportSku(sku, pos);
        VipManager.getInstance().setVipPlaying(true);

        // Jump type 2 broadcasts a show-menu intent carrying the SKU, and 1 opens the member page.
        // Any other value opens neither.
        if (jumpType == 2) {
            Intent intent = new Intent("com.ralredor.base.action.SHOW_MENU");
            intent.putExtra("com.ralredor.base.param.MENU_ID", "7-100");
            intent.putExtra("com.ralredor.base.param.AD_POSITION", "会员点播");
            intent.putExtra("com.ralredor.base.param.MENU_PRODUCT_CODE", sku);
            BroadcastSender.getInstance(activity).send(intent);
        } else if (jumpType == 1) {
            activity.openMemberPage(rightsUrl, 5, sku);
        }
    }

    /**
     * Called from VipTryCallback.onTryData when the try data has no usable guide. It uses the
     * onShowCountdown guards, also skips in VIP mode, then asks VipManager for the try end, which
     * VipCountdownCallback.onTick receives.
     */
    public final void checkVipCountdown() {
        if (LiveVideoActivity.getCountdownPanel(activity) != null && LiveVideoActivity.getCountdownPanel(activity).isAdded()) return;
        if (activity.isVipMode()) return;
        if (LiveVideoActivity.getGuideView(activity) != null && LiveVideoActivity.getGuideView(activity).getVisibility() == View.VISIBLE) return;

        if (DialogManager.hasActiveDialog()) {
            DialogEntry ce = DialogManager.getCurrentEntry();
            if (ce != null && ce.priority <= 1) return;
        }

        VipManager.getInstance().requestCountdown(new VipCountdownCallback(this), activity.getPlayer().getPlayedTime());
    }

    /**
     * The message is posted to the main thread, so callbacks can call this from any thread.
     */
    public final void showMessage(String msg) {
        MainThreadHolder.getInstance().post(new ToastRunnable(this, msg));
    }
}
