/*
 * An endless sequence: the first value from its seed, each later one from the step applied to the
 * value before it.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class GeneratedSequence implements Sequence<Integer> {
    private final Function0<Integer> seed;
    private final Function1<Integer, Integer> step;

    public GeneratedSequence(Function0<Integer> seed, Function1<Integer, Integer> step) {
        this.seed = seed;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            private Integer current;

            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public Integer next() {
                current = current == null ? seed.invoke() : step.invoke(current);
                return current;
            }
        };
    }
}
