/*
 * Base for the entries that DialogManager keys, ranks and swaps. Subclasses supply show, dismiss
 * and isShowing, and may override canShow and shouldDismiss.
 */
package playback;

import java.lang.ref.WeakReference;

/**
 * A dialog that DialogManager shows under its key. A lower priority number is more important.
 */
public abstract class DialogEntry {
    public final String key;
    public final int priority;
    public WeakReference<Object> dialogRef;

    public DialogEntry(String key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public boolean canShow() {
        // Returning false makes DialogManager.show refuse the entry before any priority check.
        return true;
    }

    // Whether the entry gives way to any other that is shown.
    public boolean shouldDismiss() {
        return false;
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();
}
