/*
 * Stand-in for the game's server and its CDN (hosts that can't be had here): one HTTP server on
 * 127.0.0.1 that answers from a folder it is given (start builds a folder of small files):
 *   server.json        what the game server knows: the appversion template (which sections to
 *                      announce, their versions and realtime flags, optional "app" and "progress"),
 *                      resPath, minigameparameter, gameqq, login (plat, channelid), recharge (id ->
 *                      name, price);
 *   Download/, jx_res/, H5Res/, H5COM/   the CDN's files, served as they are.
 * Paths:
 *   /login/?func=appversion      the template, with each zip's size and the manifest URLs filled in;
 *   /login/?func=getgameqq       {"code":1,"data":{"show":..,"qq":..}} from gameqq;
 *   /login/?func=minigameparameter   minigameparameter as text;
 *   /manifest/remote, /manifest/clientremote   {"realtime":..,"<path>":["<crc32>",size],..} of the
 *                      files under jx_res/<resPath> and H5Res/<client ver>/web;
 *   /fulllogin/?uid&token        checks the token with the SDK's server (SdkServer.isValidToken);
 *   /fullpay/?userid&rechargeid.. creates an order for a recharge id;
 *   /fullpay/?type=dadian&roleid the sum of the role's paid orders (those whose SDK order, by its
 *                      cporder, SdkServer has paid); TiredCharge "1" on the first report after its
 *                      first paid order.
 * Repeated slashes in a path are read as one, so base URLs with or without a trailing "/" work.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer http;
    private final SdkServer sdk;
    private final File folder;
    /** The prices of each role's orders, by role id and order id. */
    private final Map<String, Map<String, Float>> roleOrders = new HashMap<>();
    private final Set<String> firstPayReported = new HashSet<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    private GameServer(SdkServer sdk, File folder) throws IOException {
        this.sdk = sdk;
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start(SdkServer sdk) throws IOException {
        return new GameServer(sdk, buildFolder(Files.createTempDirectory("gameserver").toFile()));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The folder it answers from; a test may change server.json or the files in it. */
    public File folder() {
        return folder;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // read from the raw text: URI would take "//login/" for a host name
        String[] target = exchange.getRequestURI().toString().split("\\?", 2);
        String path = URLDecoder.decode(target[0], StandardCharsets.UTF_8).replaceAll("/+", "/");
        Map<String, String> query = parseQuery(target.length > 1 ? target[1] : null);
        try {
            if (path.equals("/login/")) {
                login(exchange, query);
            } else if (path.startsWith("/manifest/")) {
                String section = path.substring("/manifest/".length());
                send(exchange, 200, manifest(section).toString());
            } else if (path.equals("/fulllogin/")) {
                fullLogin(exchange, query);
            } else if (path.equals("/fullpay/")) {
                send(exchange, 200, "dadian".equals(query.get("type")) ? payReport(query.get("roleid")) : createOrder(query));
            } else {
                sendFile(exchange, path);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "{\"result\":false,\"msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        }
    }

    private void login(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        JSONObject settings = settings();
        String func = String.valueOf(query.get("func"));
        switch (func) {
            case "appversion":
                send(exchange, 200, appVersion(settings).toString());
                break;
            case "getgameqq":
                JSONObject qq = settings.optJSONObject("gameqq");
                send(exchange, 200, qq == null ? "{\"code\":0,\"msg\":\"no qq for this game\"}"
                        : new JSONObject().put("code", 1).put("data", qq).toString());
                break;
            case "minigameparameter":
                send(exchange, 200, settings.opt("minigameparameter") == null ? "{}" : settings.get("minigameparameter").toString());
                break;
            default:
                send(exchange, 404, "{\"result\":false,\"msg\":\"unknown func " + func + "\"}");
        }
    }

    private JSONObject appVersion(JSONObject settings) throws JSONException {
        JSONObject template = settings.optJSONObject("appversion");
        JSONObject doc = new JSONObject(template == null ? "{}" : template.toString());
        if (!doc.has("result")) {
            doc.put("result", true);
        }
        for (String zipType : new String[] {"client", "config"}) {
            JSONObject section = doc.optJSONObject(zipType);
            if (section != null && section.has("ver")) {
                File zip = new File(folder, "Download/" + zipType + "/" + section.getString("ver") + ".zip");
                section.put("size", zip.isFile() ? String.valueOf(zip.length()) : "null");
            }
        }
        for (String manifestType : new String[] {"remote", "clientremote"}) {
            if (doc.has(manifestType)) {
                doc.put(manifestType, new JSONObject().put("url", baseUrl() + "manifest/" + manifestType));
            }
        }
        return doc;
    }

    private JSONObject manifest(String section) throws JSONException {
        JSONObject settings = settings();
        JSONObject template = settings.optJSONObject("appversion");
        JSONObject sectionTemplate = template == null ? null : template.optJSONObject(section);
        JSONObject manifest = new JSONObject().put("realtime", sectionTemplate != null && sectionTemplate.optBoolean("realtime"));
        File dir;
        if (section.equals("remote")) {
            dir = new File(folder, "jx_res/" + settings.optString("resPath"));
        } else {
            JSONObject client = template == null ? null : template.optJSONObject("client");
            dir = new File(folder, "H5Res/" + (client == null ? "" : client.optString("ver")) + "/web");
        }
        addFiles(manifest, dir, "");
        return manifest;
    }

    private void addFiles(JSONObject manifest, File dir, String prefix) throws JSONException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(manifest, file, prefix + file.getName() + "/");
            } else {
                byte[] bytes = read(file);
                CRC32 crc = new CRC32();
                crc.update(bytes);
                manifest.put(prefix + file.getName(), new JSONArray().put(Long.toHexString(crc.getValue())).put(bytes.length));
            }
        }
    }

    private void fullLogin(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String uid = query.get("uid");
        if (uid == null || !sdk.isValidToken(uid, query.get("token"))) {
            send(exchange, 200, new JSONObject().put("result", false).put("msg", "invalid token").toString());
            return;
        }
        JSONObject login = settings().optJSONObject("login");
        JSONObject data = new JSONObject(login == null ? "{}" : login.toString()).put("uid", uid);
        send(exchange, 200, new JSONObject().put("result", true).put("data", data).toString());
    }

    private String createOrder(Map<String, String> query) throws JSONException {
        String rechargeId = query.get("rechargeid");
        JSONObject recharge = settings().optJSONObject("recharge");
        JSONObject product = recharge == null || rechargeId == null ? null : recharge.optJSONObject(rechargeId);
        if (product == null) {
            return new JSONObject().put("result", false).put("msg", "unknown rechargeid " + rechargeId).toString();
        }
        String roleId = String.valueOf(query.get("userid"));
        float price = Float.parseFloat(product.getString("price"));
        String orderId = "GS" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
        synchronized (roleOrders) {
            roleOrders.computeIfAbsent(roleId, id -> new HashMap<>()).put(orderId, price);
        }
        JSONObject data = new JSONObject()
                .put("orderId", orderId)
                .put("productName", product.getString("name"))
                .put("price", product.getString("price"))
                .put("rechargeId", rechargeId);
        return new JSONObject().put("result", true).put("data", data).toString();
    }

    private String payReport(String roleId) throws JSONException {
        float sum = 0f;
        boolean first;
        synchronized (roleOrders) {
            for (Map.Entry<String, Float> order : roleOrders.getOrDefault(String.valueOf(roleId), new HashMap<>()).entrySet()) {
                if (sdk.isPaidCpOrder(order.getKey())) {
                    sum += order.getValue();
                }
            }
            first = sum > 0 && firstPayReported.add(String.valueOf(roleId));
        }
        return new JSONObject().put("result", "true").put("TiredCharge", first ? "1" : "0")
                .put("sum", String.valueOf(sum)).toString();
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(folder, path);
        boolean served = path.matches("/(Download|jx_res|H5Res|H5COM)/.+") && file.isFile()
                && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        byte[] body = served ? read(file) : "not found".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(served ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject settings() throws JSONException {
        return new JSONObject(new String(read(new File(folder, "server.json")), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int split = pair.indexOf('=');
                String key = split < 0 ? pair : pair.substring(0, split);
                String value = split < 0 ? "" : pair.substring(split + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * The default folder: client and config 1.0.1 as zips, two remote files, one lazily fetched
     * client file of each kind and one config file.
     */
    private static File buildFolder(File folder) throws IOException {
        write(folder, "server.json", "{\n"
                + "  \"appversion\": {\"client\": {\"ver\": \"1.0.1\", \"realtime\": false},\n"
                + "                 \"config\": {\"ver\": \"1.0.1\", \"realtime\": false},\n"
                + "                 \"remote\": {\"realtime\": false}},\n"
                + "  \"resPath\": \"HANGUP_SANGUOVIET\",\n"
                + "  \"minigameparameter\": {\"notice\": \"Welcome\"},\n"
                + "  \"gameqq\": {\"show\": true, \"qq\": \"10001\"},\n"
                + "  \"login\": {\"plat\": \"android\", \"channelid\": \"1\"},\n"
                + "  \"recharge\": {\"1\": {\"name\": \"60 Gems\", \"price\": \"0.99\"},\n"
                + "               \"130\": {\"name\": \"Monthly Card\", \"price\": \"4.99\"}}\n"
                + "}\n");
        writeZip(new File(folder, "Download/client/1.0.1.zip"), "web/res/app.js", "// client 1.0.1\n",
                "web/index.html", "<html></html>\n", "comp.tif", "client comp 1.0.1\n");
        writeZip(new File(folder, "Download/config/1.0.1.zip"), "config/items.json", "{\"items\": [1, 2, 3]}\n");
        write(folder, "jx_res/HANGUP_SANGUOVIET/ui/logo.txt", "remote logo\n");
        write(folder, "jx_res/HANGUP_SANGUOVIET/map/1.txt", "remote map 1\n");
        write(folder, "H5Res/1.0.1/web/res/lazy.js", "// lazily loaded client file\n");
        write(folder, "H5Res/1.0.1/com.png", "client com 1.0.1\n");
        write(folder, "H5COM/1.0.1/coma.tif", "config coma 1.0.1\n");
        return folder;
    }

    private static void write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** nameAndText: entry name, entry text, ... */
    private static void writeZip(File zip, String... nameAndText) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }
}
