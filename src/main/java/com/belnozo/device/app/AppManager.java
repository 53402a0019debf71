/*
 * Offers package-management calls keyed by package name, each returning an int status; as shown,
 * every method returns 0 without acting, and the constructor keeps no reference to its Context.
 */
package com.belnozo.device.app;

import android.content.Context;

import java.util.ArrayList;

public class AppManager {
    public AppManager(Context context) {}

    public int setApplicationHidden(String packageName, boolean hide) {
        return 0;
    }
    public int setApplicationEnabledSetting(String packageName, int newState, int flags) {
        return 0;
    }
    public int grantPermissions(String packageName, ArrayList<String> permissions) {
        return 0;
    }
    public int grantAllPermissions(String packageName) {
        return 0;
    }
    public int setUninstallBlocked(String packageName, boolean block) {
        return 0;
    }
    public int forceStopPackage(String packageName) {
        return 0;
    }
}
