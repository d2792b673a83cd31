/*
 * 替身（stand-in）：应用后端 mobile-server 的本地替代品，真实服务在此无法获得。
 * 只绑定 127.0.0.1，端口启动时选定；应答 {code,msg,data} 取自 stubs/server/data.json（"${base}" 换成自身地址）
 * 与所提交的参数；enclist 中的路径按应用的 CryptoUtil/BaseRequest 规则验签并整体加密应答；下载文件启动时自己生成。
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MobileServer {

    static final String KEY = "XiTiZxAppAesKey1"; // 与 CryptoUtil 默认密钥相同
    // 应用内置加密表（ShareManager.initUrlEncryptMap）
    static final Set<String> APP_ENC = Set.of("/category/list", "/article/page", "/article/hotPage", "/article/detail",
            "/article/share/url", "/income/detail/page", "/student/detail/page", "/personal/profile", "/top/income/list",
            "/top/invite/list", "/withdraw/apply", "/withdraw/list", "/app/sharepackage", "/app/checkresult", "/personal/bindsf",
            "/favorite/list", "/article/search", "/withdraw/getVerifyCode", "/withdraw/bindUserPhone", "/app/openpage",
            "/app/wxsharepackage", "/app/xcxlist", "/app/cjinfo");
    // 签名里可能以 "k=null" 出现的参数（值为 null 时 loopj 不提交）
    static final Map<String, List<String>> SIGNED = Map.of("/app/sharepackage", List.of("type"),
            "/app/wxsharepackage", List.of("channel", "type"), "/app/checkresult", List.of("checkResults", "deviceInfo"),
            "/app/cjinfo", List.of("packagename"), "/app/upsharepackage", List.of("pkg", "businessId", "channel", "from"));
    static final Set<String> RECORD = Set.of("/inner/log", "/app/checkresult", "/app/upsharepackage", "/task/addAdFailTimes");

    private final HttpServer http;
    private final String base;
    private final JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> posted = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> headers = new ConcurrentHashMap<>();
    private final Map<String, Integer> next = new ConcurrentHashMap<>();
    private final Map<String, Integer> left = new ConcurrentHashMap<>(); // next 还剩几次
    private final Map<String, String> users = new ConcurrentHashMap<>();  // 手机 token / 微信 code -> uid
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // 已发出的 token -> uid
    private final List<String> shorts = new CopyOnWriteArrayList<>();
    private final AtomicInteger uids = new AtomicInteger(10000);

    private MobileServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("${base}", base));
        files.put("/files/welcome.png", png(72, 128, 0x3366cc));
        files.put("/files/share.png", png(100, 100, 0xcc3333));
        files.put("/files/pop.png", png(80, 100, 0x33aa55));
        files.put("/files/app.apk", apk());
        http.createContext("/", this::handle);
        http.start();
    }

    public static MobileServer start() throws Exception { return new MobileServer(0); }

    public static MobileServer start(int port) throws Exception { return new MobileServer(port); }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public JSONObject data() { return data; }

    public List<Map<String, String>> posted(String path) { return new ArrayList<>(posted.getOrDefault(key(path), List.of())); }

    public Map<String, String> lastHeaders(String path) { return headers.get(key(path)); }

    /** 该路径的下一次请求以此 HTTP 状态（如 800、403）空体应答 */
    public void failNext(String path, int httpStatus) { failNext(path, httpStatus, 1); }

    /** 该路径接下来 times 次请求都以此 HTTP 状态空体应答 */
    public void failNext(String path, int httpStatus, int times) { left.put(key(path), times); next.put(key(path), httpStatus); }

    /** 该路径的下一次请求以空的 200 应答 */
    public void emptyNext(String path) { failNext(path, 200); }

    static String key(String path) { return path.startsWith("/mobile-server") ? path.substring(14) : path; }

    private void handle(HttpExchange ex) {
        try {
            String p = key(ex.getRequestURI().getPath());
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> h.put(k, v.isEmpty() ? "" : v.get(0)));
            headers.put(p, h);
            posted.computeIfAbsent(p, k -> new CopyOnWriteArrayList<>()).add(q);
            Integer status = next.get(p);
            if (status != null && left.merge(p, -1, Integer::sum) <= 0) next.remove(p);
            if (status != null) {
                send(ex, status, null, null);
            } else if (files.containsKey(p)) {
                send(ex, 200, p.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", files.get(p));
            } else if (p.equals("/short")) {
                String raw = ex.getRequestURI().getRawQuery(); // 长链接取 url_long= 之后的全部（未编码的 & 也算在内）
                shorts.add(URLDecoder.decode(raw.substring(raw.indexOf("url_long=") + 9), StandardCharsets.UTF_8));
                send(ex, 200, "application/json", JSON.toJSONString(Map.of("ulrShort", base + "/s/" + shorts.size())).getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/s/")) {
                ex.getResponseHeaders().add("Location", shorts.get(Integer.parseInt(p.substring(3)) - 1));
                send(ex, 302, null, null);
            } else if (p.startsWith("/xitizx/")) {
                send(ex, 200, "text/html;charset=utf-8", ("<html><head><title>xiti</title><script>window.UI={back:function(){history.back()}};"
                        + "</script></head><body>xiti</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestURI().getPath().startsWith("/mobile-server/")) {
                boolean enc = encPaths().contains(p);
                String json = JSON.toJSONString(enc && !signOk(p, q) ? answer(1001, "sign error", null) : answer(p, q));
                send(ex, 200, "application/json;charset=utf-8", (enc ? aes(json, Cipher.ENCRYPT_MODE) : json).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, null, null); } catch (Exception ignored) { }
        }
    }

    private Map<String, Object> answer(String p, Map<String, String> q) {
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (p.equals("/app/phonelogin") || p.equals("/app/wxlogin")) {
            String token = q.get("token"), code = q.get("code"), uid = token == null ? null : tokens.get(token), bound = uid;
            if (code != null && !code.isEmpty()) { // 微信 code：同一 code 同一用户；绑定时并入 token 的用户
                uid = users.computeIfAbsent("wx-" + code, k -> "yes".equals(q.get("bindflag")) && bound != null ? bound : "" + uids.incrementAndGet());
            } else if (uid == null && token != null && token.startsWith("phone-")) { // 新的手机登录 token
                uid = users.computeIfAbsent(token, k -> "" + uids.incrementAndGet());
            }
            if (uid == null) {
                return answer(601, "token expired", null);
            }
            if (!uid.equals(bound)) { // 新用户或换了用户：发新 token
                token = "tk-" + uid + "-" + UUID.randomUUID().toString().substring(0, 8);
                tokens.put(token, uid);
            }
            return answer(0, "success", Map.of("token", token, "uid", uid));
        }
        if (p.equals("/app/version") && !tokens.containsKey("" + q.get("token"))) {
            return answer(601, "token expired", null);
        }
        if (p.equals("/app/openimg")) { // 跳过 adPageTags 里已失败的平台
            JSONObject img = (JSONObject) data.getJSONObject("openimg").clone();
            String tags = "," + q.getOrDefault("adPageTags", "") + ",";
            for (Object ad : (JSONArray) img.remove("ads")) {
                if (!tags.contains("," + ((JSONObject) ad).getString("AD_PLATFORM") + ",")) {
                    img.put("AD_PLATFORM_LOCATION_ID", JSON.toJSONString(ad));
                    return answer(0, "success", img);
                }
            }
            return answer(404, "no ad", null);
        }
        if (RECORD.contains(p)) {
            return answer(0, "success", null);
        }
        return p.startsWith("/app/") && data.containsKey(name) ? answer(0, "success", data.get(name)) : answer(404, "not found", null);
    }

    private static Map<String, Object> answer(int code, String msg, Object d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", d);
        return m;
    }

    private Set<String> encPaths() {
        Set<String> s = new HashSet<>(APP_ENC);
        for (Object o : data.getJSONArray("enclist")) {
            if ("1".equals(((JSONObject) o).getString("needsign"))) s.add(((JSONObject) o).getString("url"));
        }
        return s;
    }

    /** sign = MD5(排序后的 "k=v" 与 "timestamp=<明文>" 以 & 连接) 大写；timestamp 为 AES 密文 */
    private static boolean signOk(String p, Map<String, String> q) {
        try {
            List<String> l = new ArrayList<>(), withNull = new ArrayList<>();
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!e.getKey().equals("sign") && !e.getKey().equals("timestamp")) l.add(e.getKey() + "=" + e.getValue());
            }
            l.add("timestamp=" + aes(q.get("timestamp"), Cipher.DECRYPT_MODE));
            withNull.addAll(l);
            for (String k : SIGNED.getOrDefault(p, List.of())) if (!q.containsKey(k)) withNull.add(k + "=null");
            return md5(l).equals(q.get("sign")) || md5(withNull).equals(q.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(List<String> l) throws Exception {
        Collections.sort(l);
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(String.join("&", l).getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    static String aes(String s, int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        }
        ex.close();
    }

    /** 单色 PNG（IHDR/IDAT/IEND，RGB 8 位） */
    static byte[] png(int w, int h, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).write(new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] b) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(b);
        d.writeInt(b.length);
        d.writeBytes(type);
        d.write(b);
        d.writeInt((int) crc.getValue());
    }

    /** 小 zip 当作 apk，注释为 "<tuid>_<channel>"（ShareManager.checkApkCommentAndSave 的格式） */
    static byte[] apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("<manifest package=\"com.solvera.xiti\"/>".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.setComment("10001_xiti");
        }
        return out.toByteArray();
    }
}
