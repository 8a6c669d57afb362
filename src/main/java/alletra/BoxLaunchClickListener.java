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
    public final void onClick(View view) {
        Context context = controller.activity;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(controller.clipText);
        } catch (Exception e) {
            // copying to the clipboard is optional
        }

        // boxInstalled is refreshed by AppForegroundCallbacks on each return to the foreground, so
        // this branch follows that latest check.
        if (controller.boxInstalled) {

            String urlToStart = StringUtils.appendAndGet(StringUtils.newBuilder("boxapp://"), controller.boxPackage, "/splash");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToStart));
            controller.activity.startActivity(intent);

        } else {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(controller.downloadUrl));
            controller.activity.startActivity(intent);
        }
    }
}
