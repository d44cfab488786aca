/*
 * Single entry point of the SDK. Account and device methods each refill one shared parameter map
 * and pass it to HttpHelper.postJson together with an endpoint from MyAPIs, the caller's listener
 * and the entity class the reply is parsed into. Methods that need a product key read it through
 * AppInfoUtils first, and when it is empty they report to the listener without sending anything.
 * Network setup is handed off: airLinkSetNet reuses one lazily built AirLinkManager, while
 * connectDeviceAp and softApSetNet create a new WifiConnector or SoftApManager on each call. The
 * instance is a lazily created singleton reached through getInstance.
 */
package com.privelio.zyfsdk;

import android.content.Context;
import android.text.TextUtils;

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
import com.privelio.zyfsdk.http.zhttp.listener.ZYFResetPasswordListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFSendDirectorListener;
import com.privelio.zyfsdk.http.zhttp.listener.ZYFUnBindDeviceListener;
import com.privelio.zyfsdk.utils.AppInfoUtils;
import com.privelio.zyfsdk.utils.NetUtils;
import com.privelio.zyfsdk.wificonfig.AirLinkManager;
import com.privelio.zyfsdk.wificonfig.SoftApManager;
import com.privelio.zyfsdk.wificonfig.WifiConnector;

import java.util.HashMap;
import java.util.Map;

public class ZYFSdk {

    /**
     * One map is shared by all request methods; each clears it before filling it, so a request
     * carries only the keys its own method puts, and this same map object is what postJson
     * receives.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Null until the first airLinkSetNet call, then kept and reused for later calls.
     */
    private AirLinkManager airLinkManager;

    /**
     * Holder idiom: the JVM creates instance when ZYFHolder is first initialized, which happens on
     * the first getInstance call, and class initialization runs only once.
     */
    private static final class ZYFHolder {
        private static final ZYFSdk instance = new ZYFSdk();
    }

    /**
     * Private so getInstance is the only way to reach the instance.
     */
    private ZYFSdk() {
    }

    public static ZYFSdk getInstance() {
        return ZYFHolder.instance;
    }

