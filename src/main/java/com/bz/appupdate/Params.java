/*
 * Process-wide static fields that the other classes read and write directly, such as gameId set by
 * Main and filePluginApk read by DrawableUtils.
 */
package com.bz.appupdate;

import java.io.Serializable;

public class Params implements Serializable {

    public static String gameId = "";
    public static String filePluginApk = "";
    public static String className = "";
    public static String methodName = "";
    public static String bindId = "";
}
