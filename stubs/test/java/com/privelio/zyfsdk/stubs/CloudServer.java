/*
 * Stand-in for the IoT cloud at the URLs in MyAPIs: a plain HTTP server on loopback that keeps its
 * users, codes, bindings and device fields in memory. The SDK reaches it as its HTTP proxy
 * (http.proxyHost / http.proxyPort); it answers each path by its last segment, in the entities'
 * shape {rtState, rtMsg, rtData}.
 */
package com.privelio.zyfsdk.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> customerIds = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    /** deviceId (also the device's msn) to its binding: customerId, productKey, name, fields. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private static class Device {
        String customerId;
        String productKey;
        String name;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String authCode(String phone) {
        return authCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
        }
        byte[] body = (answer == null ? "not found" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String action, Map<String, String> p) {
        String phone = p.get("userName");
        Device device = devices.get(p.containsKey("msn") ? p.get("msn") : p.get("deviceId"));
        boolean bound = device != null && device.productKey.equals(p.get("productKey"))
                && (!p.containsKey("customerId") || device.customerId.equals(p.get("customerId")));
        switch (action) {
            case "customerUserRegist.do":
                if (passwords.containsKey(phone)) return result(false, "该用户已注册", null);
                passwords.put(phone, p.get("userPassword"));
                customerIds.put(phone, String.valueOf(1000 + customerIds.size()));
                return result(true, "注册成功", null);
            case "teleCustomerUser.do":
                String code = String.format("%04d", random.nextInt(10000));
                authCodes.put(p.get("userPhone"), code);
                return result(true, "操作成功！", code);
            case "customerUserLogin.do":
                if (phone == null || !p.get("userPassword").equals(passwords.get(phone))) {
                    return result(false, "用户名或密码错误", null);
                }
                return result(true, "登录成功", customerIds.get(phone));
            case "resetPassword.do":
                if (!passwords.containsKey(phone)) return result(false, "用户不存在", null);
                passwords.put(phone, p.get("newPassword"));
                return result(true, "操作成功！", null);
            case "addEquipment.do":
                if (!customerIds.containsValue(p.get("customerId")) || device != null) {
                    return result(false, "绑定失败", null);
                }
                device = new Device();
                device.customerId = p.get("customerId");
                device.productKey = p.get("productKey");
                device.name = p.get("deviceId");
                devices.put(p.get("deviceId"), device);
                return result(true, "绑定成功", null);
            case "getBindDevice.do":
                return result(true, "操作成功！", page(p));
            case "updateDeviceName.do":
                if (!bound) return result(false, "设备未绑定", null);
                device.name = p.get("newName");
                return result(true, "操作成功！", null);
            case "disBindDevice.do":
                if (!bound) return result(false, "设备未绑定", null);
                devices.remove(p.get("deviceId"));
                return result(true, "操作成功！", null);
            case "sendDirector.do":
                if (!bound) return result(false, "设备未绑定", null);
                device.fields.put(p.get("fieldId"), p.get("fieldValue"));
                return result(true, "操作成功！", null);
            case "getDeviceFieldInfo.do":
                if (!bound) return result(false, "设备未绑定", null);
                List<Map<String, Object>> records = new ArrayList<>();
                for (Map.Entry<String, String> field : device.fields.entrySet()) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("fieldId", field.getKey());
                    record.put("fieldName", "field" + field.getKey());
                    record.put("fieldValue", field.getValue());
                    records.add(record);
                }
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("total", records.size());
                details.put("records", records);
                return result(true, "操作成功！", details);
            default:
                return null;
        }
    }

    /** The customer's devices, page pageNum (from 1) of pageSize. */
    private List<Map<String, Object>> page(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Device> entry : devices.entrySet()) {
            if (!entry.getValue().customerId.equals(p.get("customerId"))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productKey", entry.getValue().productKey);
            item.put("equipmentName", entry.getValue().name);
            item.put("custDeviceId", entry.getKey());
            item.put("msn", entry.getKey());
            item.put("equipmentStatus", "离线");
            list.add(item);
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("pageNum")) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static Map<String, Object> result(boolean state, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rtState", state);
        result.put("rtMsg", msg);
        if (data != null) result.put("rtData", data);
        return result;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
