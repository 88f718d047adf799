/*
 * Robolectric tests of how the renderer draws samples at a playhead. They cover which samples
 * count as due at the current time, how a pass is counted and reported to the listeners, how
 * callback mode routes samples through a cache, how a row limit stops drawing, and how the
 * comparators order and merge samples. Each test adds samples to one shared sorted set, runs
 * drawSamples through draw, and then reads the counts the pass left in RequestState.
 */
package app.playback;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackRendererTest {
    /**
     * A 200x100 playhead drawing into a real bitmap canvas; each test sets its time to choose
     * which samples are due.
     */
    private final Playhead playhead = new Playhead(200, 100, new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    private final RenderContext context = new RenderContext();
    private final PlaybackRenderer renderer = new PlaybackRenderer(context);
    /**
     * Default order without grouping, so samples that compare equal in every field still stay
     * apart.
     */
    private final TreeSampleSet set = new TreeSampleSet(new SampleSortedSet.DefaultComparator(false));
    private final List<Sample> updated = new ArrayList<>();
    private final List<Sample> missed = new ArrayList<>();

    /**
     * Also adds the sample to the shared set; score stays 0 and only time, duration, type and
     * payload vary.
     */
    private Sample sample(long time, long duration, int type, String payload) {
        Sample sample = new Sample(playhead, time, duration, type, 0f, payload);
        set.add(sample);
        return sample;
    }

    private Renderer.RequestState draw(boolean force) {
        Renderer.RequestState state = new Renderer.RequestState();
        state.force = force;
        renderer.drawSamples(playhead, set, 500, state);
        return state;
    }

    @Test
    public void drawsVisibleSamplesAndCountsThem() {
        renderer.setRequestListener(updated::add);
        renderer.setSampleListener(missed::add);
        // At time 1000 only the samples at 900 and 950 are expected to be drawn. The one ending at
        // 100 becomes the last handled sample, the one starting at 100 is prepared but not
        // visible, and the one at 2000 is not reached.
        playhead.time = 1000;
        Sample handled = sample(0, 100, 1, "old");
        Sample early = sample(100, 5000, 1, "early");
        Sample a = sample(900, 500, 1, "a");
        Sample b = sample(950, 500, 2, "b");
        sample(2000, 500, 1, "due later");

        Renderer.RequestState state = draw(false);
        // Both drawn samples miss the cache and are counted once per type; begin and end time are
        // the first and last drawn sample times.
        assertEquals(2, state.total);
        assertEquals(2, state.missCount);
        assertEquals(0, state.hitCount);
        assertEquals(1, (int) state.typeCounts.get(1));
        assertEquals(1, (int) state.typeCounts.get(2));
        assertEquals(900, state.beginTime);
        assertEquals(950, state.endTime);
        assertTrue(early.isPrepared());
        assertFalse(early.isVisible());
        // The two overlapping samples are expected at different vertical positions.
        assertNotEquals(a.getBottom(), b.getBottom(), 0f);
        // Both listeners receive b, the later sample, before a.
        assertEquals(List.of(b, a), missed);
        assertEquals(List.of(b, a), updated);
        assertSame(handled, state.lastSample);
        // A handled sample stays in the set after an unforced pass.
        assertTrue(set.contains(handled));

        // A second unforced pass with nothing changed reports no new updates.
        draw(false);
        assertEquals(2, updated.size());
        context.config.setMaxRows(4);
        // After the row limit is raised to 4, a forced pass drops the handled sample and reports
        // three more updates (2 to 5).
        draw(true);
        assertFalse(set.contains(handled));
        assertEquals(5, updated.size());
    }

    @Test
    public void callbackRoutesPriorityZeroSamplesThroughTheManager() {
        playhead.time = 1000;
        Sample plain = sample(900, 500, 1, "plain");
        // plain is raised to priority 1, while requested keeps its default, so only requested
        // takes the callback path.
        plain.priority = 1;
        Sample requested = sample(950, 500, 1, "requested");
        renderer.setCallbackEnabled(true);
        renderer.setSampleListener(missed::add);

        Renderer.RequestState state = draw(false);
        // One hit for requested, whose cache is filled, and one miss for plain, which gets no
        // cache.
        assertEquals(1, state.hitCount);
        assertEquals(1, state.missCount);
        assertNotNull(requested.getCache().get());
        assertNull(plain.getCache());

        // A dropped cache stops the pass at that sample and is reported.
        requested.getCache().clear();
        missed.clear();
        state = draw(false);
        assertEquals(List.of(requested), missed);
        // Nothing is drawn once the pass stops at the dropped cache.
        assertEquals(0, state.total);
        assertSame(requested, state.lastSample);
    }

    @Test
    public void sampleWithNoFreeRowIsNotDrawn() {
        playhead.time = 1000;
        // With one row, the later sample takes it and the first is not visible.
        context.config.setMaxRows(1);
        Sample first = sample(900, 500, 1, "first");
        Sample second = sample(950, 500, 1, "second");
        assertEquals(1, draw(false).total);
        assertTrue(second.isVisible());
        assertFalse(first.isVisible());
        // Without scheduling, both are drawn even though only one row exists.
        renderer.setSchedulingEnabled(false);
        assertEquals(2, draw(false).total);
    }

    @Test
    public void comparatorsOrderByScoreAndGroupSameSamples() {
        TreeSampleSet ascending = new TreeSampleSet(new SampleSortedSet.AscendingComparator(false));
        TreeSampleSet descending = new TreeSampleSet(new SampleSortedSet.DescendingComparator(false));
        // Scores 3, 1 and 2 are added to both sets; ascending puts 1 first and descending puts 3
        // first.
        for (float score : new float[]{3f, 1f, 2f}) {
            Sample sample = new Sample(playhead, (long) score, 0, 1, score, "s");
            ascending.add(sample);
            descending.add(sample);
        }
        assertEquals(1f, ascending.first().getScore(), 0f);
        assertEquals(3f, descending.first().getScore(), 0f);

        // Grouping merges two samples with equal time and payload even though their type and score
        // differ; without grouping, two identical samples both stay.
        TreeSampleSet grouped = new TreeSampleSet(new SampleSortedSet.DefaultComparator(true));
        grouped.add(new Sample(playhead, 5, 0, 1, 0f, "same"));
        grouped.add(new Sample(playhead, 5, 0, 2, 1f, "same"));
        assertEquals(1, grouped.size());
        TreeSampleSet apart = new TreeSampleSet(new SampleSortedSet.DefaultComparator(false));
        apart.add(new Sample(playhead, 5, 0, 1, 0f, "same"));
        apart.add(new Sample(playhead, 5, 0, 1, 0f, "same"));
        assertEquals(2, apart.size());
    }
}
