/*
 * Sorted collection of samples with range views, traversals that call task objects, and
 * comparators for ordering. A traversal takes a TaskBase whose onStart and onEnd hooks surround
 * per-item process calls that each return an int. The comparators either order by
 * SampleUtils.compare or by score in either direction. With groupEqual set, any two samples
 * SampleUtils.isSame accepts compare as 0, so a sorted structure built on the comparator treats
 * them as one.
 */
package app.playback;

import java.util.Comparator;

public interface SampleSortedSet {

    boolean add(Sample sample);

    void clear();

    boolean contains(Sample sample);

    Sample first();

    void forEachDescending(TaskBase<? super Sample, ?> task);

    void forEachSample(TaskBase<? super Sample, ?> task);

    boolean isEmpty();

    Sample pollFirst();

    boolean remove(Sample sample);

    int size();

    SampleSortedSet subSet(long from, long to);

    SampleSortedSet tailSet(long from, long to);

    abstract class VoidTask<Item> extends TaskBase<Item, Void> {

    }

    /**
     * Default hooks do nothing and getResult gives null; VoidTask fixes the result type to Void
     * for tasks that only act on items.
     */
    abstract class TaskBase<Item, Result> {
        public void onStart() {
        }

        public void onEnd() {
        }

        public abstract int process(Item item);

        public Result getResult() {
            return null;
        }
    }

    class AscendingComparator extends BaseComparator {
        public AscendingComparator(boolean groupEqual) {
            super(groupEqual);
        }

        public int compare(Sample sample, Sample sample2) {
            if (this.groupEqual && SampleUtils.isSame(sample, sample2)) {
                return 0;
            }
            // Float.compare orders NaN after every other score and -0.0 before 0.0.
            return Float.compare(sample.getScore(), sample2.getScore());
        }
    }

    class DefaultComparator extends BaseComparator {
        public DefaultComparator(boolean groupEqual) {
            super(groupEqual);
        }
    }

    class DescendingComparator extends BaseComparator {
        public DescendingComparator(boolean groupEqual) {
            super(groupEqual);
        }

        public int compare(Sample sample, Sample sample2) {
            if (this.groupEqual && SampleUtils.isSame(sample, sample2)) {
                return 0;
            }
            // The arguments are swapped so higher scores come first: scores 5.0 and 2.0 give
            // compare(5.0 sample, 2.0 sample) below 0.
            return Float.compare(sample2.getScore(), sample.getScore());
        }
    }

    class BaseComparator implements Comparator<Sample> {
        public boolean groupEqual;

        public BaseComparator(boolean groupEqual) {
            this.groupEqual = groupEqual;
        }

        public int compare(Sample sample, Sample sample2) {
            // The grouping test runs before ordering, so samples judged the same never reach
            // SampleUtils.compare.
            if (this.groupEqual && SampleUtils.isSame(sample, sample2)) {
                return 0;
            }
            return SampleUtils.compare(sample, sample2);
        }

        public void setGroupEqual(boolean groupEqual) {
            this.groupEqual = groupEqual;
        }
    }
}
