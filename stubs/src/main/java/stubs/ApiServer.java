// Stands in for the SDK's API server (the backend that requestApi POSTs to).
// A plain stand-in written for this project. It runs on com.sun.net.httpserver at 127.0.0.1 and
// needs nothing but the JDK (its small JSON reader/writer is below), so `main` runs outside Android.
//
// Request: POST <base url><apiCode> with {"appId": "...", "deviceId": "...", "params": {...}}
// (an empty body counts as {}). Every answer is HTTP 200 with a Content-Length, and the connection
// is closed: {"code": 0, "message": "ok", "content": {...}} or {"code": N, "message": "..."}.
//   wx/get_wx_param          content {"wx_appid", "wx_scope", "wx_state"} from the WeChat settings
//   wx/register              params.wx_code required (else code 400); content {"timestamp",
//                            "token", "openId" = "o" + first 27 hex digits of SHA-1(wx_code)}
//   user/anti_addiction_info content {"realNameTime", "realNameStatus"} for the request's deviceId
//   unknown path             code 404; a body that is not a JSON object: code 400
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    public static final String DEFAULT_WX_APPID = "wxd0c3a5f1e2b4c6d8";
    public static final String DEFAULT_WX_SCOPE = "snsapi_userinfo";

    /** One device's real-name record, as user/anti_addiction_info answers it. */
    public static final class RealName {
        public final String realNameTime;
        public final int realNameStatus;

        public RealName(String realNameTime, int realNameStatus) {
            this.realNameTime = realNameTime;
            this.realNameStatus = realNameStatus;
        }
    }

    /** Per-device real-name records by deviceId; a device not in here answers status 0, time "". */
    public final Map<String, RealName> realNames = new ConcurrentHashMap<String, RealName>();

    private final Map<String, String> wxParam;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /**
     * @param port    0 lets the system choose
     * @param wxParam WeChat settings: wx_appid, wx_scope, wx_state (each optional; by default
     *                DEFAULT_WX_APPID, DEFAULT_WX_SCOPE and a fresh random state per request)
     */
    public ApiServer(int port, Map<String, String> wxParam) throws IOException {
        this.wxParam = wxParam == null ? new HashMap<String, String>() : new HashMap<String, String>(wxParam);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    while (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    byte[] out = Json.write(answer(path, readAll(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.getResponseHeaders().set("Connection", "close");
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                    os.close();
                } finally {
                    exchange.close();
                }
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

    private Map<String, Object> answer(String apiCode, String body) {
        Map<String, Object> request;
        try {
            Object parsed = body.trim().isEmpty() ? new HashMap<String, Object>() : Json.parse(body);
            if (!(parsed instanceof Map)) {
                return error(400, "request body is not a JSON object");
            }
            request = cast(parsed);
        } catch (IllegalArgumentException e) {
            return error(400, "bad JSON: " + e.getMessage());
        }
        Map<String, Object> params = request.get("params") instanceof Map
                ? ApiServer.<Map<String, Object>>cast(request.get("params")) : new HashMap<String, Object>();

        Map<String, Object> content = new LinkedHashMap<String, Object>();
        if ("wx/get_wx_param".equals(apiCode)) {
            content.put("wx_appid", setting("wx_appid", DEFAULT_WX_APPID));
            content.put("wx_scope", setting("wx_scope", DEFAULT_WX_SCOPE));
            content.put("wx_state", setting("wx_state", randomHex(8)));
        } else if ("wx/register".equals(apiCode)) {
            Object code = params.get("wx_code");
            if (code == null || code.toString().isEmpty()) {
                return error(400, "wx_code is required");
            }
            content.put("timestamp", System.currentTimeMillis() / 1000);
            content.put("token", randomHex(16));
            content.put("openId", "o" + sha1Hex(code.toString()).substring(0, 27));
        } else if ("user/anti_addiction_info".equals(apiCode)) {
            Object deviceId = request.get("deviceId");
            RealName record = deviceId == null ? null : realNames.get(deviceId.toString());
            content.put("realNameTime", record == null || record.realNameTime == null ? "" : record.realNameTime);
            content.put("realNameStatus", record == null ? 0 : record.realNameStatus);
        } else {
            return error(404, "unknown api: " + apiCode);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", 0);
        reply.put("message", "ok");
        reply.put("content", content);
        return reply;
    }

    private String setting(String key, String def) {
        String value = wxParam.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String sha1Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** Starts the server: port from args[0], 18080 by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer server = new ApiServer(port, null);
        server.start();
        System.out.println("ApiServer listening on " + server.getUrl());
    }

    /**
     * Just enough JSON: objects (Map), arrays (List), strings, numbers (Long or Double), booleans,
     * null. A malformed text throws IllegalArgumentException.
     */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.skipSpace();
            if (p.i != p.s.length()) {
                throw p.fail("trailing text");
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(", ");
                    }
                    first = false;
                    writeString(sb, String.valueOf(e.getKey()));
                    sb.append(": ");
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) {
                        sb.append(", ");
                    }
                    first = false;
                    write(sb, item);
                }
                sb.append(']');
            } else {
                writeString(sb, value.toString());
            }
        }

        private static void writeString(StringBuilder sb, String str) {
            sb.append('"');
            for (int k = 0; k < str.length(); k++) {
                char c = str.charAt(k);
                switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
            sb.append('"');
        }

        private IllegalArgumentException fail(String what) {
            return new IllegalArgumentException(what + " at " + i);
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) {
                throw fail("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                return object();
            } else if (c == '[') {
                return array();
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            } else if (c == '-' || (c >= '0' && c <= '9')) {
                return number();
            }
            throw fail("unexpected '" + c + "'");
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            i++;
            skipSpace();
            if (i < s.length() && s.charAt(i) == '}') {
                i++;
                return map;
            }
            while (true) {
                skipSpace();
                if (i >= s.length() || s.charAt(i) != '"') {
                    throw fail("expected a key");
                }
                String key = string();
                skipSpace();
                if (i >= s.length() || s.charAt(i) != ':') {
                    throw fail("expected ':'");
                }
                i++;
                map.put(key, value());
                skipSpace();
                if (i < s.length() && s.charAt(i) == ',') {
                    i++;
                } else if (i < s.length() && s.charAt(i) == '}') {
                    i++;
                    return map;
                } else {
                    throw fail("expected ',' or '}'");
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<Object>();
            i++;
            skipSpace();
            if (i < s.length() && s.charAt(i) == ']') {
                i++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (i < s.length() && s.charAt(i) == ',') {
                    i++;
                } else if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return list;
                } else {
                    throw fail("expected ',' or ']'");
                }
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    break;
                }
                char e = s.charAt(i++);
                switch (e) {
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'u':
                    if (i + 4 > s.length()) {
                        throw fail("bad \\u escape");
                    }
                    try {
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    } catch (NumberFormatException ex) {
                        throw fail("bad \\u escape");
                    }
                    i += 4;
                    break;
                default:
                    sb.append(e);
                }
            }
            throw fail("unterminated string");
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String text = s.substring(start, i);
            try {
                if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                    return Long.parseLong(text);
                }
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw fail("bad number '" + text + "'");
            }
        }
    }
}
