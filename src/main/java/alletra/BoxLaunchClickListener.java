package alletra;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class BoxLaunchClickListener implements View.OnClickListener {
    public final BoxController controller;

    public BoxLaunchClickListener(BoxController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View it) {
        Context context = controller.activity;
        String str = controller.clipText;
        ClipboardManager clipboardObj;
        // A clipboard failure is swallowed so the launch below still happens.
        try {
            clipboardObj = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
            clipboardObj.setText(str);
        } catch (Exception localException) {
            // copying to the clipboard is optional
        }

        if (controller.boxInstalled) {

            String urlToStart = StringUtils.appendAndGet(StringUtils.newBuilder("boxapp://"), controller.boxPackage, "/splash");
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToStart));
            localIntent.toUri(1);
            controller.activity.startActivity(localIntent);

        } else {

            // With no box installed, hands downloadUrl to whatever app handles ACTION_VIEW.
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(controller.downloadUrl));
            controller.activity.startActivity(localIntent);
        }
    }
}
