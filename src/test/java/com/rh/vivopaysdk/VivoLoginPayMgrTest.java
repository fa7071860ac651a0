/*
 * Walks one game session through VivoLoginPayMgr, test by test: init, calls made before sign-in,
 * sign-in, miss-order queries, each pay outcome, completing orders, authentication, face and
 * real-name checks, exit and sign-out. Each result is a polled string that reads wait until idle
 * runs the SDK answers posted to the main looper. payAs chooses the pay outcome by setting the
 * SDK's private payResultCode.
 */
package com.rh.vivopaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.rh.common.CommonUtils;
import com.rh.vivopaysdk.util.SpUtil;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// VivoLoginPayMgr and the stand-in keep static state: the tests run in the order a game calls them
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VivoLoginPayMgrTest {
    static final String PAY = "{\"cpOrderNumber\":\"cp-1001\",\"orderAmount\":\"600\",\"productName\":\"gems\",\"productDesc\":\"60 gems\"}";
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":\"10\",\"serverName\":\"S1\"}";
    static final String USER = "{\"user_id\":\"r1\",\"user_level\":\"10\",\"user_name\":\"Hero\",\"server_id\":\"1\",\"server_name\":\"S1\"}";

    @Before
    public void handActivity() {
        // Each test gets a new Activity, since Robolectric starts a fresh application per test
        // while the static state of VivoLoginPayMgr and the SDK carries over.
        CommonUtils.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String payAs(int code, String payParams, String signKey) throws Exception {
        // The code set here stays for every later payment, as nothing resets it; 0 means paid.
        Field field = VivoUnionSDK.class.getDeclaredField("payResultCode");
        field.setAccessible(true);
        field.setInt(null, code);
        VivoLoginPayMgr.pay(payParams, ROLE, signKey);
        idle();
        return VivoLoginPayMgr.isPaySuccess();
    }

    static String missOrders() {
        // setUserInfo starts the query; after idle, the result is none or JSON that lists the
        // unfinished cp order numbers.
        VivoLoginPayMgr.setUserInfo(USER);
        idle();
        return VivoLoginPayMgr.getMissOrder();
    }

    @Test
    public void test01Init() {
        VivoLoginPayMgr.init();
        assertTrue(SpUtil.getInstance().getBoolean("privacyPass", false));
        assertEquals("wait", VivoLoginPayMgr.getMissOrder());
        assertEquals("none", VivoLoginPayMgr.getUid());
    }

    @Test
    public void test02SignedOutCallsFail() {
        // Before sign-in, pay, authentication and face checks fail at once with no idle. The
        // real-name call answers error after idle, which matches the SDK's failure while no uid is
        // set.
        VivoLoginPayMgr.pay(PAY, ROLE, "");
        assertEquals("error", VivoLoginPayMgr.isPaySuccess());
        VivoLoginPayMgr.launchAuthentic("r1");
        assertEquals("鉴权失败，请先登录", ShadowToast.getTextOfLatestToast());
        VivoLoginPayMgr.queryFaceVerify();
        assertEquals("error", VivoLoginPayMgr.getFaceVerifyResult());
        VivoLoginPayMgr.realNameInfo();
        idle();
        assertEquals("error", VivoLoginPayMgr.getRealNameInfo());
    }

    @Test
    public void test03SignInOnce() {
        VivoLoginPayMgr.loginVivoAccount();
        assertEquals("wait", VivoLoginPayMgr.getUid());
        idle();
        // The uid is random for each load of the SDK class, so it is only compared with itself.
        String uid = VivoLoginPayMgr.getUid();
        assertNotEquals("wait", uid);
        VivoLoginPayMgr.loginVivoAccount();
        assertEquals("已登录成功，禁止重复登录", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, VivoLoginPayMgr.getUid());
    }

    @Test
    public void test04SetUserInfoQueriesMissOrders() {
        // setUserInfo also starts a miss-order query; nothing has been paid yet, so the query
        // answers none.
        VivoLoginPayMgr.setUserInfo(USER);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wait", VivoLoginPayMgr.getMissOrder());
        idle();
        assertEquals("none", VivoLoginPayMgr.getMissOrder());
    }

    @Test
    public void test05PayResults() throws Exception {
        // With the SDK's default code of -2, pay reports error; -1 gives cancel, an unlisted code
        // such as -100 gives unknown, and text that is not JSON gives error.
        VivoLoginPayMgr.pay(PAY, ROLE, "");
        assertEquals("wait", VivoLoginPayMgr.isPaySuccess());
        idle();
        assertEquals("error", VivoLoginPayMgr.isPaySuccess());
        assertEquals("cancel", payAs(-1, PAY, ""));
        assertEquals("unknown", payAs(-100, PAY, ""));
        assertEquals("error", payAs(0, "not json", ""));
    }

    @Test
    public void test06PaidOrderCompletedByCpOrder() throws Exception {
        // A paid order polls back as its cp order number and stays unfinished in the SDK, so every
        // miss-order query lists it until completeOrderForCpOrder reports it.
        assertEquals("cp-1001", payAs(0, PAY, "signKey"));
        assertEquals("{\"missOrderList\":[\"cp-1001\"]}", missOrders());
        VivoLoginPayMgr.completeOrderForCpOrder("cp-1001");
        assertEquals("none", missOrders());
        VivoLoginPayMgr.completeOrderForCpOrder("cp-unknown");
        assertTrue(ShadowLog.getLogsForTag("VivoLoginPayMgr").stream().anyMatch(log -> log.msg.contains("cp-unknown")));
    }

    @Test
    public void test07MissOrderCompletedByJson() throws Exception {
        payAs(0, PAY, "");
        String json = missOrders();
        // A list that names an order never seen changes nothing; the JSON the query returned
        // completes every order in it.
        VivoLoginPayMgr.completeOrderForJson("{\"missOrderList\":[\"never-seen\"]}");
        assertEquals(json, missOrders());
        VivoLoginPayMgr.completeOrderForJson(json);
        assertEquals("none", missOrders());
    }

    @Test
    public void test08Authentication() {
        VivoLoginPayMgr.launchAuthentic(VivoLoginPayMgr.getUid());
        idle();
        assertEquals("finish", VivoLoginPayMgr.getAuthenticationResult());
        VivoLoginPayMgr.launchAuthentic("someone-else");
        idle();
        assertEquals("error", VivoLoginPayMgr.getAuthenticationResult());
    }

    @Test
    public void test09FaceVerify() {
        VivoLoginPayMgr.queryFaceVerify();
        // The SDK always answers code 0 for face checks, and that reads as error.
        assertEquals("wait", VivoLoginPayMgr.getFaceVerifyResult());
        idle();
        assertEquals("error", VivoLoginPayMgr.getFaceVerifyResult());
    }

    @Test
    public void test10RealNameInfo() {
        VivoLoginPayMgr.realNameInfo();
        idle();
        assertEquals("isRealName:false,age:0", VivoLoginPayMgr.getRealNameInfo());
    }

    @Test
    public void test11Exit() {
        VivoLoginPayMgr.onExitGame();
        assertEquals("wait", VivoLoginPayMgr.getExitResult());
        // onExitGame only shows the dialog; the result stays at wait until a button is clicked and
        // the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("finish", VivoLoginPayMgr.getExitResult());
        VivoLoginPayMgr.onExitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", VivoLoginPayMgr.getExitResult());
    }

    @Test
    public void test12LogoutThenSignInAgain() throws Exception {
        // mAccountCallback is private, so it is read by reflection to send the sign-out that the
        // platform would send.
        Field field = VivoLoginPayMgr.class.getDeclaredField("mAccountCallback");
        field.setAccessible(true);
        ((VivoAccountCallback) field.get(null)).onVivoAccountLogout(0);//the platform account signs out
        assertEquals("none", VivoLoginPayMgr.getUid());
        VivoLoginPayMgr.loginVivoAccount();
        assertEquals("wait", VivoLoginPayMgr.getUid());
    }
}
