/*
 * Loads drawables by asset name and builds px sizes and rounded backgrounds. loadIcon tries its
 * sources in order: the PluginEntry icon cache, then the assets inside the APK at
 * Params.filePluginApk, then the context's own assets. The plugin branch is taken whenever that
 * path is non-empty, and in that case the context assets are never read.
 */
package alletra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.bz.appupdate.Params;
import com.bz.appupdate.load.PluginEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DrawableUtils {
	public static Drawable loadIcon(Context context, String fileName) {
		if (PluginEntry.iconMap != null && PluginEntry.iconMap.size() > 0) {
			Drawable cached = PluginEntry.iconMap.get(fileName);
			if (cached != null) {
				return cached;
			}
		}
		if (!TextUtils.isEmpty(Params.filePluginApk)) {
			// Inside an APK, assets sit under the assets/ prefix, so icon.png is read from the
			// entry assets/icon.png.
			String entryName = StringUtils.concat("assets/", fileName);
			Bitmap bitmap = null;
			try {
				ZipFile zipFile = new ZipFile(Params.filePluginApk);
				try {
					ZipEntry entry = zipFile.getEntry(entryName);
					if (entry != null) {
						InputStream input = zipFile.getInputStream(entry);
						bitmap = BitmapFactory.decodeStream(input);
						input.close();
					}
				} finally {
					zipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A missing entry or a read error still returns a BitmapDrawable, one that wraps a
			// null bitmap rather than null itself.
			return new BitmapDrawable(bitmap);
		}
		try {

			InputStream assetStream = context.getResources().getAssets().open(fileName);
			try {
				return Drawable.createFromStream(assetStream, null);
			} finally {
				assetStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the system display density, so 10 dp at density 2.0 gives 20 px; the cast drops any
	 * fraction.
	 */
	public static int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				Resources.getSystem().getDisplayMetrics()
		);
	}

	public static Drawable createRoundedBackground(int color, float radius) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(radius);
		return background;
	}

}
