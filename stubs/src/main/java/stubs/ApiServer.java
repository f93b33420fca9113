// Stands in for the SDK's API server (the backend that requestApi POSTs to), on 127.0.0.1.
// A plain stand-in written for this project; it uses org.json from android-all.
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public static final String DEFAULT_WX_APPID = "wxd0c3a5f1e2b4c6d8";
    public static final String DEFAULT_WX_SCOPE = "snsapi_userinfo";

    public static final class RealName {
        public final String realNameTime;
        public final int realNameStatus;

        public RealName(String realNameTime, int realNameStatus) {
            this.realNameTime = realNameTime;
            this.realNameStatus = realNameStatus;
        }
    }

    /** By deviceId; an unknown device answers "" and 0. */
    public final Map<String, RealName> realNames = new ConcurrentHashMap<>();

    private final Map<String, String> wxParam;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** port 0: any; wxParam: wx_appid, wx_scope, wx_state (null = defaults) */
    public ApiServer(int port, Map<String, String> wxParam) throws IOException {
        this.wxParam = wxParam == null ? new HashMap<>() : new HashMap<>(wxParam);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            try (ex) {
                byte[] out = answer(ex.getRequestURI().getPath().replaceFirst("^/+", ""),
                        new String(ex.getRequestBody().readAllBytes(), UTF_8)).toString().getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.getResponseHeaders().set("Connection", "close");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private JSONObject answer(String api, String body) throws JSONException {
        JSONObject req;
        try {
            req = new JSONObject(body.isBlank() ? "{}" : body);
        } catch (JSONException e) {
            return reply(400, "bad JSON: " + e.getMessage(), null);
        }
        JSONObject p = req.optJSONObject("params"), c = new JSONObject();
        switch (api) {
            case "wx/get_wx_param" -> c.put("wx_appid", setting("wx_appid", DEFAULT_WX_APPID))
                    .put("wx_scope", setting("wx_scope", DEFAULT_WX_SCOPE))
                    .put("wx_state", setting("wx_state", hex(new BigInteger(64, random), 16)));
            case "wx/register" -> {
                String code = p == null || p.isNull("wx_code") ? "" : p.optString("wx_code");
                if (code.isEmpty()) {
                    return reply(400, "wx_code is required", null);
                }
                c.put("timestamp", System.currentTimeMillis() / 1000)
                        .put("token", hex(new BigInteger(128, random), 32))
                        .put("openId", "o" + sha1Hex(code).substring(0, 27));
            }
            case "user/anti_addiction_info" -> {
                RealName r = realNames.get(req.optString("deviceId"));
                c.put("realNameTime", r == null || r.realNameTime == null ? "" : r.realNameTime)
                        .put("realNameStatus", r == null ? 0 : r.realNameStatus);
            }
            default -> {
                return reply(404, "unknown api: " + api, null);
            }
        }
        return reply(0, "ok", c);
    }

    private static JSONObject reply(int code, String message, JSONObject content) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).putOpt("content", content);
    }

    private String setting(String key, String def) {
        String value = wxParam.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    private static String hex(BigInteger n, int digits) {
        return String.format("%0" + digits + "x", n);
    }

    private static String sha1Hex(String text) {
        try {
            return hex(new BigInteger(1, MessageDigest.getInstance("SHA-1")
                    .digest(text.getBytes(UTF_8))), 40);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server: port from args[0], 18080 by default. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080, null);
        server.start();
        System.out.println("ApiServer listening on " + server.getUrl());
    }
}
