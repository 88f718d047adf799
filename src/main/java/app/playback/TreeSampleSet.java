/*
 * Keeps samples in a TreeSet ordered by the given comparator and offers traversal with a task that
 * may stop or remove as it goes. Time ranges are cut by scanning every sample into a new set with
 * the same comparator, so results are copies that later changes here do not touch. Uniqueness
 * follows the comparator, not equals: with SampleUtils.compare no two distinct samples collide.
 */
package app.playback;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A SampleSortedSet over a TreeSet, in the order of the comparator it is given.
 */
public class TreeSampleSet implements SampleSortedSet {
    private final TreeSet<Sample> samples;

    public TreeSampleSet(Comparator<? super Sample> comparator) {
        samples = new TreeSet<>(comparator);
    }

    public boolean add(Sample sample) {
        return samples.add(sample);
    }

    public void clear() {
        samples.clear();
    }

    public boolean contains(Sample sample) {
        return samples.contains(sample);
    }

    public Sample first() {
        // Returns null for an empty set instead of throwing as TreeSet.first does.
        return samples.isEmpty() ? null : samples.first();
    }

    public void forEachDescending(TaskBase<? super Sample, ?> task) {
        run(task, samples.descendingIterator());
    }

    public void forEachSample(TaskBase<? super Sample, ?> task) {
        run(task, samples.iterator());
    }

    /**
     * Hands each sample to the task: 0 continues, 1 stops the traversal, 2 removes the sample and
     * continues.
     */
    private static void run(TaskBase<? super Sample, ?> task, Iterator<Sample> iterator) {
        // onStart and onEnd run even when the set is empty or the task stops early.
        task.onStart();
        while (iterator.hasNext()) {
            int code = task.process(iterator.next());
            if (code == 1) {
                break;
            }
            if (code == 2) {
                // Removing through the iterator drops samples mid-loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        task.onEnd();
    }

    public boolean isEmpty() {
        return samples.isEmpty();
    }

    public Sample pollFirst() {
        return samples.pollFirst();
    }

    public boolean remove(Sample sample) {
        return samples.remove(sample);
    }

    public int size() {
        return samples.size();
    }

    // The samples whose time is from `from` up to, but not including, `to`.
    public SampleSortedSet subSet(long from, long to) {
        // Times are whole numbers, so excluding to equals including to - 1: subSet(100, 200) keeps
        // 100 to 199.
        return filter(from, to - 1);
    }

    // The samples whose time is from `from` up to and including `to`.
    public SampleSortedSet tailSet(long from, long to) {
        return filter(from, to);
    }

    private SampleSortedSet filter(long from, long last) {
        TreeSampleSet result = new TreeSampleSet(samples.comparator());
        for (Sample sample : samples) {
            if (sample.getTime() >= from && sample.getTime() <= last) {
                result.add(sample);
            }
        }
        return result;
    }
}
