/*
 * Keeps the game's Activity in a static field for other code; getApplication throws
 * NullPointerException until setActivity has run.
 */
package com.rh.common;

import android.app.Activity;
import android.app.Application;

public class CommonUtils {
    private static Activity mActivity;

    //游戏在调用init()之前传入它的Activity
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static Application getApplication() {
        return mActivity.getApplication();
    }
}
