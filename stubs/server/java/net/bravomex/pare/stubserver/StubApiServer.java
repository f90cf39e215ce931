/*
 * StubApiServer: a stand-in for the PARE REST API, written for this project from what the app
 * sends and reads (app/ApiClient.java and the response classes). It is not the real service.
 * It checks only that the oauth_consumer_key of a call belongs to a user (or, for
 * users/authenticate alone, is the app's own key "pare-app-key"); it does not check the OAuth
 * signature, nonce or timestamp.
 *
 * State is kept in memory: loaded at start from DATA_FILE (and resources/) in the data folder;
 * what the app sends (page and timesheet values, push keys, read flags) is kept in memory only.
 * Every API answer is {"status","message","data"}; text content goes out Base64-encoded (UTF-8);
 * dates are "yyyy-MM-dd HH:mm:ss" UTC; {ts} path values are seconds, except notifications/{ts}
 * (milliseconds). A change made here sets its last-change second to the next whole second
 * (ceiling), so a client that synced earlier within that same second still gets it.
 *
 * Run: java -cp gson-2.7.jar:classes net.bravomex.pare.stubserver.StubApiServer [dataDir] [port]
 * (defaults stubs/server/data and 18080; binds 127.0.0.1 only; port 0 picks a free one).
 */
package net.bravomex.pare.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApiServer {
    public static final String APP_KEY = "pare-app-key";
    public static final String DATA_FILE = "pare-stub.json";
    private static final Pattern AUTH_KEY = Pattern.compile("oauth_consumer_key=\"([^\"]*)\"");

    /** Thrown inside a handler to answer with this code (304 has no body). */
    @SuppressWarnings("serial")
    private static class Answer extends RuntimeException {
        final int code;
        Answer(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonParser parser = new JsonParser();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    private final File dataDir;
    private final JsonObject root;
    private final Map<String, String> keys = new HashMap<>();          // active consumer key -> email
    private final Set<String> withdrawn = new HashSet<>();             // still accepted by users/authenticate
    private final Map<String, String> pageValues = new HashMap<>();    // "doc/page" -> values JSON as sent
    private final Map<String, String> timesheetValues = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;

    private StubApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        root = parser.parse(new String(Files.readAllBytes(new File(dataDir, DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "consumer_key") != null) keys.put(str(u, "consumer_key"), str(u, "email"));
        }
        for (JsonElement e : list("notifications")) stamp(e.getAsJsonObject());
    }

    /** Loads dataDir/pare-stub.json and starts listening on 127.0.0.1:port (0 = any free port). */
    public static StubApiServer start(File dataDir, int port) throws IOException {
        StubApiServer s = new StubApiServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        StubApiServer s = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("PARE stub API on " + s.getBaseUrl() + "api/ (data " + dir + ")");
    }

    public void stop() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/": the web base; the API is under api/, files under resources/. */
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    // ---- for tests: what the app sent ----

    /** Values JSON last PUT for this page, exactly as sent, or null. */
    public synchronized String getPageValues(String docId, String pageId) { return pageValues.get(docId + "/" + pageId); }
    public synchronized String getTimesheetValues(String id) { return timesheetValues.get(id); }
    public synchronized String getPushKey(String email) { return str(user(email), "push_key"); }
    public synchronized boolean isNotificationRead(String id) { return "yes".equals(str(find("notifications", id), "read")); }
    /** The user's working consumer key, or null once withdrawn (a new login then issues a new one). */
    public synchronized String getConsumerKey(String email) { return str(user(email), "consumer_key"); }
    /** "METHOD /path" of every request so far, oldest first (query strings left out). */
    public synchronized List<String> getRequests() { return new ArrayList<>(requests); }

    // ---- for tests: changing data ----

    /** Withdraws a user's consumer key: calls signed with it get 401. False if it was not active. */
    public synchronized boolean revokeKey(String consumerKey) {
        String email = keys.remove(consumerKey);
        if (email != null) { user(email).add("consumer_key", JsonNull.INSTANCE); withdrawn.add(consumerKey); }
        return email != null;
    }

    public synchronized void setDocumentTitle(String docId, String title) {
        JsonObject d = need(find("documents", docId));
        d.addProperty("title", title);
        d.addProperty("last_change", now());
    }

    /** Adds or replaces a page of a document (its values stay), with last_updated bumped. */
    public synchronized void putPage(String docId, String pageId, String title, String html) {
        JsonArray pages = need(find("documents", docId)).getAsJsonArray("pages");
        JsonObject p = find(pages, "page_id", pageId);
        if (p == null) { p = new JsonObject(); p.addProperty("page_id", pageId); pages.add(p); }
        p.addProperty("page_title", title);
        p.addProperty("content", html);
        p.addProperty("last_updated", now());
    }

    /** Replaces content/{name} (top, footer, timesheet) and bumps its last_updated. */
    public synchronized void setContent(String name, String html) {
        JsonObject c = need(root.getAsJsonObject("content").getAsJsonObject(name));
        c.addProperty("text", html);
        c.addProperty("last_updated", now());
    }

    /** Adds an unread notification created now; the text is plain (it is Base64-encoded when served). */
    public synchronized void addNotification(String id, String subject, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("subject", subject);
        n.addProperty("text", text);
        n.addProperty("read", "no");
        put("notifications", n.toString());
    }

    /**
     * Adds or replaces (by "id") an item of "documents", "evaluations", "timesheets",
     * "notifications" or "users", given as JSON in the data file's form. A document gets
     * last_change now, and its pages without last_updated get now; a notification without
     * "created" is created now.
     */
    public synchronized void put(String listName, String itemJson) {
        JsonObject item = parser.parse(itemJson).getAsJsonObject();
        String id = str(item, listName.equals("users") ? "email" : "id");
        remove(listName, id);
        if (listName.equals("documents")) {
            item.addProperty("last_change", now());
            if (!item.has("pages")) item.add("pages", new JsonArray());
            for (JsonElement p : item.getAsJsonArray("pages"))
                if (str(p.getAsJsonObject(), "last_updated") == null) p.getAsJsonObject().addProperty("last_updated", now());
        }
        if (listName.equals("notifications") && str(item, "created") == null) {
            item.addProperty("_t", System.currentTimeMillis());
            item.addProperty("created", dateFormat.format(new Date()));
        }
        if (listName.equals("notifications")) stamp(item);
        if (listName.equals("users") && str(item, "consumer_key") != null) keys.put(str(item, "consumer_key"), id);
        list(listName).add(item);
    }

    /** Removes an item by id (by email for "users"); true if it was there. */
    public synchronized boolean remove(String listName, String id) {
        boolean users = listName.equals("users");
        for (Iterator<JsonElement> it = list(listName).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (users ? id.equalsIgnoreCase(str(o, "email")) : id.equals(str(o, "id"))) {
                it.remove();
                if (users && str(o, "consumer_key") != null) keys.remove(str(o, "consumer_key"));
                return true;
            }
        }
        return false;
    }

    public boolean removeEvaluation(String id) { return remove("evaluations", id); }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            requests.add(ex.getRequestMethod() + " " + path);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            try {
                if (path.startsWith("/api/")) {
                    api(ex, ex.getRequestMethod(), path.substring(5).split("/"), body);
                } else if (path.startsWith("/resources/") && ex.getRequestMethod().equals("GET")) {
                    String name = decode(path.substring(11));
                    if (find(list("resources"), "url", name) == null) throw new Answer(404, "No such resource");
                    File f = new File(new File(dataDir, "resources"), name);
                    send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
                } else if (path.equals("/") || !path.startsWith("/api")) {
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body><h1>PARE stub server</h1><p>"
                            + path.replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    throw new Answer(404, "Not found");
                }
            } catch (Answer a) {
                if (a.code == 304) send(ex, 304, null, null);
                else json(ex, a.code, reply("error", a.getMessage(), null));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            json(ex, 500, reply("error", "Stub server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String[] p, String body) throws IOException {
        for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
        boolean get = method.equals("GET"), put = method.equals("PUT");
        String key = consumerKey(ex);
        if (get && at(p, 4, "users", "authenticate")) {
            authenticate(ex, key, p[2], p[3]);
            return;
        }
        String email = key == null ? null : keys.get(key);
        if (email == null) throw new Answer(401, "Unknown or withdrawn consumer key");
        JsonElement data;
        Long lastUpdated = null;
        if (get && at(p, 1, "documents")) {
            JsonArray a = new JsonArray();
            for (JsonElement d : list("documents"))
                a.add(pick(d.getAsJsonObject(), "id", "title", "completed", "expiry", "experience_details"));
            data = a;
        } else if (get && at(p, 4, "documents", "static_content")) {
            JsonObject d = need(find("documents", p[2]));
            if (ts(p[3]) >= lng(d, "last_change")) throw new Answer(304, null);
            data = b64(str(d, "static_content"));
        } else if (get && at(p, 4, "documents", "page_list")) {
            long since = ts(p[3]);
            JsonArray a = new JsonArray();
            for (JsonElement e : need(find("documents", p[2])).getAsJsonArray("pages"))
                if (lng(e.getAsJsonObject(), "last_updated") > since)
                    a.add(pick(e.getAsJsonObject(), "page_id", "page_title", "last_updated"));
            if (a.size() == 0) throw new Answer(304, null);
            data = a;
        } else if (get && at(p, 4, "documents", "download")) {
            JsonArray pages = need(find("documents", p[2])).getAsJsonArray("pages"), a = new JsonArray();
            for (String id : p[3].split(",")) {
                JsonObject pg = find(pages, "page_id", id.trim());
                if (pg == null) continue;
                JsonObject o = pick(pg, "page_id", "sub_heading", "content", "debug");
                o.add("content", b64(withValues(str(pg, "content"), pageValues.get(p[2] + "/" + id.trim()))));
                a.add(o);
            }
            data = a;
        } else if (put && at(p, 4, "documents", "update")) {
            JsonObject pg = need(find(need(find("documents", p[2])).getAsJsonArray("pages"), "page_id", p[3]));
            pageValues.put(p[2] + "/" + p[3], values(body));
            pg.addProperty("last_updated", now());
            data = JsonNull.INSTANCE;
        } else if (get && at(p, 2, "content", "scripts_styles_images_list")) {
            JsonArray a = new JsonArray();
            for (JsonElement r : list("resources")) a.add(pick(r.getAsJsonObject(), "type", "url", "last_updated"));
            data = a;
        } else if (get && at(p, 3, "content")) {
            JsonObject c = need(root.getAsJsonObject("content").getAsJsonObject(p[1]));
            lastUpdated = lng(c, "last_updated");
            if (ts(p[2]) >= lastUpdated) throw new Answer(304, null);
            data = b64(str(c, "text"));
        } else if (get && (at(p, 1, "evaluations") || at(p, 1, "timesheets"))) {
            JsonArray a = new JsonArray();
            for (JsonElement e : list(p[0]))
                a.add(pick(e.getAsJsonObject(), "id", "title", "start_date", "end_date", "expiry"));
            data = a;
        } else if (get && at(p, 2, "timesheets", "static_content")) {
            data = b64(str(root, "timesheet_static_content"));
        } else if (get && at(p, 3, "timesheets", "download")) {
            data = b64(withValues(str(need(find("timesheets", p[2])), "content"), timesheetValues.get(p[2])));
        } else if (put && at(p, 3, "timesheets", "update")) {
            need(find("timesheets", p[2]));
            timesheetValues.put(p[2], values(body));
            data = JsonNull.INSTANCE;
        } else if (put && at(p, 2, "notifications", "mark_as_read")) {
            JsonObject n = find("notifications", form(body, "message_id"));
            if (n == null) { json(ex, 200, reply("error", "Unknown message_id", null)); return; }
            n.addProperty("read", "yes");
            data = JsonNull.INSTANCE;
        } else if (get && at(p, 2, "notifications")) {
            long since = ts(p[1]);
            JsonArray a = new JsonArray();
            for (JsonElement e : list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (lng(n, "_t") <= since) continue;
                JsonObject o = pick(n, "id", "subject", "read", "created");
                o.add("text", b64(str(n, "text")));
                a.add(o);
            }
            if (a.size() == 0) throw new Answer(304, null);
            data = a;
        } else if (put && at(p, 2, "users", "update_push_key")) {
            String pushKey = form(body, "push_key");
            if (pushKey == null || pushKey.isEmpty()) { json(ex, 200, reply("error", "push_key missing", null)); return; }
            user(email).addProperty("push_key", pushKey);
            data = JsonNull.INSTANCE;
        } else {
            throw new Answer(404, "Not found");
        }
        JsonObject r = reply("success", put ? "Saved" : "OK", data);
        if (lastUpdated != null) r.addProperty("last_updated", lastUpdated);
        json(ex, 200, r);
    }

    private void authenticate(HttpExchange ex, String key, String email, String password) throws IOException {
        // the app's own key, or any key a user had, so a device still holding a withdrawn key can log in again
        if (!APP_KEY.equals(key) && !keys.containsKey(key) && !withdrawn.contains(key)) throw new Answer(401, "Unknown consumer key");
        JsonObject u = need(user(email));
        if (!password.equals(str(u, "password"))) {
            json(ex, 200, reply("error", "Incorrect email address or password", null));
            return;
        }
        if (str(u, "consumer_key") == null) {
            u.addProperty("consumer_key", "key-" + UUID.randomUUID());
            u.addProperty("consumer_secret", "secret-" + UUID.randomUUID());
            keys.put(str(u, "consumer_key"), str(u, "email"));
        }
        JsonObject data = new JsonObject();
        data.add("user", pick(u, "id", "email"));
        data.add("oauth_credentials", pick(u, "consumer_key", "consumer_secret"));
        json(ex, 200, reply("success", "Logged in", data));
    }

    // ---- helpers ----

    private static JsonObject reply(String status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    private void json(HttpExchange ex, int code, JsonObject r) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (bytes == null) { ex.sendResponseHeaders(code, -1); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String contentType(String name) {
        if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (name.endsWith(".css")) return "text/css; charset=utf-8";
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** oauth_consumer_key from the query string, else from an "Authorization: OAuth ..." header. */
    private static String consumerKey(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith("oauth_consumer_key=")) return decodeQuery(kv.substring(19));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = auth == null ? null : AUTH_KEY.matcher(auth);
        return m != null && auth.startsWith("OAuth ") && m.find() ? decodeQuery(m.group(1)) : null;
    }

    /** A value from a "name=value&..." body as the app sends it, or from a JSON object body. */
    private String form(String body, String name) {
        String b = body.trim();
        if (b.startsWith("{")) {
            try { return str(parser.parse(b).getAsJsonObject(), name); } catch (RuntimeException e) { return null; }
        }
        for (String kv : b.split("&")) if (kv.startsWith(name + "=")) return decode(kv.substring(name.length() + 1));
        return null;
    }

    /** Checks that a PUT body is a JSON object or array and returns it as sent. */
    private String values(String body) {
        try {
            JsonElement e = parser.parse(body);
            if (e.isJsonObject() || e.isJsonArray()) return body;
        } catch (RuntimeException ignored) { }
        throw new Answer(400, "Body must be a JSON object of values");
    }

    /** Served HTML plus the saved values as window.savedValues, for the page script to show. */
    private String withValues(String html, String values) {
        if (values == null) return html;
        // plain Gson writes <, > and & as unicode escapes, so the values cannot close the script element
        return (html == null ? "" : html) + "<script>var savedValues = " + new Gson().toJson(parser.parse(values)) + ";</script>";
    }

    private static boolean at(String[] p, int n, String... prefix) {
        if (p.length != n) return false;
        for (int i = 0; i < prefix.length; i++) if (!prefix[i].equals(p[i])) return false;
        return true;
    }

    private static long ts(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new Answer(400, "Bad timestamp: " + s); }
    }

    private static long now() { return (System.currentTimeMillis() + 999) / 1000; }

    /** Gives a notification its creation time in ms ("_t"), for notifications/{ts}. */
    private void stamp(JsonObject n) {
        if (str(n, "_t") != null) return;
        try { n.addProperty("_t", dateFormat.parse(str(n, "created")).getTime()); }
        catch (ParseException | NullPointerException e) { n.addProperty("_t", 0L); }
    }

    private static JsonElement b64(String text) {
        return text == null ? JsonNull.INSTANCE
                : new JsonPrimitive(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject pick(JsonObject src, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.add(n, src.has(n) ? src.get(n) : JsonNull.INSTANCE);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    private static <T> T need(T item) {
        if (item == null) throw new Answer(404, "Not found");
        return item;
    }

    private JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    private JsonObject find(String listName, String id) { return find(list(listName), "id", id); }

    private JsonObject user(String email) { return find(list("users"), "email", email); }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && (key.equals("email") ? value.equalsIgnoreCase(str(o, key)) : value.equals(str(o, key)))) return o;
        }
        return null;
    }

    /** Path segments and body values: %-decoded, with '+' kept as it is. */
    private static String decode(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String decodeQuery(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }
}
