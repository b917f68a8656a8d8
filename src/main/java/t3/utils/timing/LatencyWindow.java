/*
 * Keeps the last five latency samples and averages them, leaving out the smallest and largest
 * sample once there are three or more.
 */
package t3.utils.timing;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class LatencyWindow {

    private static final int LATENCY_SAMPLE_SIZE = 5;
    /**
     * The list is synchronized so that samples can be added and averaged from different threads.
     */
    private final List values = Collections.synchronizedList(new LinkedList());

    void addSample(int value) {
        values.add(value);
        // Samples are appended at the end, so trimming from index 0 always drops the oldest.
        while (values.size() > LATENCY_SAMPLE_SIZE) {
            values.remove(0);
        }
    }

    int average() {
        if (values.isEmpty()) {
            return -1; // Return an invalid latency since we have no measurements yet
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        long sum = 0;
        // A synchronized list must be locked by hand while it is iterated, or a concurrent add
        // could break the iteration.
        synchronized (values) {
            Iterator it = values.iterator();
            while (it.hasNext()) {
                Integer value = (Integer) it.next();
                sum += value;
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        int size = values.size();
        assert size > 0;
        // With one or two samples there is nothing to trim, so the plain mean is returned.
        if (size < 3) {
            return (int) (sum / size);
        }
        // Drop the smallest and the largest sample as outliers
        return (int) ((sum - (long) min - (long) max) / (size - 2));
    }
}
