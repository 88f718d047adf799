/*
 * Holds the callback that VipTryRepository.queryPayProgram calls with a channel's pay program
 * list.
 */
package playback;

import com.ralredor.tvcore.channel.entity.ChannelListPayResp;

public interface PayProgramApi {

    interface PayProgramListener {
        void onPayProgramList(ChannelListPayResp resp);
    }
}
