/*
 * Reads the App_Id and Product_Key values from the app's own manifest meta-data and checks that
 * both are present. Each getter asks PackageManager for the app's ApplicationInfo including
 * meta-data and converts a found value with String.valueOf. A missing meta-data bundle, a missing
 * key or a failed package lookup each give an empty string, so results can go straight to
 * checkParameter.
 */
package com.privelio.zyfsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoUtils {

    public static String getAppId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object object = appInfo.metaData == null ? null : appInfo.metaData.get("App_Id");
            if (object == null) {
                return "";
            } else {
                // Non-string meta-data is converted too, so an integer value 12345 comes back as
                // "12345".
                return String.valueOf(object);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getProductKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object object = appInfo.metaData == null ? null : appInfo.metaData.get("Product_Key");
            if (object == null) {
                return "";
            } else {
                return String.valueOf(object);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean checkParameter(String appId, String productKey) {
        // Null and empty both fail, so the empty string returned by a failed lookup is rejected.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(productKey)) {
            return false;
        }
        return true;
    }

}
