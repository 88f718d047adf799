/*
 * Singleton whose VIP flag is asked of the backend on each call and is never cached here.
 */
package playback;

import com.ralredor.tvcore.backend.LiveBackend;

public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return LiveBackend.isVip();
    }
}
