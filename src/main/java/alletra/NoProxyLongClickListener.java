/*
 * Counts long presses in the static NoProxyController.clickCount, which all instances share. From
 * the sixth press on, each press writes NoProxyflag = "1" into the private NoProxyDB preferences.
 */
package alletra;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public final class NoProxyLongClickListener implements View.OnLongClickListener {
    public final NoProxyController controller;

    public NoProxyLongClickListener(NoProxyController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View view) {
        NoProxyController.clickCount++;
        if (NoProxyController.clickCount > 5) {
            SharedPreferences sharedPreferences = controller.activity.getSharedPreferences("NoProxyDB", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("NoProxyflag", "1");
            editor.commit();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
