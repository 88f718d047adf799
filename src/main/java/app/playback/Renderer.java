/*
 * Declares the renderer contract: draw a sorted sample set onto a Playhead from a start time while
 * filling a RequestState, plus listeners, switches for scheduling and callbacks, and reset, clear
 * and release. RequestState is the one concrete part, a tally for one pass.
 */
package app.playback;

import java.util.HashMap;
import java.util.Map;

public interface Renderer {

    void setCallbackEnabled(boolean enabled);

    void reset();

    void drawSamples(Playhead segment, SampleSortedSet sampleSet, long startTime, RequestState requestState);

    void clear();

    void setRequestListener(RequestListener requestListener);

    void setSchedulingEnabled(boolean enabled);

    void setSampleListener(SampleListener sampleListener);

    void release();

    interface RequestListener {
        void onSampleUpdated(Sample sample);
    }

    /**
     * What one drawing pass asks for and what it drew: per-type and total drawn counts, cache
     * hits and misses, and the earliest and latest drawn sample time.
     */
    class RequestState {
        public SampleSink sink;
        public Sample lastSample;
        public boolean force;
        public int count;
        public int total;
        public int hitCount;
        public int missCount;
        public final Map<Integer, Integer> typeCounts = new HashMap<>();
        /**
         * Starting at the extremes lets the first record set both; if nothing is recorded
         * beginTime stays above endTime.
         */
        public long beginTime = Long.MAX_VALUE;
        public long endTime = Long.MIN_VALUE;

        public void countType(int type, int n) {
            // Adds to the running count: countType(1, 2) then countType(1, 3) leaves 5 for type 1.
            typeCounts.merge(type, n, Integer::sum);
        }

        public void countDrawn(int n) {
            total += n;
        }

        public void record(Sample sample) {
            beginTime = Math.min(beginTime, sample.getTime());
            endTime = Math.max(endTime, sample.getTime());
        }
    }
}
