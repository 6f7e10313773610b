/*
 * What a result launcher asks and how its answer reads. Kind 6 asks for one permission and is
 * answered with whether it was granted.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    public Boolean parseResult(int[] grantResults) {
        return grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
