/*
 * Callback receiving one Sample at a time from its caller.
 */
package app.playback;

public interface SampleListener {
    void onSample(Sample sample);
}
