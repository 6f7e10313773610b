/*
 * A sequence seen as an Iterable, so that a for-each or an iterator can walk it.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SequenceIterable implements Iterable<Integer> {
    private final Sequence<Integer> sequence;

    public SequenceIterable(Sequence<Integer> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Integer> iterator() {
        return sequence.iterator();
    }
}
