/*
 * Bridges the vivo union SDK to a caller that starts actions through static methods and later
 * polls string getters for their outcome. Each action (login, pay, authentication, face check,
 * real-name query, exit) sets its status field to "wait" or checks preconditions, then hands off
 * to the SDK, and the SDK callbacks write "finish", "cancel", "error" or data into that field.
 * mUid, set by the account callback, gates pay, authentication and face check. Paid and missed
 * orders are kept as cp-order-to-transaction maps until the caller confirms them through the
 * completeOrder methods. init must run first so the account callback and missed-order handler are
 * registered.
 */
package com.rh.vivopaysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rh.common.CommonUtils;
import com.rh.common.JsonMissOrder;
import com.rh.vivopaysdk.bean.OrderBean;
import com.rh.vivopaysdk.bean.RoleInfoBean;
import com.rh.vivopaysdk.util.SpUtil;
import com.rh.vivopaysdk.util.VivoSignUtils;
import com.rh.vivopaysdk.util.VivoUnionHelper;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.FaceVerifyCallback;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoLoginPayMgr {
    private static final String TAG = "VivoLoginPayMgr";
    private static final int WX_PAY = 1;//微信支付
    private static final  int AL_PAY = 2;//支付宝支付
    /**
     * Receives the SDK's list of unconfirmed orders, which arrives after setUserInfo queries them.
     * checkOrder must finish before wait is cleared, or getMissOrder could serialize stale or null
     * data.
     */
    private static MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {

        @Override
        public void process(List list) {
            Log.i(TAG, "registerOrderResultEventHandler: orderInfos = " + list);
            checkOrder(list);
            wait = false;
        }
    };
    /**
     * Login stores the uid and marks "finish", so getUid starts returning the uid. Logout clears
     * mUid, which lets loginVivoAccount run again and makes pay, launchAuthentic and
     * queryFaceVerify refuse.
     */
    private static VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String accountName, String uid, String token) {
            mUid = uid;
            loginResult = "finish";
        }

        @Override
        public void onVivoAccountLoginCancel() {
            loginResult = "cancel";
        }

        @Override
        public void onVivoAccountLogout(int code) {
            mUid = "";
            loginResult = "none";
            Log.d(TAG, "vivo账号登出成功");
        }
    };
    /**
     * Maps the cp order number of each successful payment in this process to its vivo transaction
     * number. completeOrderForCpOrder consumes entries, and a repeated cp order number overwrites
     * the earlier transaction.
     */
    private static HashMap<String,String> orderMap = new HashMap<>();
    /**
     * Holds the last successful cp order number, which isPaySuccess returns in place of "finish".
     */
    private static String curCpOrderNumber = "";
    /**
     * Set as a side effect of getOrderBean and only logged here.
     */
    private static String cpPayOrderNumber;
    /**
     * Result codes map to payResult: 0 gives "finish", -1 "cancel", -100 "unknown", anything else
     * "error". For example, code 0 with cp order "A1" and transaction "T9" leaves orderMap
     * {A1=T9}, and isPaySuccess then returns "A1".
     */
    private static VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            Log.i(TAG, "onVivoPayResult: "+orderResultInfo.getTransNo());
            Log.i(TAG, "CpOrderNumber: "+VivoLoginPayMgr.cpPayOrderNumber+" i = "+code);
            if(code == 0){
                Toast.makeText(CommonUtils.getActivity(),"支付成功",Toast.LENGTH_SHORT).show();
                curCpOrderNumber = orderResultInfo.getCpOrderNumber();
                orderMap.put(curCpOrderNumber,orderResultInfo.getTransNo());
                payResult = "finish";
                Log.i(TAG, "sendCompleteOrderNotification: "+orderResultInfo.getTransNo());
            }else if(code == -1){
                payResult = "cancel";
                Toast.makeText(CommonUtils.getActivity(),"取消支付",Toast.LENGTH_SHORT).show();
            } else if(code == -100){
                payResult = "unknown";
                Toast.makeText(CommonUtils.getActivity(),"未知状态，请查询订单",Toast.LENGTH_SHORT).show();
            }else{
                payResult = "error";
                Toast.makeText(CommonUtils.getActivity(),"支付失败",Toast.LENGTH_SHORT).show();
            }

        }
    };
    private static String mUid = "";
    private static String loginResult = "none";
    private static String payResult = "wait";
    private static String user_id;
    private static String user_level;
    private static String user_name;
    private static String server_id;
    private static String server_name;
    private static String realNameInfoSucc = "none";
    private static String authenticationResult = "wait";
    /**
     * Built by checkOrder from the last missed-order list; null when that list was null or empty.
     */
    private static JsonMissOrder missOrder;
    /**
     * Maps the cp order number of each missed order to its vivo transaction number. checkOrder
     * adds to it without clearing, and completeOrderForJson removes confirmed entries.
     */
    private static HashMap<String, String> orderResultInfos = new HashMap<>();
    /**
     * True from class load and again from initPay until the missed-order handler first fires.
     */
    private static boolean wait = true;

    private static String faceVerifyResult = "none";
    private static String exitResult = "none";

    public static String getAuthenticationResult() {
        return authenticationResult;
    }

    /**
     * Returns "wait" until the handler has run, and "none" when it delivered nothing. Otherwise
     * returns the JsonMissOrder as JSON, e.g. two missed orders A and B give an object whose
     * missOrderList is ["A","B"].
     */
    public static String getMissOrder() {
        if (wait) {
            return "wait";
        }
        if (missOrder == null) {
            return "none";
        }
        if(missOrder.missOrderList == null || missOrder.missOrderList.isEmpty()){
            return "none";
        }
        Gson gson = new Gson();
        return gson.toJson(missOrder);
    }

    public static String getRealNameInfo() {
        return realNameInfoSucc;
    }

    /**
     * Returns the uid only after a successful login. Otherwise returns the login state: "none",
     * "wait" or "cancel".
     */
    public static String getUid() {
        if(loginResult == "finish"){
            return mUid;
        }
        return loginResult;
    }

    public static String getFaceVerifyResult() {
        return faceVerifyResult;
    }

    public static String getExitResult() {
        return exitResult;
    }

    /**
     * A cp order number here means the last payment succeeded. Any other value is one of the
     * status words set by pay or its callback.
     */
    public static String isPaySuccess(){
        if(payResult == "finish"){
            return curCpOrderNumber;
        }
        return payResult;
    }


    /**
     * optString returns an empty string for absent keys, so missing fields never fail here; only
     * unparsable JSON makes this return null. A malformed roleInfo still yields an OrderBean, with
     * a null role.
     */
    private static OrderBean getOrderBean(String payParamsJson,String roleInfo){
        try {
            JSONObject payParams = new JSONObject(payParamsJson);
            cpPayOrderNumber = payParams.optString("cpOrderNumber");
            String extInfo  = payParams.optString("extInfo");
            String notifyUrl = payParams.optString("notifyUrl");
            String orderAmount = payParams.optString("orderAmount");
            String productName = payParams.optString("productName");
            String productDesc = payParams.optString("productDesc");

            RoleInfoBean roleInfoBean = getRoleInfoBean(roleInfo);
            return new OrderBean(cpPayOrderNumber, extInfo, notifyUrl, orderAmount, productName, productDesc, roleInfoBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Parses the role JSON the same way as getOrderBean. Absent keys become empty strings, and
     * unparsable text gives null.
     */
    private static RoleInfoBean getRoleInfoBean(String roleInfo){
        try {
            JSONObject roleInfoJs = new JSONObject(roleInfo);
            String balance = roleInfoJs.optString("balance");
            String vip = roleInfoJs.optString("vip");
            String level = roleInfoJs.optString("level");
            String party = roleInfoJs.optString("party");
            String roleId = roleInfoJs.optString("roleId");
            String roleName = roleInfoJs.optString("roleName");
            String serverName = roleInfoJs.optString("serverName");
            return new RoleInfoBean(balance, vip, level, party, roleId, roleName, serverName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A non-empty mUid blocks a second login. loginResult becomes "wait" before the SDK call, so
     * getUid reports the pending state until the account callback answers.
     */
    public static void loginVivoAccount() {
        if (!TextUtils.isEmpty(mUid)) {
            Toast.makeText(CommonUtils.getActivity(), "已登录成功，禁止重复登录", Toast.LENGTH_SHORT).show();
            return;
        }
        loginResult = "wait";
        VivoUnionHelper.login(CommonUtils.getActivity());
    }

    /**
     * payResult is reset first, so an earlier "finish" never leaks into this attempt. Each early
     * return sets "error" because the pay callback will not run.
     */
    public static void pay(String payParamsJson, String roleInfoJson, String signKey) {
        payResult = "wait";
        if (TextUtils.isEmpty(mUid)) {
            Toast.makeText(CommonUtils.getActivity(), "支付失败，请先登录", Toast.LENGTH_SHORT).show();
            payResult = "error";
            return;
        }
        final OrderBean orderBean = getOrderBean(payParamsJson,roleInfoJson);
        if(orderBean == null){
            payResult = "error";
            return;
        }

        String signature = VivoSign.getSignature(orderBean);
        // signKey only switches verification on. When it is non-empty, the order's parameters are
        // checked against Config.APP_KEY and its own value is not used.
        if (signKey != null && !signKey.isEmpty()) {//需要校验签名
            boolean isSignatureValid = VivoSignUtils.verifySignature(VivoSign.getParams(orderBean), Config.APP_KEY);
            if (!isSignatureValid) {
                payResult = "error";
                Log.e(TAG, "签名验证失败");
                return;
            }else{
                Log.i(TAG, "验签成功：" + isSignatureValid);
            }
        }

        // The signature computed before verification is the one sent; the outcome arrives in
        // mVivoPayCallback.
        final VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(signature, orderBean);
        VivoUnionHelper.payV2(CommonUtils.getActivity(), vivoPayInfo, mVivoPayCallback);
    }

    /**
     * The entry is removed before reporting, so a second call for the same cp order only logs an
     * error.
     */
    public static void completeOrderForCpOrder(String cpOrderNumber){
        if(orderMap.containsKey(cpOrderNumber)){
            reportOrderComplete(orderMap.remove(cpOrderNumber));
        }else{
            Log.e(TAG, "cp订单"+cpOrderNumber+"未找到对应的VIVOTRANSNO");
        }
    }

    /**
     * Expects JSON shaped like getMissOrder's output. For example, {"missOrderList":["A","B"]}
     * with orderResultInfos {A=T1} reports [T1] in one batch, removes A and logs B as not found.
     * Unparsable or empty input reports nothing.
     */
    public static void completeOrderForJson(String json){
        Gson gson = new Gson();
        JsonMissOrder completeOrder = gson.fromJson(json, JsonMissOrder.class);
        if (completeOrder == null || completeOrder.missOrderList == null || completeOrder.missOrderList.isEmpty()) {
            return;
        }
        List<String> unionOrderSerialList = new ArrayList<String>();
        for (int i = 0; i < completeOrder.missOrderList.size(); i++) {
            if(orderResultInfos.containsKey(completeOrder.missOrderList.get(i)) ){
                unionOrderSerialList.add(orderResultInfos.remove(completeOrder.missOrderList.get(i)));
            }else{
                Log.e(TAG, "订单"+completeOrder.missOrderList.get(i)+"未查询到，处理失败");
            }
        }
        if(!unionOrderSerialList.isEmpty()){
            VivoUnionHelper.reportOrderComplete(unionOrderSerialList, true);
        }
    }


    /**
     * Requires a logged-in account, but passes the uid argument, not mUid, to the SDK.
     * authenticationResult is not reset here, so after one outcome it keeps that value until the
     * next callback.
     */
    public static void launchAuthentic(String uid) {
        if (TextUtils.isEmpty(mUid)) {
            Toast.makeText(CommonUtils.getActivity(), "鉴权失败，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        VivoUnionSDK.doAuthentication(new AuthenticCallback() {
            @Override
            public void verifyOk() {
                authenticationResult = "finish";
                Toast.makeText(CommonUtils.getActivity(), "鉴权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void verifyFailed(int code) {
                authenticationResult = "error";
                Toast.makeText(CommonUtils.getActivity(), "鉴权失败 code = " + code, Toast.LENGTH_SHORT).show();
            }
        }, CommonUtils.getActivity(), uid);
    }

    /**
     * The SDK reports success as code 1; every other code becomes "error".
     */
    public static void queryFaceVerify() {
        faceVerifyResult = "wait";
        if (TextUtils.isEmpty(mUid)) {
            faceVerifyResult = "error";
            Toast.makeText(CommonUtils.getActivity(), "查询失败，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        VivoUnionSDK.queryFaceVerifyResult(CommonUtils.getActivity(), new FaceVerifyCallback() {
            @Override
            public void onGetFaceVerifyResult(int code, long time) {
                if (code == 1) {
                    // 人脸识别成功
                    faceVerifyResult = "finish";
                    Toast.makeText(CommonUtils.getActivity(), "人脸识别成功" + time, Toast.LENGTH_SHORT).show();
                } else {
                    faceVerifyResult = "error";
                    Toast.makeText(CommonUtils.getActivity(), "code = " + code + ", time = " + time, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Needs a prior login because the missed-order query uses mUid; its answer arrives later
     * through mMissOrderEventHandler. If the JSON cannot be parsed, nothing is reported and no
     * query is made.
     */
    public static void setUserInfo(String cpUserInfo){
        try {
            JSONObject userInfo = new JSONObject(cpUserInfo);

            user_id = userInfo.optString("user_id");
            user_level = userInfo.optString("user_level");
            user_name = userInfo.optString("user_name");
            server_id = userInfo.optString("server_id");
            server_name = userInfo.optString("server_name");
            VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(user_id, user_level, user_name, server_id, server_name);
            VivoUnionHelper.reportRoleInfo(vivoRoleInfo);
            Toast.makeText(CommonUtils.getActivity(),"登录成功",Toast.LENGTH_SHORT).show();
            VivoUnionHelper.queryMissOrderResult(mUid);
            VivoUnionSDK.reportLoginResult(CommonUtils.getActivity(), "0", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success stores the answer as text, e.g. "isRealName:true,age:20"; failure stores "error".
     */
    public static void realNameInfo() {
        realNameInfoSucc = "wait";
        VivoUnionSDK.getRealNameInfo(CommonUtils.getActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean realName, int age) {
                // 获取实名信息成功
                realNameInfoSucc = "isRealName:" + realName + ",age:" + age;
            }

            @Override
            public void onGetRealNameInfoFailed() {
                // 获取实名信息失败
                realNameInfoSucc = "error";
            }
        });
    }

    /**
     * exitResult stays "wait" until the user confirms or cancels in the SDK's exit dialog.
     */
    public static void onExitGame() {
        exitResult = "wait";
        VivoUnionSDK.exit(CommonUtils.getActivity(), new VivoExitCallback() {
            public void onExitCancel() {
                exitResult = "cancel";
            }

            public void onExitConfirm() {
                // 游戏可以退出
                exitResult = "finish";
            }
        });
    }

    /**
     * SpUtil must be initialized with the application before it is read. Setting privacyPass here
     * means initPrivacyDialog returns at once afterwards. wait is raised before the handler is
     * registered, so getMissOrder reports "wait" until the handler fires.
     */
    private static void initPay(boolean isDebug) {
        SpUtil.getInstance().init(CommonUtils.getApplication());
        boolean isPass = SpUtil.getInstance().getBoolean("privacyPass", false);
        if (!isPass) {
            SpUtil.getInstance().putBoolean("privacyPass", true);
        }
        VivoUnionHelper.initSdk(CommonUtils.getApplication(), isDebug);
        // 注册监听器，用于接收未成功订单结果
        wait = true;
        VivoUnionHelper.registerMissOrderEventHandler(CommonUtils.getApplication(), mMissOrderEventHandler);
    }

    /**
     * Runs payment and missed-order setup in debug mode, then registers the account callback. That
     * callback is the only place mUid is set, so this must come before loginVivoAccount.
     */
    public static void init(){
        initPay(true);
        VivoUnionSDK.registerAccountCallback(CommonUtils.getActivity(), mAccountCallback);
    }

    //隐私协议窗口
    private static void initPrivacyDialog() {
        // The dialog is shown only while privacyPass is false. It cannot be dismissed by back or
        // outside taps, so the user must pick a button.
        boolean isPass = SpUtil.getInstance().getBoolean("privacyPass", false);
        if (isPass) {
            //  已经同意隐私协议
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.getActivity());
        builder.setTitle("隐私协议");
        builder.setMessage("游戏隐私协议内容XXXXXXX");

        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //  不同意隐私协议，游戏退出
                Toast.makeText(CommonUtils.getActivity(), "游戏退出", Toast.LENGTH_SHORT).show();
                // The one-second delay lets the toast appear before the process is killed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);

                    }

                }, 1000);
            }
        });
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 同意隐私协议
                agreedPrivacy();
                // agreedPrivacy runs before the dialog closes, so the flag is stored even if the
                // dialog is destroyed.
                dialog.cancel();
            }

        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the agreement flag, tells the SDK consent was given, and registers a task callback
     * that only logs start, failure and end.
     */
    private static void agreedPrivacy() {
        boolean isPass = SpUtil.getInstance().getBoolean("privacyPass", false);
        if (!isPass) {
            SpUtil.getInstance().putBoolean("privacyPass", true);
        }
        VivoUnionSDK.onPrivacyAgreed(CommonUtils.getActivity());
        // 监听任务状态通知
        VivoUnionSDK.registerGameTaskCallback(CommonUtils.getActivity(), new GameTaskCallback() {
            @Override
            public void onGameTaskStart(String taskId) {
                Log.d(TAG, "onGameTaskStart taskId " + taskId);
            }

            @Override
            public void onGameTaskFail(String taskId, int errorCode) {
                Log.d(TAG, "onGameTaskFail taskId " + taskId + ", reason " + errorCode);
            }

            @Override
            public void onGameTaskEnd(String taskId, int validDuration) {
                Log.d(TAG, "onGameTaskEnd taskId " + taskId + ", reason " + validDuration);
            }
        });

    }

    /**
     * Rebuilds missOrder from the latest list, keeping only cp order numbers, while the
     * transaction numbers go into orderResultInfos. A null or empty list sets missOrder to null so
     * getMissOrder returns "none", but earlier orderResultInfos entries remain.
     */
    private static void checkOrder(List<OrderResultInfo> missOrderList){
        if(missOrderList == null || missOrderList.isEmpty()){
            missOrder = null;
            return;
        }
        missOrder = new JsonMissOrder();
        missOrder.missOrderList = new ArrayList<>();
        String cpOrderNumber = "";
        for (int i = 0; i < missOrderList.size(); i++) {
            cpOrderNumber = missOrderList.get(i).getCpOrderNumber();
            missOrder.missOrderList.add(cpOrderNumber);
            orderResultInfos.put(cpOrderNumber, missOrderList.get(i).getTransNo());
        }
    }

    /**
     * Empty or null transaction numbers are skipped. Otherwise a one-item list is reported with
     * the flag false, unlike the batch in completeOrderForJson.
     */
    private static void reportOrderComplete(String vivoTranNo){
        if(TextUtils.isEmpty(vivoTranNo)){
            return;
        }
        List<String> paymentList = new ArrayList<String>();
        paymentList.add(vivoTranNo);
        VivoUnionHelper.reportOrderComplete(paymentList,false);
    }
}
