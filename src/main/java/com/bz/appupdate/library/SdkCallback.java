/*
 * Abstract callback that records the name of the SDK it currently concerns.
 */
package com.bz.appupdate.library;

public abstract class SdkCallback {
    public abstract void next(SdkCallback callback);

    private String curSdkName = null;

    public String getCurSdkName() {
        return this.curSdkName;
    }

    public void setCurSdkName(String curSdkName) {
        this.curSdkName = curSdkName;
    }
}
