/*
 * The step of the request-code sequence: each next code is a new one from the generator, whatever
 * the previous code was.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntSequenceStep implements Function1<Integer, Integer> {
    private final Function0<Integer> generator;

    public IntSequenceStep(Function0<Integer> generator) {
        this.generator = generator;
    }

    @Override
    public Integer invoke(Integer previous) {
        return generator.invoke();
    }
}
