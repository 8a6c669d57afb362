/*
 * Holds the activity for the icon's long-press listener; the count is class-wide.
 */
package alletra;

import android.app.Activity;

public class NoProxyController {
    /**
     * Long presses counted across every instance.
     */
    public static int clickCount = 0;

    public final Activity activity;

    public NoProxyController(Activity activity) {
        this.activity = activity;
    }
}
