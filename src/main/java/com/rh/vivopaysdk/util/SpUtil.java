/*
 * One shared wrapper over a private SharedPreferences file named vivo_pay_sdk. init must run
 * first, because until then mSp is null and getBoolean or putBoolean throws NullPointerException.
 */
package com.rh.vivopaysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();
    private SharedPreferences mSp;

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mSp = context.getSharedPreferences("vivo_pay_sdk", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
