/*
 * Checks for and launches installed apps by package name through the PackageManager.
 */
package com.eldero.android.platform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 已安装应用的判断与启动
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info; only whether the lookup throws NameNotFoundException
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity, in which case nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
