/*
 * Draws a sorted set of samples for one playback segment and tallies the results into the caller's
 * request state. drawSamples keeps the request's sink, loads the single reusable SampleFetchTask
 * with the segment, request state and start time, then hands it to the set's descending traversal.
 * For each sample, process reports handled ones to the segment, registers unprepared ones with the
 * context's sample manager, and measures, lays out, places and draws those at or after the start
 * time. setCallbackEnabled decides whether placement through the scheduler gets selectionCallback.
 * clear and release both empty the context's sample manager.
 */
package app.playback;

public class PlaybackRenderer extends AbstractRenderer {
    public final RenderContext context;
    public final ChunkScheduler scheduler;
    /**
     * Accepts a sample only when its priority is 0 and the sample manager's request succeeds, then
     * marks it not shown and returns true. It requests into sampleSink, which holds whatever the
     * last drawSamples stored and is null before the first call.
     */
    public final ChunkScheduler.SampleCallback selectionCallback = new ChunkScheduler.SampleCallback() {
        @Override
        public boolean handle(Sample sample, float y, int index, boolean containMiss) {
            if (sample.priority != 0 || !context.sampleManager.request(sample, index, 0, sampleSink, containMiss, context)) {
                return false;
            }
            sample.setShown(false);
            return true;
        }
    };
    /**
     * Either selectionCallback or null, and passed unchanged to scheduler.place, so with callbacks
     * disabled placement runs without one.
     */
    public ChunkScheduler.SampleCallback sampleCallback;
    /**
     * One task is reused by every drawSamples call, so its fields always describe the latest pass
     * only.
     */
    public SampleFetchTask reusableTask = new SampleFetchTask();
    public SampleSink sampleSink;
    public Renderer.RequestListener requestListener;
    public SampleListener listener;


    public PlaybackRenderer(RenderContext context) {
        this.context = context;
        this.scheduler = new ChunkScheduler(context.getOptions());
    }

    @Override
    public void setCallbackEnabled(boolean enabled) {
        this.sampleCallback = enabled ? this.selectionCallback : null;
    }

    @Override
    public void reset() {
        this.scheduler.clear();
    }

    @Override
    public void drawSamples(Playhead segment, SampleSortedSet sampleSet, long startTime, Renderer.RequestState requestState) {
        // The sink is stored before the traversal because selectionCallback, reached through
        // scheduler.place inside process, requests into it.
        this.sampleSink = requestState.sink;
        reusableTask.segment = segment;
        reusableTask.requestState = requestState;
        reusableTask.startTime = startTime;
        sampleSet.forEachDescending(reusableTask);
    }

    @Override
    public void clear() {
        reset();
        context.sampleManager.clear();
    }

    @Override
    public void setRequestListener(Renderer.RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void setSchedulingEnabled(boolean enabled) {
        if (this.scheduler != null) {
            this.scheduler.setEnabled(enabled);
        }
    }

    @Override
    public void setSampleListener(SampleListener sampleListener) {
        this.listener = sampleListener;
    }

    @Override
    public void release() {
        // Unlike clear, the scheduler is released here rather than cleared.
        scheduler.release();
        context.sampleManager.clear();
    }


    /**
     * Per-sample step of a drawing pass; the int it returns goes back to the set's traversal.
     */
    public class SampleFetchTask extends SampleSortedSet.VoidTask<Sample> {
        public Playhead segment;
        public Renderer.RequestState requestState;
        public Sample sample;
        public long startTime;

        @Override
        public void onStart() {
            // The sample field still holds the last sample processed by the previous traversal.
            // It is cleared so that it is not taken for this pass's.
            sample = null;
            super.onStart();
        }

        @Override
        public void onEnd() {
            // The last sample processed belongs to this pass, so it is recorded when the pass ends.
            requestState.lastSample = sample;
            super.onEnd();
        }

        @Override
        public int process(Sample sample) {
            this.sample = sample;
            // A handled sample is only reported to the segment and never drawn; the return is 2
            // under force, else 0.
            if (sample.isHandled()) {
                segment.onSampleHandled(sample);
                return !requestState.force ? 0 : 2;
            }

            // Skipped samples are passed over, unless the request forces them through the steps
            // below.
            if (!requestState.force && sample.isSkipped()) {
                return 0;
            }

            // Registration with the sample manager comes before the time check, so samples earlier
            // than startTime are still prepared.
            if (!sample.isPrepared()) {
                context.sampleManager.add(sample, requestState.count, requestState.total, requestState.sink, false, context);
            }

            // Samples before the start time are not drawn
            if (sample.getTime() < startTime) {
                return 0;
            }
            if (sample.priority != 0 || !sample.isOutside()) {
                // A sample that needs a cache returns 1 without drawing; the listener hears of it
                // only when there is no cache reference or the reference is empty.
                if (sample.needsCache()) {
                    SampleRef ref = sample.getCache();

                    if (listener != null && (ref == null || ref.get() == null)) {
                        listener.onSample(sample);
                    }
                    return 1;
                }
                // Type-1 samples raise requestState.count, which is also the count passed to
                // sampleManager.add for later samples in the same pass.
                if (sample.getType() == 1) {
                    requestState.count++;
                }
                // Measuring and layout run once per sample, since their flags skip them on later
                // passes, and both come before placement.
                if (!sample.isMeasured()) {
                    sample.measure(segment, false);
                }
                if (!sample.isLaidOut()) {
                    sample.layout(segment, false);
                }
                scheduler.place(sample, segment, sampleCallback);
                if (sample.isVisible()) {
                    // A visible sample with no payload whose bottom lies below the segment's
                    // height is neither drawn nor counted.
                    if (sample.payload == null && sample.getBottom() > segment.getHeight()) {
                        return 0;
                    }
                    int result = sample.draw(segment);
                    // A draw result of 1 counts a hit, 2 counts a miss and notifies the listener;
                    // any other result only takes part in the counts below.
                    if (result == 1) {
                        requestState.hitCount++;
                    } else if (result == 2) {
                        requestState.missCount++;
                        if (listener != null) {
                            listener.onSample(sample);
                        }
                    }
                    requestState.countType(sample.getType(), 1);
                    requestState.countDrawn(1);
                    requestState.record(sample);
                    // Notified at most once per config version: with version 3 and lastVersion 2,
                    // the listener fires and lastVersion becomes 3, so the next pass stays silent.
                    if (requestListener != null && sample.lastVersion != context.config.version) {
                        sample.lastVersion = context.config.version;
                        requestListener.onSampleUpdated(sample);
                    }
                }
            }
            return 0;
        }
    }
}
