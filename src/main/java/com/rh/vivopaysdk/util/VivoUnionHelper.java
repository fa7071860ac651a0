/*
 * Forwards each call to VivoUnionSDK with its arguments unchanged; initSdk is the only one that
 * adds anything, the app id from Config. Every method returns void, so results come back only
 * through the MissOrderEventHandler registered here and the VivoPayCallback given to payV2.
 */
package com.rh.vivopaysdk.util;

import android.app.Activity;
import android.content.Context;

import com.rh.vivopaysdk.Config;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

public class VivoUnionHelper {

    public static void initSdk(Context context, boolean isDebug) {
        VivoUnionSDK.initSdk(context, Config.APP_ID, isDebug);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    /**
     * Takes the transaction numbers from OrderResultInfo.getTransNo, not the game's own order
     * numbers.
     */
    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        VivoUnionSDK.reportOrderComplete(transNos, isMissOrder);
    }
}
