/*
 * Singleton that forwards try data, purchase state and pay program lists from the backend. It
 * combines the user's VIP flag with the channel's purchase to decide full access.
 */
package playback;

import com.ralredor.tvcore.backend.LiveBackend;
import com.ralredor.tvcore.channel.entity.VipTryEntity;
import com.ralredor.tvcore.model.ChannelGroupOuterClass;

public class VipTryRepository {
    private static final VipTryRepository INSTANCE = new VipTryRepository();

    public static VipTryRepository getInstance() {
        return INSTANCE;
    }

    public VipTryEntity.VipTryData getTryData(String channelId) {
        return LiveBackend.getTryData(channelId);
    }

    public boolean isPurchased(ChannelGroupOuterClass.Channel ch) {
        // A null channel counts as not purchased.
        return ch != null && LiveBackend.isPaid(ch.getId());
    }

    // The user may watch the channel in full: as a VIP or having purchased it.
    public boolean isVipChannel(ChannelGroupOuterClass.Channel ch) {
        // VIP is checked first, so a VIP gets full access even for a null channel.
        return UserSession.getInstance().isVip() || isPurchased(ch);
    }

    public void queryPayProgram(ChannelGroupOuterClass.Channel ch, PayProgramApi.PayProgramListener listener) {
        // The listener runs synchronously, before this method returns.
        listener.onPayProgramList(LiveBackend.getPayPrograms(ch.getId()));
    }

    // The purchase state is asked of the backend each time, so it is fresh when the callback runs.
    public void registerStatusCallback(StatusCallback callback) {
        // The callback is not stored, so it runs once here and later purchase changes make no
        // further calls.
        callback.onStatusChanged();
    }

    public interface StatusCallback {
        void onStatusChanged();
    }
}
