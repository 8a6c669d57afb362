/*
 * Plays the game's side of entering the plug-in, then inspects every window root to report which
 * form the prompt took and what it contains.
 */
package com.bz.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.bz.appupdate.load.PluginEntry;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Host example, not a test: it asserts nothing and stays out of the plain test run. It does a
 * game's part and no more: a game Activity enters the plug-in with the plug-in file that the build
 * makes, then it prints the plug-in's log and what the player is shown. README.md runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void enterPlugin() {
        // Sends `android.util.Log` output to stdout, so the plug-in's log appears beside this
        // example's prints.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // System properties can replace the default ids. The jar path is relative, so the run must
        // start in the project root after packaging. The last two arguments are the game's
        // activity class and the method name.
        PluginEntry.pluginEntry(game, game, System.getProperty("gameId", "1001"), System.getProperty("bindId", "2001"),
                new File("target/appupdate-1.0.jar"), "com.example.game.MainActivity", "onBoxDone");
        System.out.println("plug-in entered with gameId " + Params.gameId + ", bindId " + Params.bindId);

        // every window besides the game's is the prompt: the dialog's, or the floating view
        Dialog dialog = ShadowDialog.getLatestDialog();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Lists the root of every attached window; the game's own decor view is skipped, so
        // anything left is the prompt.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != game.getWindow().getDecorView()) {
                // A dialog is recognised by comparing decor views with Robolectric's latest
                // dialog; any other extra root is the floating layout itself.
                boolean isDialog = dialog != null && root == dialog.getWindow().getDecorView();
                System.out.println("prompt shown as a " + (isDialog ? "dialog:" : "floating view:"));
                // For a dialog, printing starts at the content frame so the dialog's own
                // decoration is left out.
                print(isDialog ? dialog.findViewById(android.R.id.content) : root);
            }
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            Drawable shown = ((ImageView) view).getDrawable();
            // The ImageView keeps only a drawable, so the file name is recovered by identity
            // against `iconMap`. A drawable that is not in the map prints nothing.
            for (Map.Entry<String, Drawable> icon : PluginEntry.iconMap.entrySet()) {
                if (icon.getValue() == shown) {
                    System.out.println("  picture: " + icon.getKey());
                }
            }
        } else if (view instanceof ViewGroup) {
            // Walks depth-first in child order, so lines appear in the prompt's layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
