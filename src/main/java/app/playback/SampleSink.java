/*
 * Single-method receiver that SampleManager.add calls with each prepared sample.
 */
package app.playback;

/**
 * Receives the samples that SampleManager has prepared.
 */
public interface SampleSink {
    void accept(Sample sample);
}
