/*
 * Declares the events a playback handler receives for channel, program, VIP, pay and background
 * actions. ChannelPanel raises onChannelSelected and onSwitchChannel with channel ids.
 */
package playback;

import com.ralredor.tvcore.epg.ProgramContent;

public interface ChannelEventListener {

    void onHideBackground();

    void onChannelSelected(String channelId);

    void onProgramSelected(ProgramContent program);

    void onChannelPreview(String channelId);

    void onVipToggle(boolean isVip);

    void onVipVideoStart(String channelId);

    void onPayVideo(String channelId);

    void onShowCountdown();

    void onSwitchChannel(String channelId, long pos);

    void onVipClick();
}
