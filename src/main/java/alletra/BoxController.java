/*
 * Builds and shows the box prompt as soon as a controller is constructed. It first records whether
 * any preferred or fallback package is installed, and that flag picks the prompt's text, icon and
 * form. Without a box the prompt is a dialog; with one, it is a view added straight to the
 * activity's window manager. The lifecycle callbacks and launch listener receive this controller,
 * and its public fields are the state they share. Any later `close()` removes whichever form is
 * showing and then hands on to the callback.
 */
package alletra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bz.appupdate.Params;
import com.bz.appupdate.library.SdkCallback;

/**
 * Prompts the player to open the box app, or to download it while none is installed. With no box
 * the prompt is a dialog; with one, a view floating over the game. Closing it hands on to the
 * callback.
 */
public class BoxController {
    // settings: box packages, preferred first, then the ones to fall back on
    public String[] boxPackages = {"com.bz.box"};
    public String[] fallbackPackages = {"com.bz.box.lite"};
    /**
     * Field initializers run in textual order, so this reads the array above once; replacing
     * `boxPackages` later does not change `boxPackage`.
     */
    public String boxPackage = boxPackages[0];
    public String downloadUrl = "https://box.example.com/download";

    public final Activity activity;
    private final SdkCallback callback;
    /**
     * Copied to the clipboard on launch, so the box can tell which game and binding the player
     * came from.
     */
    public final String clipText;
    /**
     * Set in the constructor but public, so code holding the controller can refresh it before
     * `openSplash` is called again.
     */
    public boolean boxInstalled;
    public int activeCount = 0;
    public long lastStopTime = 0;
    public Dialog dialog;
    public WindowManager windowManager;
    public View floatView;

    public BoxController(Activity activity) {
        this(activity, null);
    }

    public BoxController(Activity activity, SdkCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Reads `Params` at construction, so the ids must already be set: with gameId "g" and
        // bindId "b" this gives "gameId=g&bindId=b".
        clipText = StringUtils.appendAndGet(StringUtils.newBuilderWith("gameId=", Params.gameId), "&bindId=", Params.bindId);
        // One installed package from either list is enough; the fallback list is only scanned when
        // no preferred package is found.
        boxInstalled = anyInstalled(boxPackages) || anyInstalled(fallbackPackages);
        windowManager = activity.getWindowManager();
        // Registered on the Application rather than the activity, so the callbacks see every
        // activity of the app. Each new controller adds another registration.
        activity.getApplication().registerActivityLifecycleCallbacks(new AppForegroundCallbacks(this));
        // The prompt appears during construction, so the activity must already be able to host a
        // dialog or window.
        openSplash();
    }

    /**
     * Flags 0 ask for no extra package data. An absent package surfaces only as
     * `NameNotFoundException`, which becomes false.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean anyInstalled(String[] packages) {
        for (String pkg : packages) {
            if (isAppInstalled(activity, pkg)) {
                return true;
            }
        }
        return false;
    }

    public void openSplash() {
        int padding = DrawableUtils.dpToPx(16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(DrawableUtils.createRoundedBackground(Color.WHITE, DrawableUtils.dpToPx(12)));

        TextView message = new TextView(activity);
        message.setTextColor(Color.BLACK);
        message.setText(boxInstalled ? "Open the box to get your game gifts" : "Get the box to get your game gifts");
        layout.addView(message);

        ImageView icon = new ImageView(activity);
        // `loadIcon` can return null for an asset it cannot find, which leaves the ImageView
        // blank.
        icon.setImageDrawable(DrawableUtils.loadIcon(activity, boxInstalled ? "icon_bz_check.png" : "icon_bz_nocheck.png"));
        // A fresh `NoProxyController` is made for every prompt, but its press count is static, so
        // long presses add up across prompts.
        icon.setOnLongClickListener(new NoProxyLongClickListener(new NoProxyController(activity)));
        layout.addView(icon, new LinearLayout.LayoutParams(DrawableUtils.dpToPx(64), DrawableUtils.dpToPx(64)));

        Button launch = new Button(activity);
        launch.setText(boxInstalled ? "Open box" : "Download box");
        // Children are added in a fixed order: message 0, icon 1, launch 2, close 3. The tests
        // find the buttons by these indexes.
        launch.setOnClickListener(new BoxLaunchClickListener(this));
        layout.addView(launch);

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        layout.addView(close);

        if (boxInstalled) {
            floatView = layout;
            // Flags 0 keep the default focus and touch behaviour, and `TRANSLUCENT` lets the
            // rounded background show the game behind it.
            windowManager.addView(floatView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT));
        } else {
            dialog = new Dialog(activity);
            // Not cancelable, so back and outside touches leave the dialog up; only the Close
            // button dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            dialog.show();
        }
    }

    private void close() {
        // Both forms are checked because either may be the one showing. `dialog` is not cleared
        // after dismissal.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (floatView != null) {
            windowManager.removeView(floatView);
            // Cleared so that a second `close()` does not call `removeView` on a view that is no
            // longer attached.
            floatView = null;
        }
        if (callback != null) {
            // Runs on every `close()`, so each press of Close calls `next` again, passing the
            // callback itself.
            callback.next(callback);
        }
    }
}
