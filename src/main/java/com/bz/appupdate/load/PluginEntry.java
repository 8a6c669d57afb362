/*
 * Starts the plugin: each entry point copies its arguments into static fields of Params, then
 * constructs Main with a null second argument and the game id and calls start. The first overload
 * also loads two bundled icons into a shared static map. Any exception is logged and swallowed, so
 * callers get no failure signal.
 */
package com.bz.appupdate.load;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import alletra.DrawableUtils;

import com.bz.appupdate.Main;
import com.bz.appupdate.Params;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class PluginEntry implements Serializable {

    /**
     * Static icon cache keyed by asset file name; each call to the first overload overwrites the
     * same two keys.
     */
    public static HashMap<String, Drawable> iconMap = new HashMap<>();

    public static void pluginEntry(final Context context, final Context launcherContext, String gameId, String bindId, File pluginApk, String className, String methodName) {
        try {
            // Set before Main is constructed, so the values are in place by the time start is
            // called.
            Params.gameId = gameId;
            Params.filePluginApk = pluginApk.getAbsolutePath();
            Params.bindId = bindId;
            Params.className = className;
            Params.methodName = methodName;
            Log.e("bzsdk___", "1");
            Drawable nocheck = DrawableUtils.loadIcon(context.getApplicationContext(), "icon_bz_nocheck.png");
            Drawable check = DrawableUtils.loadIcon(context.getApplicationContext(), "icon_bz_check.png");
            iconMap.put("icon_bz_nocheck.png", nocheck);
            iconMap.put("icon_bz_check.png", check);

            new Main(context, null, gameId).start();
        } catch (Exception e) {
            Log.e("bzsdk___", "3");
            e.printStackTrace();

        }
    }

    /**
     * Map-based variant: a missing filePluginApk or a wrongly typed value throws inside the try
     * and is only logged.
     */
    public static void pluginEntry(HashMap<String, Object> params) {
        try {
            Context launcherContext = (Context) params.get("launcherContent");
            String gameId = (String) params.get("gameId");
            File pluginApk = (File) params.get("filePluginApk");
            Params.gameId = gameId;
            Params.filePluginApk = pluginApk.getAbsolutePath();
            Log.e("bzsdk___", "1");
            // Unlike the other overload, Main gets the launcher context, and bindId, className,
            // methodName and the icons are not set.
            new Main(launcherContext, null, gameId).start();
        } catch (Exception e) {
            Log.e("bzsdk___", "3");
            e.printStackTrace();

        }
    }
}
