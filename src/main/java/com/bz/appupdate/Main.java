/*
 * Records gameId in the shared Params and starts a BoxController on the given context, which is
 * cast to Activity. start passes the SDK callback along, and if construction throws, start calls
 * the callback's next itself so the host flow goes on. The static r builds a controller with no
 * callback and only logs failures.
 */
package com.bz.appupdate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import alletra.BoxController;

import com.bz.appupdate.library.SdkCallback;

public class Main {

    private final String gameId;
    private Context context;
    private final SdkCallback sdkCallback;

    public Main(Context context, SdkCallback sdkCallback, String gameId) {
        this.context = context;
        this.sdkCallback = sdkCallback;
        this.gameId = gameId;
        Params.gameId = gameId;
        Log.e("bzsdk___", "2");
    }

    private void onFinish() {
        if (sdkCallback != null) {
            sdkCallback.next(sdkCallback);
        }
    }

    public static void r(Context context) {
        try {

            new BoxController((Activity) context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void start() {
        try {

            new BoxController((Activity) context, sdkCallback);

        } catch (Exception e) {
            // A non-Activity context fails the cast with a ClassCastException, which is caught
            // here like any other construction error.
            e.printStackTrace();
            onFinish();
        }
    }

}
