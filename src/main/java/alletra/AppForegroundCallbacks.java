/*
 * Counts started activities to detect when the app comes back to the foreground. On each return it
 * re-checks whether a box app is installed and, after a short delay, removes any dialog or
 * floating view the BoxController is showing, reopening its splash if one was up.
 * onActivityStarted and onActivityStopped share the controller's activeCount and lastStopTime.
 * Stopping the last activity records a timestamp, and the next start sees a zero count with a
 * nonzero timestamp.
 */
package alletra;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

public class AppForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public final BoxController controller;

    public AppForegroundCallbacks(BoxController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
        // the app comes back to the foreground after all its activities were stopped
        if (controller.activeCount == 0 && controller.lastStopTime != 0) {
            Log.e("sasd", "回到前台");
            // Preferred packages are checked first, and fallback packages only when none of them
            // is installed. boxInstalled is reset first, so a box removed while away is seen.
            controller.boxInstalled = false;
            for (String pkg : controller.boxPackages) {
                if (BoxController.isAppInstalled(controller.activity, pkg)) {
                    controller.boxInstalled = true;
                    break;
                }
            }
            if (!controller.boxInstalled) {
                for (String pkg : controller.fallbackPackages) {
                    if (BoxController.isAppInstalled(controller.activity, pkg)) {
                        controller.boxInstalled = true;
                        break;
                    }
                }
            }
            Log.e("sasd", StringUtils.newBuilder("是否安装了盒子").append(controller.boxInstalled).toString());
          
            // Handler() with no looper argument binds to the calling thread's looper, which for
            // lifecycle callbacks is the main thread. The work waits 200 ms and then runs on the
            // controller's activity UI thread before touching the dialog or window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isShowed records whether either overlay was actually up, so
                            // openSplash runs only when something was removed; a return with
                            // nothing shown opens nothing.
                            boolean isShowed = false;
                            if (controller.dialog != null && controller.dialog.isShowing()) {
                                controller.dialog.dismiss();
                                isShowed = true;
                                Log.e("sasd", "隐藏弹窗");
                            }
                        
                            if (controller.windowManager != null && controller.floatView != null) {
                                controller.windowManager.removeView(controller.floatView);
                                // Nulling floatView keeps a later return from calling removeView
                                // on a view that is no longer attached.
                                controller.floatView = null;
                                isShowed = true;
                                Log.e("sasd", "图片");
                            }

                            if (isShowed) {
                                controller.openSplash();
                            }
                        }
                    });
                }
            }, 200);
        }
        // The count and the timestamp reset come after the foreground check, so the check sees the
        // state left by the last stop. Clearing lastStopTime keeps later starts from being taken
        // as a return until the count drops to zero again.
        controller.activeCount++;
        controller.lastStopTime = 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The clamp keeps the count at zero or above if stops outnumber starts. Only a drop to
        // zero records the time that onActivityStarted checks.
        controller.activeCount--;
        if (controller.activeCount < 0) {
            controller.activeCount = 0;
        }
        if (controller.activeCount==0) {
            controller.lastStopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
