/*
 * Checks each entry route into the plug-in, `Main`'s hand-off to the callback, both forms of the
 * box prompt, and how the prompt reacts to the game leaving and returning. Also covers the
 * long-press flag and icon loading. Static state from `PluginEntry`, `Params` and
 * `NoProxyController` is reset before each test because statics can carry over between tests.
 * Prompt controls are reached by child index: icon 1, launch 2, close 3.
 */
package com.bz.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alletra.BoxController;
import alletra.DrawableUtils;
import alletra.NoProxyController;

import com.bz.appupdate.library.SdkCallback;
import com.bz.appupdate.load.PluginEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private ActivityController<Activity> game;
    private Activity activity;
    /**
     * Counts calls to `next`, so tests can tell whether and how often control was handed on.
     */
    private int handedOn;
    private final SdkCallback callback = new SdkCallback() {
        @Override
        public void next(SdkCallback callback) {
            handedOn++;
        }
    };

    @Before
    public void setUp() {
        // Icons left in the map by an earlier test would otherwise be returned from the cache.
        PluginEntry.iconMap.clear();
        Params.filePluginApk = "";
        NoProxyController.clickCount = 0;
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    /** A plug-in file holding the two icons that the build puts under assets/. */
    static File pluginFile() throws IOException {
        // Written as a zip with the plug-in's asset layout. The test resources must hold both
        // icons under /assets/, or `in` is null and the copy fails.
        File file = File.createTempFile("plugin", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[] {"icon_bz_check.png", "icon_bz_nocheck.png"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                try (InputStream in = PluginTest.class.getResourceAsStream("/assets/" + name)) {
                    zip.write(in.readAllBytes());
                }
            }
        }
        return file;
    }

    private static ViewGroup prompt(BoxController box) {
        // The floating form is the layout itself; a dialog wraps it in its content frame.
        return box.floatView != null ? (ViewGroup) box.floatView : prompt(box.dialog);
    }

    private static ViewGroup prompt(Dialog dialog) {
        // The first child of the content frame is the layout that `openSplash` passed to
        // `setContentView`.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package in the shadow package manager makes `getPackageInfo` succeed, so
        // `isAppInstalled` reports it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void leaveAndComeBack(Runnable whileAway) {
        // Pause and stop, then restart and resume, fire the lifecycle callbacks that
        // `BoxController` registered.
        game.pause().stop();
        whileAway.run();
        game.restart().resume();
        // Runs main-looper tasks posted within 200 ms of resuming, so a delayed reopening finishes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void gameEntersWithArguments() throws IOException {
        PluginEntry.pluginEntry(activity, activity, "g1", "b1", pluginFile(), "Game", "resume");

        assertEquals("g1", Params.gameId);
        assertEquals("b1", Params.bindId);
        assertEquals("resume", Params.methodName);
        for (String name : new String[] {"icon_bz_check.png", "icon_bz_nocheck.png"}) {
            // Each icon entry in the plug-in file must decode into a real bitmap in `iconMap`.
            assertNotNull(((BitmapDrawable) PluginEntry.iconMap.get(name)).getBitmap());
        }
        // No box package is installed under Robolectric by default, so the prompt takes the dialog
        // form.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gameEntersWithMap() throws IOException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("launcherContent", activity);
        params.put("gameId", "g2");
        params.put("filePluginApk", pluginFile());
        PluginEntry.pluginEntry(params);

        assertEquals("g2", Params.gameId);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badEntryIsOnlyLogged() {
        // A null plug-in file, and a map with no ids or file, must both return without throwing
        // and without showing a prompt.
        PluginEntry.pluginEntry(activity, activity, "g", "b", null, "Game", "resume");
        HashMap<String, Object> params = new HashMap<>();
        params.put("launcherContent", activity);
        PluginEntry.pluginEntry(params);

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainHandsOnAtOnceWithoutActivity() {
        // An application context is not an Activity, so `Main` hands on at once without building a
        // prompt.
        new Main(activity.getApplicationContext(), callback, "g").start();

        assertEquals(1, handedOn);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainHandsOnWhenPromptIsClosed() {
        new Main(activity, callback, "g").start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, handedOn);

        // Child 3 is Close, and clicking it both dismisses the dialog and hands on exactly once.
        prompt(dialog).getChildAt(3).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, handedOn);
    }

    @Test
    public void launchDownloadsOrOpensTheBox() {
        Params.gameId = "g";
        Params.bindId = "b";
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        BoxController box = new BoxController(activity);
        // Child 2 is the launch button; with no box it starts a view of `downloadUrl` and copies
        // `clipText`.
        prompt(box).getChildAt(2).performClick();
        assertEquals(box.downloadUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("gameId=g&bindId=b", box.clipText);
        assertEquals(box.clipText, clipboard.getText().toString());

        // Clearing the clipboard first proves the second launch copies the text again.
        clipboard.setText("");
        install(box.boxPackage);
        BoxController installed = new BoxController(activity);
        prompt(installed).getChildAt(2).performClick();
        // With the preferred package installed, launch opens the box through the "boxapp" scheme
        // built from `boxPackage`.
        assertEquals("boxapp://" + box.boxPackage + "/splash", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(installed.clipText, clipboard.getText().toString());
    }

    @Test
    public void comingBackReopensTheShownPrompt() {
        BoxController box = new BoxController(activity);
        Dialog first = box.dialog;

        // Even with nothing changed while away, the shown dialog is replaced: the old one is
        // dismissed and a new one shown.
        leaveAndComeBack(() -> { });

        assertFalse(first.isShowing());
        assertNotSame(first, box.dialog);
        assertTrue(box.dialog.isShowing());
    }

    @Test
    public void boxInstalledWhileAwayFloatsWithTheCheckIcon() {
        Drawable check = new ColorDrawable(Color.GREEN);
        // Distinct drawables in `iconMap` let the check icon be identified by identity.
        PluginEntry.iconMap.put("icon_bz_check.png", check);
        PluginEntry.iconMap.put("icon_bz_nocheck.png", new ColorDrawable(Color.RED));
        BoxController box = new BoxController(activity);
        Dialog first = box.dialog;

        // Installing only a fallback package must still count as a box.
        leaveAndComeBack(() -> install(box.fallbackPackages[0]));

        assertFalse(first.isShowing());
        // The `dialog` field keeps the old dismissed dialog, because the prompt now lives in
        // `floatView`.
        assertSame(first, box.dialog);
        assertTrue(box.boxInstalled);
        assertSame(check, ((ImageView) prompt(box).getChildAt(1)).getDrawable());

        View floating = box.floatView;
        assertTrue(floating.isAttachedToWindow());
        // A second return replaces the floating view with a new attached one rather than reusing
        // it.
        leaveAndComeBack(() -> { });
        assertFalse(floating.isAttachedToWindow());
        assertTrue(box.floatView.isAttachedToWindow());
    }

    @Test
    public void closedPromptIsNotReopened() {
        BoxController box = new BoxController(activity, callback);
        Dialog first = box.dialog;
        // Closing the prompt before leaving means the return shows neither a new dialog nor a
        // floating view.
        prompt(box).getChildAt(3).performClick();

        leaveAndComeBack(() -> { });

        assertSame(first, box.dialog);
        assertFalse(first.isShowing());
        assertNull(box.floatView);
    }

    @Test
    public void sixthLongPressWritesNoProxyFlag() {
        View icon = prompt(new BoxController(activity)).getChildAt(1);
        SharedPreferences prefs = activity.getSharedPreferences("NoProxyDB", Context.MODE_PRIVATE);
        // Five presses leave the preference unset; the sixth writes "1" under NoProxyflag in
        // NoProxyDB.
        for (int i = 0; i < 5; i++) {
            icon.performLongClick();
        }
        assertNull(prefs.getString("NoProxyflag", null));

        icon.performLongClick();
        assertEquals("1", prefs.getString("NoProxyflag", null));
    }

    @Test
    public void loadIconTakesCacheThenOnlyThePluginFile() throws IOException {
        Drawable cached = new ColorDrawable(Color.GREEN);
        PluginEntry.iconMap.put("cached.png", cached);
        // A cached name returns the very same drawable; with no plug-in file set, a missing name
        // gives null.
        assertSame(cached, DrawableUtils.loadIcon(activity, "cached.png"));
        assertNull(DrawableUtils.loadIcon(activity, "missing.png"));

        Params.filePluginApk = pluginFile().getPath();
        // Once a plug-in file is set, a missing entry yields a `BitmapDrawable` whose bitmap is
        // null rather than null itself.
        assertNull(((BitmapDrawable) DrawableUtils.loadIcon(activity, "missing.png")).getBitmap());
    }
}
