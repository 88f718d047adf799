/*
 * Keeps the overlay's text and its remembered channel in step, then forwards plays to the
 * listener. Because the overlay is updated first, getCurrentChannel already matches what is shown
 * when the listener runs.
 */
package playback;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ralredor.tvcore.model.ChannelGroupOuterClass;

/**
 * The overlay with the chosen channel's info. It hands channel choices to the listener.
 */
public class ChannelPanel extends TextView {
    private final ChannelEventListener listener;
    /**
     * Null after showEmptyChannel; otherwise the channel last passed to showChannelInfo.
     */
    private ChannelGroupOuterClass.Channel currentChannel;

    public ChannelPanel(Context context, ChannelEventListener listener) {
        super(context);
        this.listener = listener;
        setTextSize(28);
        setTextColor(Color.WHITE);
        // Translucent black behind white 28sp text.
        setBackgroundColor(0x99000000);
    }

    public ChannelGroupOuterClass.Channel getCurrentChannel() {
        return currentChannel;
    }

    public void showChannelInfo(ChannelGroupOuterClass.Channel ch) {
        currentChannel = ch;
        setText(ch.getName());
        setVisibility(VISIBLE);
    }

    public void showEmptyChannel() {
        currentChannel = null;
        setText("暂无频道");
        setVisibility(VISIBLE);
    }

    public void hideOverlay() {
        setVisibility(GONE);
    }

    public void resetOverlay() {
        // Only restores visibility; the text and remembered channel stay as they were.
        setVisibility(VISIBLE);
    }

    public void playChannel(ChannelGroupOuterClass.Channel ch) {
        showChannelInfo(ch);
        // The overlay is updated before this call, so a listener reading getCurrentChannel sees
        // the new channel.
        listener.onChannelSelected(ch.getId());
    }

    public void playChannelAt(ChannelGroupOuterClass.Channel ch, long pos) {
        showChannelInfo(ch);
        // pos reaches the listener unchanged; the overlay itself stores no position.
        listener.onSwitchChannel(ch.getId(), pos);
    }
}
