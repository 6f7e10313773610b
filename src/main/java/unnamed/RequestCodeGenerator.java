/*
 * Gives a random request code from 65,536 up to Integer.MAX_VALUE, above the codes an app picks by
 * hand.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.random.Random;

public final class RequestCodeGenerator implements Function0<Integer> {
    private static final int INITIAL_REQUEST_CODE = 0x10000;

    @Override
    public Integer invoke() {
        return Random.Default.nextInt(Integer.MAX_VALUE - INITIAL_REQUEST_CODE + 1) + INITIAL_REQUEST_CODE;
    }
}
