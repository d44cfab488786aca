/*
 * Stand-in for the IoT cloud at the URLs in MyAPIs: an HTTPS server on loopback that keeps its
 * users, codes, bindings and device fields in memory. The SDK reaches it through its HTTPS proxy
 * (https.proxyHost / https.proxyPort), a CONNECT tunnel here; its certificate for
 * api.iot-cloud.example is made by the JDK's keytool and trusted through sslContext(). It answers
 * each path by its last segment, in the entities' shape {rtState, rtMsg, rtData}.
 */
package com.privelio.zyfsdk.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CloudServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> customerIds = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    /** deviceId (also the device's msn) to its binding: customerId, productKey, name, fields. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private static SSLContext sslContext;
    private HttpsServer server;
    private ServerSocket tunnel;

    private static class Device {
        String customerId;
        String productKey;
        String name;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** Starts on free loopback ports and returns the tunnel's, the SDK's HTTPS proxy. */
    public int start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptTunnels);
        acceptor.setDaemon(true);
        acceptor.start();
        return tunnel.getLocalPort();
    }

    public void stop() throws IOException {
        tunnel.close();
        server.stop(0);
    }

    /** Holds the cloud's key and trusts its certificate, made once per run by keytool. */
    public static synchronized SSLContext sslContext() throws Exception {
        if (sslContext != null) return sslContext;
        File store = new File(System.getProperty("java.io.tmpdir"), "zyfsdk-cloud-" + System.nanoTime() + ".p12");
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storepass", "changeit", "-alias", "cloud",
                "-keyalg", "EC", "-dname", "CN=api.iot-cloud.example", "-ext", "SAN=dns:api.iot-cloud.example")
                .inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return sslContext;
    }

    /** Answers each CONNECT and joins its connection to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                // Skips the CONNECT request up to the blank line that ends it.
                InputStream in = client.getInputStream();
                for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) != -1; ) last = last << 8 | b;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                // The tunnel was closed by stop().
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // Either side closed.
            }
        });
        thread.setDaemon(true);
        thread.start();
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
