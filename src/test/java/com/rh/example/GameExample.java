/*
 * Runs one scripted session: sign in, send user info, pay, read unfinished orders, authenticate,
 * read the real-name and face results, then exit. Each call only starts the work, and its answer
 * is posted to the main looper. For this reason poll reads the result before and after idling,
 * which shows the wait value turn into the answer. The steps must keep their order, because later
 * calls use the uid that sign-in produced.
 */
package com.rh.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.rh.common.CommonUtils;
import com.rh.vivopaysdk.VivoLoginPayMgr;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// The game's part, with Robolectric as the Android host: hands its Activity to CommonUtils, calls VivoLoginPayMgr
// as the game's scripts do and prints each polled result. Start: mvn -q test -Dtest=GameExample
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    // prints what the game polls now and again once the main thread has run what is due (the next frames)
    static void poll(String call, Supplier<String> result) {
        String now = result.get();
        // Robolectric leaves posted tasks pending on the paused main looper; idle runs every task
        // that is due, and that is when the SDK's answers reach the callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + ": " + now + " -> " + result.get());
    }

    @Test
    public void play() {
        CommonUtils.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        VivoLoginPayMgr.init();
        System.out.println("init, getUid: " + VivoLoginPayMgr.getUid());
        VivoLoginPayMgr.loginVivoAccount();
        poll("loginVivoAccount, getUid", VivoLoginPayMgr::getUid);
        VivoLoginPayMgr.setUserInfo("{\"user_id\":\"10086\",\"user_level\":\"12\",\"user_name\":\"Archer\",\"server_id\":\"3\",\"server_name\":\"Dawn\"}");
        poll("setUserInfo, getMissOrder", VivoLoginPayMgr::getMissOrder);
        VivoLoginPayMgr.pay("{\"cpOrderNumber\":\"order-20261216-1\",\"orderAmount\":\"600\",\"productName\":\"60 gems\",\"productDesc\":\"A bag of 60 gems\",\"extInfo\":\"bag60\"}",
                "{\"balance\":\"20\",\"vip\":\"1\",\"level\":\"12\",\"party\":\"Wolves\",\"roleId\":\"10086\",\"roleName\":\"Archer\",\"serverName\":\"Dawn\"}", "sign");
        poll("pay, isPaySuccess", VivoLoginPayMgr::isPaySuccess);
        System.out.println("getMissOrder: " + VivoLoginPayMgr.getMissOrder());
        // Passes the uid that sign-in produced, so the authentication matches the signed-in
        // account.
        VivoLoginPayMgr.launchAuthentic(VivoLoginPayMgr.getUid());
        poll("launchAuthentic, getAuthenticationResult", VivoLoginPayMgr::getAuthenticationResult);
        VivoLoginPayMgr.realNameInfo();
        poll("realNameInfo, getRealNameInfo", VivoLoginPayMgr::getRealNameInfo);
        VivoLoginPayMgr.queryFaceVerify();
        poll("queryFaceVerify, getFaceVerifyResult", VivoLoginPayMgr::getFaceVerifyResult);
        VivoLoginPayMgr.onExitGame();
        System.out.println("onExitGame, getExitResult: " + VivoLoginPayMgr.getExitResult() + ", the player presses the dialog's confirm button");
        // onExitGame leaves the result at wait until a dialog button is clicked; the positive
        // button leads to onExitConfirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        poll("getExitResult", VivoLoginPayMgr::getExitResult);
    }
}
