/*
 * Bundles one SampleManager with one Config for renderers to share.
 */
package app.playback;

public class RenderContext {
    public final SampleManager sampleManager = new SampleManager();
    public final Config config = new Config();

    public Config getOptions() {
        return config;
    }

    /**
     * The renderer's settings. Each change bumps version, so samples are updated once per change.
     */
    public static class Config {
        public int version;
        // The most rows the scheduler uses; 0 allows as many as fit.
        public int maxRows;

        /**
         * version rises even when the value is unchanged, so setting 3 twice counts as two
         * changes.
         */
        public void setMaxRows(int maxRows) {
            this.maxRows = maxRows;
            version++;
        }
    }
}
