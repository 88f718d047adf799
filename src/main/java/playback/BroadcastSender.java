/*
 * Sends broadcast intents from the application context; each getInstance call makes a new sender
 * and holds no activity.
 */
package playback;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {
    private final Context context;

    private BroadcastSender(Context context) {
        this.context = context;
    }

    public static BroadcastSender getInstance(Context context) {
        return new BroadcastSender(context.getApplicationContext());
    }

    public void send(Intent intent) {
        context.sendBroadcast(intent);
    }
}
