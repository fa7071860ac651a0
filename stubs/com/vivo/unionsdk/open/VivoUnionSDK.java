// Stand-in for vivo's union SDK (vivo's sign-in and billing service, served by no registry): see README.
// One local account; payments answer unpaid. Answers come later on the main thread, as the real service's do.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    // the code payV2 answers: unpaid. Only test code may set it, by reflection (0 is paid)
    private static int payResultCode = -2;
    private static String sUid;
    private static String sAccountUid = UUID.randomUUID().toString().replace("-", "");
    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderEventHandler;
    private static final Map<String, OrderResultInfo> sUnfinishedOrders = new LinkedHashMap<>();

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * This stub only logs, while vivo's initSdk sets up the SDK for the app id.
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initSdk appId = " + appId + ", debug = " + isDebug);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderEventHandler = handler;
    }

    /**
     * This stub signs in one local account through a posted task and shows no sign-in screen,
     * unlike vivo's login.
     */
    public static void login(Activity activity) {
        answer(() -> {
            sUid = sAccountUid;
            sAccountCallback.onVivoAccountLogin("vivo_" + sUid.substring(0, 8), sUid, UUID.randomUUID().toString());
        });
    }

    /**
     * This stub answers with the fixed payResultCode and opens no payment page, unlike vivo's
     * payV2.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        int code = payResultCode;
        String transNo = code == 0 ? UUID.randomUUID().toString().replace("-", "") : null;
        OrderResultInfo info = new OrderResultInfo(payInfo.params.get("cpOrderNumber"), transNo);
        if (code == 0) {
            sUnfinishedOrders.put(transNo, info);
        }
        answer(() -> callback.onVivoPayResult(code, info));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo.roleId + " " + roleInfo.roleLevel + " " + roleInfo.roleName + " "
                + roleInfo.serviceAreaId + " " + roleInfo.serviceAreaName);
    }

    public static void reportLoginResult(Activity activity, String code, String message) {
        Log.i(TAG, "reportLoginResult " + code + " " + message);
    }

    public static void queryMissOrderResult(String uid) {
        List<OrderResultInfo> orders = new ArrayList<>();
        if (uid.equals(sUid)) {
            orders.addAll(sUnfinishedOrders.values());
        }
        answer(() -> sMissOrderEventHandler.process(orders));
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        sUnfinishedOrders.keySet().removeAll(transNos);
    }

    public static void doAuthentication(AuthenticCallback callback, Activity activity, String uid) {
        answer(() -> {
            if (uid.equals(sUid)) {
                callback.verifyOk();
            } else {
                callback.verifyFailed(-1);
            }
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        answer(() -> {
            if (sUid == null) {
                callback.onGetRealNameInfoFailed();
            } else {
                callback.onGetRealNameInfoSucc(false, 0);//本地账号没有实名记录
            }
        });
    }

    public static void queryFaceVerifyResult(Activity activity, FaceVerifyCallback callback) {
        answer(() -> callback.onGetFaceVerifyResult(0, 0));//本地账号没有人脸记录
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        // This stub shows a plain dialog instead of vivo's own exit screen.
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void onPrivacyAgreed(Activity activity) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerGameTaskCallback(Activity activity, GameTaskCallback callback) {
        Log.i(TAG, "registerGameTaskCallback");
    }
}
