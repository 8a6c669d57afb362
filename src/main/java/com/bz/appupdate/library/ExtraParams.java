/*
 * Holds one game identifier in a mutable static field shared process-wide.
 */
package com.bz.appupdate.library;

public class ExtraParams {
    public static String gameId = "";
}
