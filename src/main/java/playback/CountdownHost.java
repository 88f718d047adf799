/*
 * VipCountdownFragment meets it with DialogFragment's own show, dismiss and isAdded.
 */
package playback;

import android.app.FragmentManager;

/**
 * What a countdown dialog shows: a dialog fragment.
 */
public interface CountdownHost {

    void show(FragmentManager manager, String tag);

    void dismiss();

    boolean isAdded();
}
