/* Stand-in for the ad platform's server, for runs and tests (not the real server): a local HTTP server on
 * 127.0.0.1 answering by the `s` query parameter from an inventory it is given: {"aesKey","md5Key",
 * "inters":{key:answer},"reward":{key:answer},"plugins":{typename:{"file","pluginmd5"(optional)}}}, with
 * "${base}" in answers as its base URL. GET /files/<name> serves a folder, and so does a GET for another host's
 * file (asked through it as the http proxy) by the file's name; other GETs are counted tracking hits. */
package adplatform;

import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdPlatformServer {

    /** One request received: the `s` query value (or the path when there is none) and the body params. */
    public static final class Request {
        public final String s;
        public final Map<String, String> params;

        Request(String s, Map<String, String> params) {
            this.s = s;
            this.params = params;
        }
    }

    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    /** Hits per tracking path (GETs other than /files/). */
    public final Map<String, Integer> trackingHits = new ConcurrentHashMap<String, Integer>();
    /** adsid values received by index/ownadvReport. */
    public final List<String> reportedAdsIds = new CopyOnWriteArrayList<String>();

    private static final String JSON = "application/json; charset=utf-8";
    private static final String BIN = "application/octet-stream";
    private final JSONObject mInventory;
    private final File mFilesDir;
    private final HttpServer mServer;
    private final String mBase;

    /** Reads the inventory JSON file and binds 127.0.0.1:port (0 = a free port); filesDir is served under /files/. */
    public AdPlatformServer(File inventory, File filesDir, int port) throws IOException, JSONException {
        mInventory = new JSONObject(new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8));
        mFilesDir = filesDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** "http://127.0.0.1:PORT". */
    public String baseUrl() {
        return mBase;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String s = form(ex.getRequestURI().getRawQuery()).get("s");
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> params = params(body.hasNext() ? body.next() : "");
            requests.add(new Request(s != null ? s : path, params));
            boolean otherHost = ex.getRequestURI().getHost() != null;
            if (s == null && "GET".equals(ex.getRequestMethod()) && (path.startsWith("/files/") || otherHost)) {
                serveFile(ex, new File(mFilesDir, new File(path).getName()));
            } else if (s == null && "GET".equals(ex.getRequestMethod())) {
                trackingHits.merge(path, 1, Integer::sum);
                send(ex, 200, "text/plain", "ok");
            } else if ("Source/index2".equals(s)) {
                send(ex, 200, JSON, ad("inters", params.get("sg_adappkey")));
            } else if ("index/getOwnadv".equals(s)) {
                send(ex, 200, JSON, ad("reward", params.get("adappkey")));
            } else if ("index/ownadvReport".equals(s)) {
                reportedAdsIds.add(String.valueOf(params.get("adsid")));
                send(ex, 200, JSON, code(2000, "ok"));
            } else if ("index/getDownloadUrl".equals(s)) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mInventory.getString("aesKey").getBytes(), "AES"));
                send(ex, 200, BIN, cipher.doFinal(downloadUrl(params).getBytes(StandardCharsets.UTF_8)));
            } else {
                send(ex, 404, "text/plain", "unknown request " + s);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The inventory's answer for key in section, with ${base} replaced; code 4004 when unknown. */
    private String ad(String section, String key) throws JSONException {
        Object answer = section(section).opt(String.valueOf(key));
        return answer == null ? code(4004, "no ads for key " + key) : answer.toString().replace("${base}", mBase);
    }

    /** The plaintext getDownloadUrl answer: 4001 on a bad sig, 4004 on an unknown typename. */
    private String downloadUrl(Map<String, String> params) throws Exception {
        Map<String, String> signed = new TreeMap<String, String>(params);
        String sig = signed.remove("sig");
        if (sig == null || !sig.equals(MD5Utils.getMD5WithKey(signed, mInventory.getString("md5Key")))) {
            return code(4001, "bad sig");
        }
        JSONObject plugin = section("plugins").optJSONObject(String.valueOf(params.get("typename")));
        if (plugin == null) {
            return code(4004, "unknown typename " + params.get("typename"));
        }
        String file = plugin.getString("file");
        String md5 = plugin.optString("pluginmd5", null);
        if (md5 == null) { // 32 lowercase hex digits, as SGAdsDamDex.checkMD5 compares
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(mFilesDir, file).toPath()))));
        }
        return new JSONObject().put("code", 2000).put("codemsg", "ok").put("updateurl", mBase + "/files/" + file)
                .put("pluginmd5", md5).toString();
    }

    /** The whole file (200), or from byte N on for "Range: bytes=N-" (206); 404 when missing. */
    private void serveFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        byte[] all = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null || !range.startsWith("bytes=") ? -1 : Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
        if (from >= 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        send(ex, from < 0 ? 200 : 206, BIN, from < 0 ? all : Arrays.copyOfRange(all, from, all.length));
    }

    private JSONObject section(String name) {
        JSONObject section = mInventory.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    private static String code(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("codemsg", msg).toString();
    }

    /** Sends body (byte[] or text) with Content-Length always set (length -1 = empty body, Content-Length: 0). */
    private static void send(HttpExchange ex, int status, String type, Object data) throws IOException {
        byte[] body = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Body params: a JSON object (non-string values as JSON text), else form-encoded. */
    private static Map<String, String> params(String body) throws IOException, JSONException {
        if (!body.trim().startsWith("{")) {
            return form(body);
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        JSONObject json = new JSONObject(body);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.get(key).toString());
        }
        return params;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.trim().split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }
}
