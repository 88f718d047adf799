/*
 * Static and shared by all callers: entries are stored by key, and current holds the entry shown
 * last. show compares a new entry with current by priority before dismissing one and showing the
 * other.
 */
package playback;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the dialogs by key, showing one at a time.
 */
public class DialogManager {
    /**
     * Registering again under the same key replaces the earlier entry.
     */
    public static final Map<String, DialogEntry> entries = new HashMap<>();
    public static DialogEntry current;

    public static void trackEvent(String name) {
        Analytics.trackEvent(name);
    }

    public static void register(DialogEntry entry) {
        entries.put(entry.key, entry);
    }

    public static DialogEntry findEntry(String key) {
        return entries.get(key);
    }

    public static boolean hasActiveDialog() {
        // A current entry that has closed on its own no longer blocks a new one.
        return current != null && current.isShowing();
    }

    public static DialogEntry getCurrentEntry() {
        return current;
    }

    /**
     * Shows the entry when it can show. A current dialog gives way when it should dismiss or is less
     * important; otherwise the entry is not shown.
     */
    public static boolean show(DialogEntry entry) {
        if (!entry.canShow()) {
            return false;
        }
        // Showing the current entry again skips the priority check and calls its show once more.
        if (hasActiveDialog() && current != entry) {
            // Example: current priority 1 and new entry priority 2 give 1 <= 2, so the new entry
            // is refused; equal priorities are refused too.
            if (!current.shouldDismiss() && current.priority <= entry.priority) {
                return false;
            }
            current.dismiss();
        }
        // current is set before show runs, so code inside show that reads getCurrentEntry already
        // sees the new entry.
        current = entry;
        entry.show();
        return true;
    }
}
