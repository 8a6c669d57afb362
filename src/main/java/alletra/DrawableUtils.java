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
	/**
	 * Looks for an icon in three places in order: the cached icon map, the assets folder inside
	 * the plugin APK at Params.filePluginApk, then the host app's own assets.
	 */
	public static Drawable loadIcon(Context paramContext, String paramString) {
		if ((PluginEntry.iconMap != null) && (PluginEntry.iconMap.size() > 0)) {
			Drawable localDrawable = PluginEntry.iconMap.get(paramString);
			if (localDrawable != null) {
				return localDrawable;
			}
		}
		if (!TextUtils.isEmpty(Params.filePluginApk)) {
			String str1 = Params.filePluginApk;
			// Entries inside an APK are zip paths, so "icon.png" becomes "assets/icon.png".
			String str2 = StringUtils.concat("assets/" , paramString);
			Bitmap localResult = null;
			try {
				ZipFile localZipFile = new ZipFile(str1);
				try {
					ZipEntry localZipEntry = localZipFile.getEntry(str2);
					if (localZipEntry != null) {
						InputStream localInputStream = localZipFile.getInputStream(localZipEntry);
						localResult = BitmapFactory.decodeStream(localInputStream);
						localInputStream.close();
					}
				} finally {
					localZipFile.close();
				}
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}

			// Once a plugin path is set, the host assets are never tried, even when the entry is
			// missing.
			return new BitmapDrawable(localResult);
		}
		try {

			InputStream localAssetStream = paramContext.getResources().getAssets().open(paramString);
			try {
				return Drawable.createFromStream(localAssetStream, null);
			} finally {
				localAssetStream.close();
			}

		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			return null;
		} catch (OutOfMemoryError localOutOfMemoryError) {
			localOutOfMemoryError.printStackTrace();
			return null;
		} catch (Exception localException) {
			localException.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the system display metrics, so 10 dp at density 2.0 gives 20 px. Any fraction is
	 * dropped by the int cast.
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
