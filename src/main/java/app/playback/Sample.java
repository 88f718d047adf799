/*
 * Holds one timed text item: measured with the paint's text size, laid out centred, given a row
 * and y by ChunkScheduler, optionally cached to a bitmap, then drawn. Its time and duration,
 * compared with the playhead's time, tell whether it is due or over.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A timed item, its text drawn on a playhead from its time until its duration is over.
 */
public class Sample {
    /**
     * Shared by all samples, so sequence numbers are unique and rising even across threads;
     * SampleUtils.compare uses them as the last tie-break.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    final long sequence = SEQUENCE.incrementAndGet();
    public final Playhead playhead;
    public int priority;
    public String payload;
    /**
     * Starts at -1, below Config's starting version of 0.
     */
    public int lastVersion = -1;
    private final long time;
    private final long duration;
    private final int type;
    private final float score;
    float width, height, x, y;
    int row;
    boolean prepared, measured, laidOut, visible, shown;
    SampleRef cache;

    public Sample(Playhead playhead, long time, long duration, int type, float score, String payload) {
        this.playhead = playhead;
        this.time = time;
        this.duration = duration;
        this.type = type;
        this.score = score;
        this.payload = payload;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

    public float getBottom() {
        return y + height;
    }

    public boolean isHandled() {
        // Time 1000 with duration 3000 becomes handled only once the playhead passes 4000, that is
        // at 4001.
        return playhead.time > time + duration;
    }

    // Not yet due: its time is still ahead of the playhead.
    public boolean isSkipped() {
        return playhead.time < time;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isMeasured() {
        return measured;
    }

    public boolean isLaidOut() {
        return laidOut;
    }

    public boolean isVisible() {
        return visible;
    }

    // Wider than the playhead, so its centred layout starts before the left edge.
    public boolean isOutside() {
        return laidOut && x < 0;
    }

    // A cache was built and has since been dropped.
    public boolean needsCache() {
        return cache != null && cache.get() == null;
    }

    public SampleRef getCache() {
        return cache;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void measure(Playhead playhead, boolean force) {
        // Height is the text size, 24 from Playhead's paint, whatever the payload; width is 0
        // without payload.
        width = payload == null ? 0 : playhead.paint.measureText(payload);
        height = playhead.paint.getTextSize();
        measured = true;
    }

    public void layout(Playhead playhead, boolean force) {
        x = (playhead.getWidth() - width) / 2;
        laidOut = true;
    }

    void buildCache() {
        // Sizes are rounded up and kept at least 1, since a bitmap cannot be 0 wide; text 10.2
        // wide gets 11 pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(width)), Math.max(1, (int) Math.ceil(height)), Bitmap.Config.ARGB_8888);
        // Drawing at baseline height puts the text's baseline on the bitmap's bottom edge.
        new Canvas(bitmap).drawText(payload, 0, height, playhead.paint);
        cache = new SampleRef(bitmap);
    }

    void releaseCache() {
        Bitmap bitmap = cache == null ? null : cache.get();
        if (bitmap != null) {
            bitmap.recycle();
        }
        cache = null;
    }

    public int draw(Playhead playhead) {
        // Returns 0 when hidden or without a canvas, 1 when drawn from the cache, and 2 otherwise,
        // when the text is drawn directly.
        if (!visible || playhead.canvas == null) {
            return 0;
        }
        shown = true;
        Bitmap bitmap = cache == null ? null : cache.get();
        if (bitmap != null) {
            playhead.canvas.drawBitmap(bitmap, x, y, playhead.paint);
            return 1;
        }
        if (payload != null) {
            playhead.canvas.drawText(payload, x, getBottom(), playhead.paint);
        }
        return 2;
    }
}
