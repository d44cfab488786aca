/*
 * Robolectric tests that drive ZYFSdk and HttpHelper against an in-memory HTTPS cloud on loopback,
 * with each test waiting on its listener through Recorder. setUp sends all HTTPS traffic through
 * the cloud's CONNECT tunnel, trusts its certificate and gives the app a Product_Key meta-data of
 * "6". The device tests check that this value comes back in the listing. JUnit makes a new
 * instance for each test, so the cloud's users and bindings never carry over, while the ZYFSdk
 * singleton is shared by all tests.
 */
package com.privelio.zyfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;


import com.privelio.zyfsdk.entity.BaseEntity;
import com.privelio.zyfsdk.entity.BindDevicesEntity;
import com.privelio.zyfsdk.entity.CodeEntity;
import com.privelio.zyfsdk.entity.DeviceDetailsEntity;
import com.privelio.zyfsdk.entity.LoginEntity;
import com.privelio.zyfsdk.http.zhttp.HttpHelper;
import com.privelio.zyfsdk.http.zhttp.MyAPIs;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFBindDeviceListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFGetAuthCodeListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFGetBindDeviceListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFGetBindDevicesListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFLoginListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFRegisterListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFRenameDeviceListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFSendDirectorListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFResetPasswordListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFUnBindDeviceListener;
import com.privelio.zyfsdk.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private final ZYFSdk sdk = ZYFSdk.getInstance();
    /**
     * A fresh server per test instance, so each test starts with no users, codes or bindings.
     */
    private final CloudServer cloud = new CloudServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The cloud speaks HTTPS only: plain http:// URLs would reach no server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // start() returns the tunnel's port. HttpsURLConnection sends a CONNECT there, and the
        // tunnel forwards the connection to the HTTPS server.
        System.setProperty("https.proxyPort", String.valueOf(cloud.start()));
        // The setting is JVM-wide. Without it the TLS handshake with the cloud's self-made
        // certificate fails and every call ends in onError.
        HttpsURLConnection.setDefaultSSLSocketFactory(CloudServer.sslContext().getSocketFactory());
        context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("Product_Key", "6");
        // Writes the meta-data into Robolectric's package info, where the SDK reads Product_Key
        // for its device calls.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        // Cleared so that later tests in the same JVM do not send HTTPS calls to a closed port.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Waits for the first callback and returns its argument. If that callback was onError, the
     * argument is an Exception, and the cast to BaseEntity throws ClassCastException at the call
     * site.
     */
    private BaseEntity register(String phone, String pwd) throws Exception {
        Recorder<ZYFRegisterListener> r = new Recorder<>(ZYFRegisterListener.class);
        sdk.register(phone, pwd, r.listener);
        return r.await().result();
    }

    private LoginEntity login(String phone, String pwd) throws Exception {
        Recorder<ZYFLoginListener> r = new Recorder<>(ZYFLoginListener.class);
        sdk.login(phone, pwd, r.listener);
        return r.await().result();
    }

    /** A new user, signed in: its customerId. */
    private String customer() throws Exception {
        // Uses a fixed phone, so a second call in the same test fails to register but still logs
        // in and returns the same customerId.
        register("13800000001", "pwd");
        // The cloud numbers customers as 1000 plus the number already registered, so the first
        // user in a test gets "1000".
        return login("13800000001", "pwd").getRtData();
    }

    private BaseEntity bind(String deviceId, String customerId) throws Exception {
        Recorder<ZYFBindDeviceListener> r = new Recorder<>(ZYFBindDeviceListener.class);
        sdk.bindDevice(context, deviceId, customerId, r.listener);
        return r.await().result();
    }

    private List<BindDevicesEntity.BindDevices> list(String customerId, int pageNum, int pageSize) throws Exception {
        Recorder<ZYFGetBindDevicesListener> r = new Recorder<>(ZYFGetBindDevicesListener.class);
        sdk.getBindDevices(customerId, pageNum, pageSize, r.listener);
        return r.await().<BindDevicesEntity>result().getBindDevices();
    }

    @Test
    public void registerRefusesAPhoneTwice() throws Exception {
        // The '&' and '=' in the password check the form encoding: sent raw, "a&b=c" would reach
        // the cloud as two pairs.
        assertTrue(register("13900000000", "a&b=c").isRtState());
        assertFalse(register("13900000000", "other").isRtState());
    }

    @Test
    public void loginGivesTheCustomerIdForTheRightPasswordOnly() throws Exception {
        register("13900000000", "a&b=c");
        LoginEntity entity = login("13900000000", "a&b=c");
        assertTrue(entity.isRtState());
        // The customerId from login must be one the cloud accepts for binding.
        assertTrue(bind("dev-1", entity.getRtData()).isRtState());
        assertFalse(login("13900000000", "wrong").isRtState());
    }

    @Test
    public void getAuthCodeGivesTheCodeTheCloudIssued() throws Exception {
        Recorder<ZYFGetAuthCodeListener> r = new Recorder<>(ZYFGetAuthCodeListener.class);
        sdk.getAuthCode("13900000000", r.listener);
        CodeEntity code = r.await().result();
        // The cloud formats codes with %04d, so a draw of 7 arrives as "0007".
        assertTrue(code.getRtData().matches("\\d{4}"));
        // Reads the code straight from the server's map, to compare it with what the listener got.
        assertEquals(cloud.authCode("13900000000"), code.getRtData());
    }

    @Test
    public void resetPasswordReplacesThePassword() throws Exception {
        register("13900000000", "old");
        Recorder<ZYFResetPasswordListener> r = new Recorder<>(ZYFResetPasswordListener.class);
        // A Chinese password checks UTF-8 encoding on the way to the cloud and back in the login
        // comparison.
        sdk.resetPassword("13900000000", "新密码", r.listener);
        assertTrue(r.await().<CodeEntity>result().isRtState());
        assertFalse(login("13900000000", "old").isRtState());
        assertTrue(login("13900000000", "新密码").isRtState());
    }

    @Test
    public void boundDevicesAreListedAPageAtATime() throws Exception {
        String customerId = customer();
        // The cloud keeps bindings in insertion order, so pages are predictable.
        for (String id : new String[]{"dev-1", "dev-2", "dev-3"}) assertTrue(bind(id, customerId).isRtState());
        // Page 1 with size 2 takes indexes 0 and 1: dev-1 and dev-2.
        assertEquals(2, list(customerId, 1, 2).size());
        // Page 2 with size 2 starts at (2-1)*2 = 2 and ends at min(3, 4) = 3, so only dev-3
        // remains.
        List<BindDevicesEntity.BindDevices> page2 = list(customerId, 2, 2);
        assertEquals(1, page2.size());
        assertEquals("dev-3", page2.get(0).getCustDeviceId());
        // "6" is the Product_Key set in setUp, stored by the cloud at bind time.
        assertEquals("6", page2.get(0).getProductKey());
    }

    @Test
    public void renamedDeviceIsListedUnderItsNewName() throws Exception {
        String customerId = customer();
        bind("dev-1", customerId);
        Recorder<ZYFRenameDeviceListener> r = new Recorder<>(ZYFRenameDeviceListener.class);
        sdk.renameDevice(context, "dev-1", customerId, "客厅灯", r.listener);
        assertTrue(r.await().<CodeEntity>result().isRtState());
        // A page size of 10 covers the single bound device, so index 0 is the renamed one.
        assertEquals("客厅灯", list(customerId, 1, 10).get(0).getEquipmentName());
    }

    @Test
    public void unboundDeviceLeavesTheList() throws Exception {
        String customerId = customer();
        bind("dev-1", customerId);
        Recorder<ZYFUnBindDeviceListener> r = new Recorder<>(ZYFUnBindDeviceListener.class);
        sdk.unBindDevice(context, "dev-1", customerId, r.listener);
        assertTrue(r.await().<CodeEntity>result().isRtState());
        // Unbinding deletes the binding, so the customer's list comes back empty rather than
        // showing the device as unbound.
        assertTrue(list(customerId, 1, 10).isEmpty());
    }

    @Test
    public void sentDirectorShowsInTheDeviceDetails() throws Exception {
        bind("dev-1", customer());
        Recorder<ZYFSendDirectorListener> sent = new Recorder<>(ZYFSendDirectorListener.class);
        // Field "8" with value "23.5" for dev-1. The cloud stores it among the device's fields,
        // and the details listing turns that into a record.
        sdk.sendDirector(context, "8", "23.5", "dev-1", sent.listener);
        assertTrue(sent.await().<CodeEntity>result().isRtState());

        Recorder<ZYFGetBindDeviceListener> r = new Recorder<>(ZYFGetBindDeviceListener.class);
        sdk.getBindDeviceDetails(context, "dev-1", r.listener);
        DeviceDetailsEntity.DeviceDetails details = r.await().<DeviceDetailsEntity>result().getRtData();
        // The device has only this one field, so it is record 0.
        assertEquals("8", details.getRecords().get(0).getFieldId());
        assertEquals("23.5", details.getRecords().get(0).getFieldValue());
    }

    @Test
    public void getJsonSendsItsParamsInTheQuery() throws Exception {
        String customerId = customer();
        bind("dev-9", customerId);
        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("pageNum", "1");
        params.put("pageSize", "5");
        Recorder<ZYFSdkListener> r = new Recorder<>(ZYFSdkListener.class);
        // The cloud merges query and body parameters, so this shows that the parameters arrived.
        // The listener's argument is the raw response body as a String.
        HttpHelper.getInstance().getJson(MyAPIs.TIAN_JI.GET_BIND_DEVICE, params, r.listener);
        // The cloud lists each binding's deviceId under custDeviceId.
        assertTrue(r.await().<String>result().contains("\"custDeviceId\":\"dev-9\""));
    }

    @Test
    public void failuresReachTheListenerAsErrors() throws Exception {
        Recorder<ZYFSdkListener> notServed = new Recorder<>(ZYFSdkListener.class);
        HttpHelper.getInstance().postJson(MyAPIs.GUO.SEND_CODE, new HashMap<>(), notServed.listener, CodeEntity.class);
        // The last argument must be an Exception carrying this message, not a parsed CodeEntity.
        assertEquals("服务器连接失败", notServed.await().<Exception>result().getMessage());

        // Closing the tunnel makes the proxy connection fail, so login ends in onError. Only the
        // first recorded call is checked.
        cloud.stop();
        Recorder<ZYFLoginListener> noServer = new Recorder<>(ZYFLoginListener.class);
        sdk.login("13900000000", "pwd", noServer.listener);
        assertEquals("onError", noServer.await().calls.get(0));
    }

    @Test
    public void deviceCallsWithoutProductKeySendNothing() throws Exception {
        String customerId = customer();
        // Removing the meta-data leaves the SDK without a Product_Key.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        Recorder<ZYFBindDeviceListener> r = new Recorder<>(ZYFBindDeviceListener.class);
        sdk.bindDevice(context, "dev-1", customerId, r.listener);
        // Gives any request that did go out time to reach the cloud before the listing is checked.
        Thread.sleep(300);
        assertTrue(list(customerId, 1, 10).isEmpty());
        // r is never awaited. Its calls are read after list(), whose await has idled the main
        // looper in the meantime.
        assertEquals(List.of("onError"), r.calls);
    }
}
