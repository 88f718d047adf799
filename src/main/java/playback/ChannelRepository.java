/*
 * Singleton that reads the channel list from the backend on every call. It finds a channel by a
 * linear search on its id.
 */
package playback;

import android.text.TextUtils;

import com.ralredor.tvcore.backend.LiveBackend;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

import java.util.List;

public class ChannelRepository {
    private static final ChannelRepository INSTANCE = new ChannelRepository();

    public static ChannelRepository getInstance() {
        return INSTANCE;
    }

    public List<ChannelGroupOuterClass.Channel> getChannels() {
        return LiveBackend.getChannels();
    }

    public ChannelGroupOuterClass.Channel findChannel(String channelId, int from) {
        for (ChannelGroupOuterClass.Channel ch : getChannels()) {
            // TextUtils.equals treats two nulls as equal. The first match in list order wins, and
            // no match returns null.
            if (TextUtils.equals(ch.getId(), channelId)) {
                return ch;
            }
        }
        return null;
    }
}
