/*
 * Checks DialogManager with a fake entry: registering a key again replaces it, a lower priority
 * number displaces the showing dialog, and a higher one waits unless the current entry's
 * shouldDismiss yields.
 */
package playback;

import static org.junit.Assert.*;

import org.junit.Test;

public class DialogManagerTest {

    /**
     * Records show and dismiss in a flag the test can inspect; givesWay drives shouldDismiss.
     */
    static class Entry extends DialogEntry {
        boolean showing;
        boolean givesWay;

        Entry(String key, int priority) {
            super(key, priority);
        }

        @Override
        public boolean shouldDismiss() {
            return givesWay;
        }

        public void show() {
            showing = true;
        }

        public void dismiss() {
            showing = false;
        }

        public boolean isShowing() {
            return showing;
        }
    }

    @Test
    public void lowerPriorityNumberTakesThePlaceOfTheCurrentDialog() {
        // The current dialog is static, so it is cleared before the test.
        DialogManager.current = null;
        Entry tip = new Entry("tip", 1);
        Entry notice = new Entry("notice", 2);
        Entry alert = new Entry("alert", 0);
        DialogManager.register(tip);
        DialogManager.register(new Entry("tip", 3));
        assertEquals(3, DialogManager.findEntry("tip").priority);

        assertTrue(DialogManager.show(tip));
        // The notice (2) is refused while the tip (1) shows, and the tip stays up.
        assertFalse(DialogManager.show(notice));
        assertTrue(tip.showing);
        // The alert's 0 beats 1, so the tip is dismissed.
        assertTrue(DialogManager.show(alert));
        assertFalse(tip.showing);
        assertSame(alert, DialogManager.getCurrentEntry());

        alert.givesWay = true;
        // The notice's 2 loses to 0, but it wins because the alert gives way.
        assertTrue(DialogManager.show(notice));
        assertFalse(alert.showing);
        assertTrue(DialogManager.hasActiveDialog());
    }
}