    /**
     * 登录
     *
     * @param phone
     */
    public void login(String phone, String password, ZYFLoginListener listener) {
        // Clearing first drops keys left from the previous call; for example, productKey from
        // bindDevice would otherwise be sent with the login.
        map.clear();
        map.put("userName", phone);
        map.put("userPassword", password);
        // The reply is parsed into LoginEntity and handed to listener.onComplete; failures arrive
        // through listener.onError.
        HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.LOGIN, map, listener, LoginEntity.class);
    }


    /**
     * 发送短信验证码
     */
    public void getAuthCode(String phone, ZYFGetAuthCodeListener listener) {
        map.clear();
        map.put("userPhone", phone);
        // Posts only the phone number to the GUO endpoint; the reply's rtData string is then
        // available through CodeEntity.
        HttpHelper.getInstance().postJson(MyAPIs.GUO.CHECK_PHONENUMBER, map, listener, CodeEntity.class);
    }

    /**
     * 注册
     *
     * @param phone
     * @param pwd
     * @param listener
     */
    public void register(String phone, String pwd, ZYFRegisterListener listener) {
        map.clear();
        map.put("userName", phone);
        map.put("userPassword", pwd);
        // Same keys as login but a different endpoint; the reply is parsed only into the base
        // rtState and rtMsg fields.
        HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.REGISTER, map, listener, BaseEntity.class);
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param newPwd
     * @param listener
     */
    public void resetPassword(String phone, String newPwd, ZYFResetPasswordListener listener) {
        map.clear();
        map.put("userName", phone);
        map.put("newPassword", newPwd);
        // Uses the key newPassword, not userPassword as login and register do.
        HttpHelper.getInstance().postJson(MyAPIs.GUO.FIND_PSW, map, listener, CodeEntity.class);
    }


    /**
     * 绑定设备
     *
     * @param deviceId
     * @param customerId
     * @param listener
     */
    public void bindDevice(Context context, String deviceId, String customerId, ZYFBindDeviceListener listener) {
        map.clear();
        // Reads the product key configured for the app; TextUtils.isEmpty treats both null and an
        // empty string as missing.
        String productKey = AppInfoUtils.getProductKey(context);
        if (TextUtils.isEmpty(productKey)) {
            // With no product key the listener gets an error at once, on the caller's thread, and
            // no request is queued.
            listener.onError(new Exception("未配置Product_Key"));
            return;
        } else {
            map.put("deviceId", deviceId);
            map.put("productKey", productKey);
            map.put("customerId", customerId);
            HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.ADD_EQUIP, map, listener, BaseEntity.class);
        }
    }


    /**
     * 获取绑定的设备
     *
     * @param customerId
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void getBindDevices(String customerId, int pageNum, int pageSize, ZYFGetBindDevicesListener listener) {
        map.clear();
        map.put("customerId", customerId);
        // Page numbers are sent as decimal strings; for example, pageNum 2 and pageSize 10 become
        // "2" and "10".
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.GET_BIND_DEVICE, map, listener, BindDevicesEntity.class);
    }


    /**
     * 获取设备信息
     *
     * @param deviceId
     * @param listener
     */
    public void getBindDeviceDetails(Context context, String deviceId, ZYFGetBindDeviceListener listener) {
        map.clear();
        String productKey = AppInfoUtils.getProductKey(context);
        if (TextUtils.isEmpty(productKey)) {
            listener.onError(new Exception("未配置Product_Key"));
            return;
        } else {
            map.put("deviceId", deviceId);
            map.put("productKey", productKey);
            // The reply is parsed into DeviceDetailsEntity, whose rtData wraps the list of field
            // records.
            HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.GET_DEVICE_FIELD_INFO, map, listener, DeviceDetailsEntity.class);
        }
    }


    /**
     * 解绑设备
     *
     * @param deviceId
     * @param context
     * @param customerId
     * @param listener
     */
    public void unBindDevice(Context context, String deviceId, String customerId, ZYFUnBindDeviceListener listener) {
        map.clear();
        String productKey = AppInfoUtils.getProductKey(context);
        if (TextUtils.isEmpty(productKey)) {
            listener.onError(new Exception("未配置Product_Key"));
            return;
        } else {
            map.put("deviceId", deviceId);
            map.put("productKey", productKey);
            map.put("customerId", customerId);
            // Parsed as CodeEntity, so any rtData string in the reply is kept.
            HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.DIS_BIND_DEVICE, map, listener, CodeEntity.class);
        }
    }

    /**
     * 修改设备名称
     *
     * @param deviceID
     * @param customerId
     * @param context
     * @param newName
     * @param listener
     */
    public void renameDevice(Context context, String deviceID, String customerId, String newName, ZYFRenameDeviceListener listener) {
        map.clear();
        String productKey = AppInfoUtils.getProductKey(context);
        if (TextUtils.isEmpty(productKey)) {
            listener.onError(new Exception("未配置Product_Key"));
            return;
        } else {
            map.put("deviceId", deviceID);
            map.put("productKey", productKey);
            map.put("customerId", customerId);
            // Only this method adds newName; the other three keys match unBindDevice.
            map.put("newName", newName);
            HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.UPDATE_DEVICE_NAME, map, listener, CodeEntity.class);
        }
    }

    /**
     * 控制设备
     *
     * @param fieldId
     * @param fieldValue
     * @param msn
     * @param listener
     */
    public void sendDirector(Context context, String fieldId, String fieldValue, String msn, ZYFSendDirectorListener listener) {
        map.clear();
        String productKey = AppInfoUtils.getProductKey(context);
        if (TextUtils.isEmpty(productKey)) {
            listener.onError(new Exception("未配置Product_Key"));
            return;
        } else {
            // No deviceId or customerId is sent; the target is given by msn, a value each
            // bound-device list entry exposes.
            map.put("productKey", productKey);
            map.put("fieldId", fieldId);
            map.put("fieldValue", fieldValue);
            map.put("msn", msn);
            HttpHelper.getInstance().postJson(MyAPIs.TIAN_JI.SEND_DIRECTOR, map, listener, CodeEntity.class);
        }
    }

    /**
     * 一键配网
     *
     * @param ssid
     * @param password
     * @param airLinkCallback
     */
    public void airLinkSetNet(Context context, String ssid, String password, AirLinkManager.AirLinkCallback airLinkCallback) {
        // Built once with the application context, which, unlike the context passed in, is not
        // tied to one screen's lifetime.
        if (airLinkManager == null) airLinkManager = new AirLinkManager(context.getApplicationContext());
        // Called before every new run, including the first, so an earlier run on the same manager
        // is cancelled first.
        airLinkManager.cancelAsyncTask();
        // The BSSID of the Wi-Fi the phone is currently on, taken from NetUtils, is passed along
        // with the SSID and password.
        String bssid = NetUtils.getWifiConnectedBssid(context);
        airLinkManager.airLink(ssid, password, bssid, 1, false,25000, airLinkCallback);
    }

    /**
     * 连接设备AP
     *
     * @param ssid
     * @param password
     * @param connectCallback
     */
    public void connectDeviceAp(Context context, String ssid, String password, WifiConnector.ConnectCallback connectCallback) {
        // A fresh connector on each call; the callback is set before connect so it is in place
        // when connect reports.
        WifiConnector wifiConnector = new WifiConnector(context);
        wifiConnector.setConnectCallback(connectCallback);
        wifiConnector.connect(ssid, password);
    }

    /**
     * 热点配网
     *
     * @param wifiSsid
     * @param wifiPwd
     * @param softApCallback
     */
    public void softApSetNet(String wifiSsid, String wifiPwd, SoftApManager.SoftApCallback softApCallback) {
        SoftApManager softApManager = new SoftApManager();
        // The timeout is set before send, on a new manager each call, so calls do not share
        // settings.
        softApManager.setTimeout(10000);
        softApManager.send(wifiSsid, wifiPwd, softApCallback);
    }
}
