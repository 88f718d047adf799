/*
 * Adapts a CountdownHost to DialogEntry. Showing adds it through the host activity's fragment
 * manager under the dialog's name, and its added state answers both canShow and isShowing. It can
 * show only while the activity is not finishing and the host is not already added.
 */
package playback;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Shows a CountdownHost in the host activity.
 */
public class BaseCountdownDialog extends DialogEntry {
    public final String name;
    public final FragmentActivity host;
    public final CountdownHost countdownHost;

    public BaseCountdownDialog(String name, FragmentActivity host, CountdownHost countdownHost, String key, int priority) {
        super(key, priority);
        this.name = name;
        this.host = host;
        this.countdownHost = countdownHost;
        this.dialogRef = new WeakReference<Object>(countdownHost);
    }

    @Override
    public boolean canShow() {
        return !host.isFinishing() && !countdownHost.isAdded();
    }

    @Override
    public void show() {
        countdownHost.show(host.getFragmentManager(), name);
    }

    @Override
    public void dismiss() {
        // Dismissing a host that is not added is skipped.
        if (countdownHost.isAdded()) {
            countdownHost.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return countdownHost.isAdded();
    }
}
