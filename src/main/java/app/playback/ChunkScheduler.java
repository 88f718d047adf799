/*
 * Assigns each Sample a row on the Playhead by scanning rows from the top for one that no placed
 * sample overlaps, then reports the row and offset to a callback. The placed list is the shared
 * state: a sample stays in it until its time is over. Handled samples are pruned only when a new
 * sample is placed. With scheduling disabled every sample goes to row 0 and nothing is tracked.
 */
package app.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each sample a row of its own height on the playhead, so that samples shown at the same
 * time do not overlap.
 */
public class ChunkScheduler {
    public final RenderContext.Config options;
    /**
     * Samples holding a row; freeRow checks a candidate row only against these.
     */
    public final List<Sample> placed = new ArrayList<>();
    public boolean enabled = true;

    public ChunkScheduler(RenderContext.Config options) {
        this.options = options;
    }

    public void place(Sample sample, Playhead playhead, SampleCallback callback) {
        if (!enabled) {
            sample.row = 0;
            sample.y = 0;
        } else if (!placed.contains(sample)) {
            // Dropping samples whose time is over frees their rows before the search.
            placed.removeIf(Sample::isHandled);
            sample.row = freeRow(sample, playhead);
            // -1 means no row fits: the sample is hidden and the callback is skipped.
            if (sample.row < 0) {
                sample.visible = false;
                return;
            }
            // Rows are as tall as the sample, so row 2 of a 24-pixel sample starts at y 48.
            sample.y = sample.row * sample.height;
            placed.add(sample);
        }
        sample.visible = true;
        // The last argument is true when no cache is built yet; the callback's return value is
        // ignored.
        if (callback != null) {
            callback.handle(sample, sample.y, sample.row, sample.getCache() == null);
        }
    }

    private int freeRow(Sample sample, Playhead playhead) {
        // Tries rows while the whole row fits and the row limit holds: with height 24 on a
        // 100-pixel playhead rows 0 to 3 are tried, since 5 × 24 = 120 exceeds 100.
        for (int row = 0; (row + 1) * sample.height <= playhead.getHeight() && (options.maxRows == 0 || row < options.maxRows); row++) {
            float top = row * sample.height;
            boolean free = true;
            for (Sample other : placed) {
                // Vertical spans overlap when each starts above the other's end; a sample ending
                // exactly at top does not count.
                if (other.y < top + sample.height && other.getBottom() > top) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return row;
            }
        }
        return -1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clear() {
        placed.clear();
    }

    public void release() {
        clear();
    }

    public interface SampleCallback {
        boolean handle(Sample sample, float y, int index, boolean containMiss);
    }
}
