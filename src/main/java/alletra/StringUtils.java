/*
 * String-joining helpers that append their arguments in the order given. A null String argument
 * comes out as the text null, and concatFragment inserts the fragment's toString.
 */
package alletra;

import android.support.v4.app.Fragment;

public class StringUtils {
	public static StringBuilder newBuilderWith(String str1, String str2) {
		return new StringBuilder().append(str1).append(str2);
	}
	public static StringBuilder newBuilder(String str) {
		return new StringBuilder().append(str);
	}
	public static String appendAndGet(StringBuilder sb, String str, String str2) {
		sb.append(str);
		sb.append(str2);
		return sb.toString();
	}
	public static String concatFragment(String str, Fragment fragment, String str2) {
		return str + fragment + str2;
	}

	public static String concat(String str1, String str2) {
		return str1 + str2;
	}
}
