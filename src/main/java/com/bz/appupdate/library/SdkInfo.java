/*
 * Plain data record naming an SDK platform and the class and method to call.
 */
package com.bz.appupdate.library;

public class SdkInfo {

    /**
     * 这个sdk平台的唯一标识
     */
    public String name = null;

    /**
     * sdk 提供的类名
     */
    public String className = null;

    /**
     * 调用sdk的方法
     */
    public String methodName = null;

}
