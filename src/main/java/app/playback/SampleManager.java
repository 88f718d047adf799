/*
 * Measures samples, builds bitmap caches on demand and passes each prepared sample to a
 * SampleSink. It keeps every sample it built a cache for, so clear can free them all.
 */
package app.playback;

import java.util.HashSet;
import java.util.Set;

/**
 * Prepares samples for drawing and builds the caches that they are drawn from.
 */
public class SampleManager {
    /**
     * A sample whose cache was already released elsewhere is harmless here, because releaseCache
     * accepts a missing cache.
     */
    private final Set<Sample> cached = new HashSet<>();

    /**
     * Measures the sample, builds its cache when forced, and hands it to the sink.
     */
    public void add(Sample sample, int count, int total, SampleSink sink, boolean force, RenderContext context) {
        if (force || !sample.isMeasured()) {
            sample.measure(sample.playhead, force);
        }
        if (force && sample.payload != null) {
            sample.buildCache();
            cached.add(sample);
        }
        sample.prepared = true;
        if (sink != null) {
            sink.accept(sample);
        }
    }

    /**
     * Takes a cache request for a placed sample whose cache is missing and that has text to cache.
     */
    public boolean request(Sample sample, int index, int type, SampleSink sink, boolean containMiss, RenderContext context) {
        // Returns false without work when a cache reference exists or there is no text.
        if (!containMiss || sample.payload == null) {
            return false;
        }
        add(sample, index, type, sink, true, context);
        return true;
    }

    public void clear() {
        for (Sample sample : cached) {
            sample.releaseCache();
        }
        cached.clear();
    }
}
