// Stand-in for the app's server, used by the tests and the start: HTTP plumbing, state, account endpoints.
package com.norrelor.zy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Answers the app's {@code POST /api/v1/<Name>} (and {@code /api/v2/...}, {@code /api/v3/...}) calls on
 * 127.0.0.1 and serves its own pictures and pages under {@code /files/}, together with the files
 * uploaded to it (kept in a temporary folder of this server). Endpoints are registered by name with
 * {@link #on}; each returns an object that is written as JSON (normally the envelope built by
 * {@link #ok} or {@link #fail}).
 * Endpoint calls run one at a time (under this object's lock), so endpoints may change state freely.
 * Data files are read relative to the working directory (the project root): {@code stubs/server/}.
 */
public class StandInServer {

    /** One API endpoint. The returned object is serialized with Gson. */
    public interface Endpoint {
        Object handle(Request r) throws Exception;
    }

    /** An API request: query parameters (plus form-body fields), the raw body, the headers. */
    public static class Request {
        private final String name;
        private final HttpExchange exchange;
        private final Map<String, String> params;
        private final String body;
        private final Gson gson;

        Request(String name, HttpExchange exchange, Map<String, String> params, String body, Gson gson) {
            this.name = name;
            this.exchange = exchange;
            this.params = params;
            this.body = body;
            this.gson = gson;
        }

        /** Endpoint name, e.g. "GetKey". */
        public String name() { return name; }
        public String method() { return exchange.getRequestMethod(); }
        /** A parameter, or null when absent. */
        public String param(String key) { return params.get(key); }
        /** A parameter, or {@code fallback} when absent or empty. */
        public String param(String key, String fallback) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }
        public Map<String, String> params() { return Collections.unmodifiableMap(params); }
        /** The body as UTF-8 text ("" when empty). */
        public String body() { return body; }
        /** The JSON body parsed with Gson (null when empty). */
        public <T> T body(Class<T> type) { return body.isEmpty() ? null : gson.fromJson(body, type); }
        public String header(String key) { return exchange.getRequestHeaders().getFirst(key); }
    }

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Path DIR = Path.of("stubs", "server");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Path filesDir = DIR.resolve("files");
    /** Files uploaded to this server (see {@link #saveUpload}); served under /files/ too. */
    private final Path uploadsDir;
    private final AtomicInteger uploadCount = new AtomicInteger();
    /** The id of the last account made (see {@link Account#id}). */
    private int lastAccountId;

    /** Catalog data from {@code stubs/server/catalog.json}, loaded once. */
    public final JsonObject catalog;
    /** Accounts by mobile. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Every token handed out → mobile it is bound to ("" for a GetKey session without account). */
    public final Map<String, String> tokens = new HashMap<>();
    /** Last SMS code sent, by mobile (removed when used). */
    public final Map<String, String> smsCodes = new HashMap<>();

    // ----------------------------------------------------------------------------- life cycle

    public static StandInServer start() throws IOException { return start(0); }

    /** Starts on 127.0.0.1:{@code port} (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        s.log("listening on " + s.apiUrl());
        return s;
    }

    private StandInServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(DIR.resolve("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(in, JsonObject.class);
        }
        if (!Files.isDirectory(filesDir)) {
            System.out.println("[server] warning: no folder " + filesDir.toAbsolutePath());
        }
        uploadsDir = Files.createTempDirectory("stand-in-uploads-");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        registerAccountEndpoints();
        AccountEndpoints.register(this);
        JourneyEndpoints.register(this);
        MyBikeEndpoints.register(this);
        YiEndpoints.register(this);
        WalletEndpoints.register(this);
        RideEndpoints.register(this);
        PartnerEndpoints.register(this);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.list(uploadsDir)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(uploadsDir);
        } catch (IOException e) {
            log("could not remove " + uploadsDir + ": " + e);
        }
        log("stopped");
    }

    public int port() { return http.getAddress().getPort(); }

    public String apiUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    /** Served address of a file in {@code stubs/server/files/}, e.g. url("logo.png"). */
    public String url(String file) {
        if (file.startsWith("http://") || file.startsWith("https://")) return file;
        return "http://127.0.0.1:" + port() + "/files/" + (file.startsWith("/") ? file.substring(1) : file);
    }

    public Gson gson() { return gson; }

    /**
     * Keeps an uploaded file under a new name ({@code up-<n>-<random>.<ext>}, unique per upload) in
     * this server's temporary folder and returns its served address (under /files/).
     */
    public String saveUpload(String ext, byte[] bytes) throws IOException {
        byte[] b = new byte[3];
        random.nextBytes(b);
        String name = "up-" + uploadCount.incrementAndGet() + "-" + hex(b) + "." + ext;
        Files.write(uploadsDir.resolve(name), bytes);
        return url(name);
    }

    /** The folder holding this server's uploads (removed by {@link #stop}). */
    public Path uploadsDir() { return uploadsDir; }

    // ----------------------------------------------------------------------------- log

    /** Prints "[server] " + line and keeps it. */
    public void log(String line) {
        System.out.println("[server] " + line);
        log.add(line);
    }

    /** A copy of the log so far. */
    public List<String> log() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    /** The code in the last "SMS to <mobile>: your code is <code>" log line, or null. */
    public String lastSmsCode(String mobile) {
        String prefix = "SMS to " + mobile + ": your code is ";
        List<String> lines = log();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length()).trim();
        }
        return null;
    }

    // ----------------------------------------------------------------------------- endpoints, state

    /**
     * Registers (or replaces) the endpoint answering {@code POST /api/v1/<name>}. Endpoints of the
     * other versions are registered with the version in front: {@code on("v2/VefityForUpdate", ...)}
     * answers {@code POST /api/v2/VefityForUpdate}.
     */
    public synchronized void on(String name, Endpoint handler) { endpoints.put(name, handler); }

    /** {"status":200,"message":"成功","data":data}. Callers may add keys beside these. */
    public static Map<String, Object> ok(Object data) { return envelope(200, "成功", data); }

    /** {"status":status,"message":message,"data":null}. */
    public static Map<String, Object> fail(int status, String message) { return envelope(status, message, null); }

    /**
     * {"status":508,"message":"登录已失效，请重新登录","data":null}: the reply to a token that is
     * unknown or bound to no account (the screens that check 508/506/307 send the user to log in).
     */
    public static Map<String, Object> sessionInvalid() { return fail(508, "登录已失效，请重新登录"); }

    private static Map<String, Object> envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    /** The account a token is bound to, or null (unknown token, or a session without account). */
    public synchronized Account account(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null || mobile.isEmpty() ? null : accounts.get(mobile);
    }

    public synchronized Account accountByMobile(String mobile) { return accounts.get(mobile); }

    /** The account with this {@link Account#id}, or null. */
    public synchronized Account accountById(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) return a;
        }
        return null;
    }

    /** A fresh random token (32 hex digits). */
    public String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    /** A fresh invitation code: 6 capital letters and digits (no 0/O, 1/I), unused by any account. */
    private String newInviteCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            String code = sb.toString();
            if (accounts.values().stream().noneMatch(a -> code.equals(a.inviteCode))) return code;
        }
    }

    public static String now() { return new SimpleDateFormat(TIME_FORMAT).format(new Date()); }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The appKey the app signs with (from the catalog). */
    public String appKey() { return catalog.get("appKey").getAsString(); }

    /** True when sign == MD5(mobile + appKey), 32 lower-case hex digits. */
    public boolean signOk(String mobile, String sign) {
        return mobile != null && sign != null && sign.equals(md5(mobile + appKey()));
    }

    private static boolean mobileOk(String mobile) { return mobile != null && mobile.matches("1\\d{10}"); }

    private Account newAccount(String mobile) {
        JsonObject d = catalog.getAsJsonObject("newAccount");
        Account a = new Account();
        a.id = ++lastAccountId;
        a.mobile = mobile;
        a.inviteCode = newInviteCode();
        a.nickName = d.get("nickName").getAsString().replace("{last4}", mobile.substring(mobile.length() - 4));
        a.fullName = d.get("fullName").getAsString();
        a.headPicture = url(d.get("headPicture").getAsString());
        a.status = d.get("status").getAsString();
        a.extendStatus = d.get("extendStatus").getAsString();
        a.hasPassword = d.get("hasPassword").getAsBoolean();
        a.minAmountForRiding = d.get("minAmountForRiding").getAsString();
        a.rechargeAmount = d.get("rechargeAmount").getAsString();
        a.incomeAmount = d.get("incomeAmount").getAsString();
        a.totalAmount = d.get("totalAmount").getAsString();
        a.cityTypeId = d.get("cityTypeId").getAsInt();
        a.isCityCompany = d.get("isCityCompany").getAsBoolean();
        a.createTime = now();
        return a;
    }

    /**
     * Logs the mobile in as AppLogin does after a right code: creates the account when there is
     * none, issues a new token bound to it and returns the account. Tests use it to start a screen
     * with a logged-in account (put {@code account.token} and the other fields in the preferences).
     */
    public synchronized Account signIn(String mobile) {
        if (!mobileOk(mobile)) throw new IllegalArgumentException("not a mobile: " + mobile);
        Account a = accounts.get(mobile);
        if (a == null) {
            a = newAccount(mobile);
            accounts.put(mobile, a);
            log("new account " + mobile);
        }
        a.token = newToken();
        tokens.put(a.token, mobile);
        a.lastLoginTime = now();
        log("login " + mobile + " token " + a.token);
        return a;
    }

    /** The "data" of a login reply, as LoginResult reads it. */
    public Map<String, Object> loginData(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", a.token);
        d.put("fullName", a.fullName);
        d.put("headPicture", a.headPicture);
        d.put("nickName", a.nickName);
        d.put("status", a.status);
        d.put("hasPassword", a.hasPassword);
        d.put("createTime", a.createTime);
        d.put("lastLoginTime", a.lastLoginTime);
        d.put("minAmountForRiding", a.minAmountForRiding);
        d.put("rechargeAmount", a.rechargeAmount);
        d.put("incomeAmount", a.incomeAmount);
        d.put("totalAmount", a.totalAmount);
        d.put("cityTypeId", a.cityTypeId);
        d.put("isCityCompany", a.isCityCompany);
        return d;
    }

    private void registerAccountEndpoints() {
        on("GetKey", r -> {
            String token = newToken();
            tokens.put(token, "");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("token", token);
            d.put("appKey", appKey());
            d.put("logo", url(catalog.get("logo").getAsString()));
            return ok(d);
        });

        on("GetVerifyCode", r -> {
            String mobile = r.param("mobile");
            if (!signOk(mobile, r.param("sign"))) return fail(400, "签名错误");
            if (!mobileOk(mobile)) return fail(400, "手机号码格式不正确");
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(mobile, code);
            log("SMS to " + mobile + ": your code is " + code);
            return ok(null);
        });

        on("AppLogin", r -> {
            String mobile = r.param("mobile");
            if (!signOk(mobile, r.param("sign"))) return fail(400, "签名错误");
            if (!mobileOk(mobile)) return fail(400, "手机号码格式不正确");
            String code = r.param("code");
            if (code == null || !code.equals(smsCodes.get(mobile))) return fail(400, "验证码错误");
            smsCodes.remove(mobile);
            String session = r.param("token");
            if (session != null && "".equals(tokens.get(session))) tokens.remove(session);
            Account a = signIn(mobile);
            Map<String, Object> reply = ok(loginData(a));
            reply.put("extendStatus", a.extendStatus);
            return reply;
        });

        on("GetInformationUrl", r -> {
            String type = r.param("type", "");
            if (type.equals("2")) return ok(resolveUrls(catalog.get("guide").deepCopy()));
            JsonElement page = catalog.getAsJsonObject("pages").get(type);
            return page == null ? fail(400, "无此信息") : ok(url(page.getAsString()));
        });
    }

    /** Turns every "url" member holding a file name into its served address. */
    private JsonElement resolveUrls(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::resolveUrls);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : o.keySet()) {
                JsonElement v = o.get(key);
                if (key.equals("url") && v.isJsonPrimitive()) o.addProperty(key, url(v.getAsString()));
                else resolveUrls(v);
            }
        }
        return e;
    }

    // ----------------------------------------------------------------------------- HTTP plumbing

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String shown = query == null ? "" : "?" + (query.length() > 300 ? query.substring(0, 300) + "…" : query);
        String line = ex.getRequestMethod() + " " + path + shown;
        try {
            // "/api/v1/Name" → "Name"; "/api/v2/Name" → "v2/Name" (see on()).
            String name = path.startsWith("/api/v1/") ? path.substring("/api/v1/".length())
                    : path.matches("/api/v\\d+/.*") ? path.substring("/api/".length()) : "";
            while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            String body = readBody(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
            Object reply;
            synchronized (this) {
                Endpoint e = endpoints.get(name);
                if (e == null) {
                    log(line + " -> 404 (no endpoint \"" + name + "\")");
                    send(ex, 404, "application/json; charset=utf-8",
                            gson.toJson(fail(404, "no endpoint " + name)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = e.handle(new Request(name, ex, params, body, gson));
            }
            String json = gson.toJson(reply);
            Object status = reply instanceof Map<?, ?> m ? m.get("status") : null;
            log(line + " -> " + (status == null ? "" : "status " + status + " ")
                    + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(line + " -> 500 " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path file = servedFile(filesDir, name);
        if (file == null) file = servedFile(uploadsDir, name);
        if (file == null) {
            log(ex.getRequestMethod() + " /files/" + name + " -> 404");
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(ex.getRequestMethod() + " /files/" + name + " -> 200");
        send(ex, 200, contentType(name), Files.readAllBytes(file));
    }

    /** The regular file {@code name} inside {@code dir}, or null. */
    private static Path servedFile(Path dir, String name) {
        Path root = dir.toAbsolutePath().normalize();
        Path file = root.resolve(name).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
