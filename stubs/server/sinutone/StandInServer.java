/*
 * Stand-in for the two servers SinuTone talks to, which cannot be had here: the app's REST
 * backend (the numbered APIs, by the endpoint names of src/main/assets/api_endpoints.properties)
 * and the VoIP platform (the AMS HTTP calls and the CS TCP signalling link). It keeps accounts,
 * codes, tokens, calls, bills, complaints and refunds in memory and works every answer out from
 * the request. It listens on this machine only: HTTP on the port of ASV_ADDRESS in
 * src/main/assets/config.properties, the CS link on the next port.
 *
 * Start (from the repository root; the frame codec is the SDK's own, codec.*):
 *   mvn -B -q compile && java -cp target/classes stubs/server/sinutone/StandInServer.java
 */
package sinutone;

import codec.ClientList;
import codec.ClientParser;
import codec.PacketCodec;
import codec.RequestMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInServer {
    static final String OK = "000000";
    static final String NOT_REGISTERED = "000010";
    static final String BAD_PARAM = "000001";
    static final String BAD_SIGN = "000002";
    static final String BAD_TOKEN = "000003";
    static final String BAD_PASSWORD = "100001";
    static final String BAD_CODE = "100002";
    static final String ALREADY_REGISTERED = "100003";
    static final long TOKEN_SECONDS = 24 * 3600;
    static final Map<String, String> NO_SIGN_NO_BEARER = Map.of("568", "", "569", "", "564", "");
    static final List<String> SIGNED = List.of("512", "515", "526", "561", "566", "570");

    final Properties config = new Properties();
    /** The data files beside this one: country codes, rates by prefix, recharge products. */
    final List<String[]> countries = new ArrayList<>();
    final List<String[]> rates = new ArrayList<>();
    final List<String[]> products = new ArrayList<>();
    final Map<String, String> endpoints = new HashMap<>();
    final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    final Map<String, Account> byClient = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, Call> calls = new ConcurrentHashMap<>();
    final ScheduledExecutorService timers = Executors.newScheduledThreadPool(2);
    final SecureRandom random = new SecureRandom();
    volatile int latestVersionCode = 1;
    volatile String latestVersionName = "1.0";
    volatile boolean forceUpdate;
    /** The conference feature flag that 569 hands out. */
    public volatile boolean conferenceEnabled = true;
    HttpServer http;
    ServerSocket cs;
    int httpPort;
    int csPort;

    /** One account of the backend and the VoIP platform. */
    public static final class Account {
        public String phone;
        public String clientnum;
        public String clientpwd;
        public String passwordMd5 = "";
        public String nickname;
        public String countryCode = "86";
        public String currency = "CNY";
        public long balanceMicro;
        public String avatar = "";
        public String fwdnum = "";
        /** The CS refuses the account's login: expired (12), or in use by someone else (13). */
        public volatile boolean expired;
        public volatile boolean inUse;
        public boolean roam;
        /** Whether the account asked for a video conference (bvideo) last. This stand-in carries no
         *  media, so each conference it makes is an audio one (videoflag 0). */
        public volatile boolean conferenceVideoAsked;
        public final List<Map<String, Object>> fees = new ArrayList<>();
        public final List<Map<String, Object>> complaints = new ArrayList<>();
        public final List<Map<String, Object>> refunds = new ArrayList<>();
        public final List<Map<String, Object>> orders = new ArrayList<>();
    }

    /** A call between the app and a phone (or two app users). */
    static final class Call {
        String id;
        String callerClient;
        String calleeClient;
        String calleePhone;
        long answeredAt;
        final StringBuilder dtmf = new StringBuilder();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Paths.get("."));
        System.out.println("stand-in server: HTTP 127.0.0.1:" + server.httpPort + ", CS 127.0.0.1:" + server.csPort);
    }

    /** Starts both servers with the settings of the repository at root. */
    public static StandInServer start(Path root) throws IOException {
        StandInServer s = new StandInServer();
        try (InputStream in = Files.newInputStream(root.resolve("src/main/assets/config.properties"))) {
            s.config.load(in);
        }
        Properties names = new Properties();
        try (InputStream in = Files.newInputStream(root.resolve("src/main/assets/api_endpoints.properties"))) {
            names.load(in);
        }
        for (String id : names.stringPropertyNames()) {
            s.endpoints.put(names.getProperty(id).trim(), id);
        }
        s.read(root, "countries.csv", s.countries);
        s.read(root, "rates.csv", s.rates);
        s.read(root, "products.csv", s.products);
        URI base = URI.create(s.config.getProperty("ASV_ADDRESS"));
        s.httpPort = base.getPort();
        s.csPort = s.httpPort + 1;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(loopback, s.httpPort), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.createContext("/", s::handle);
        s.http.start();
        s.cs = new ServerSocket(s.csPort, 50, loopback);
        Thread acceptor = new Thread(s::acceptLoop, "cs-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return s;
    }

    /**
     * Millionths of a yuan per started minute for a callee: the rate of the longest matching
     * prefix of an international number (00 or +), else the domestic rate (86).
     */
    long ratePerMinute(String callee) {
        String number = callee.startsWith("+") ? callee.substring(1) : callee.startsWith("00") ? callee.substring(2) : "86";
        String[] best = null;
        for (String[] rate : rates) {
            if (number.startsWith(rate[0]) && (best == null || rate[0].length() > best[0].length())) {
                best = rate;
            }
        }
        return best == null ? 0 : Math.round(Double.parseDouble(best[2]) * 1_000_000);
    }

    void read(Path root, String file, List<String[]> into) throws IOException {
        for (String line : Files.readAllLines(root.resolve("stubs/server/sinutone/" + file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                into.add(line.split(",", -1));
            }
        }
    }

    public void stop() {
        http.stop(0);
        try {
            cs.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessions.values()) {
            session.close();
        }
        timers.shutdownNow();
    }

    /** Creates an account as registration (515) does, with a password already set. */
    public synchronized Account addAccount(String phone, String password, String currency, long balanceYuanCents) {
        Account a = newAccount(phone, "86");
        a.passwordMd5 = md5(password);
        a.currency = currency;
        a.balanceMicro = balanceYuanCents * 10_000;
        return a;
    }

    /** A bearer token of the account, as a login would issue. */
    public String tokenFor(String phone) {
        return issueToken(byPhone.get(phone));
    }

    public Account account(String phone) {
        return byPhone.get(phone);
    }

    /** The last SMS code sent to the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public boolean isOnline(String clientnum) {
        Session s = sessions.get(clientnum);
        return s != null && s.loggedIn;
    }

    /** Rings the app of the account from a phone number, as an outside caller would. */
    public boolean ring(String clientnum, String fromPhone) {
        return ring(clientnum, fromPhone, false);
    }

    /** Rings the app, as a call or as an invitation to an audio meeting. */
    public boolean ring(String clientnum, String fromPhone, boolean meeting) {
        Session s = sessions.get(clientnum);
        if (s == null || !s.loggedIn) {
            return false;
        }
        Call call = new Call();
        call.id = UUID.randomUUID().toString();
        call.calleeClient = clientnum;
        call.calleePhone = fromPhone;
        calls.put(call.id, call);
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("callid", call.id);
        param.put("fphone", fromPhone);
        param.put("videoflag", 0);
        param.put("meetingflag", meeting ? 1 : 0);
        param.put("fnickname", "");
        param.put("user_data", "");
        s.event(1, 0, "incoming", Json.write(param));
        return true;
    }

    /** The far end of the account's current call hangs up. */
    public boolean hangupRemote(String clientnum) {
        Call call = callOf(clientnum);
        if (call == null) {
            return false;
        }
        endCall(call, clientnum, 31);
        return true;
    }

    /** The account's current call, on either end, or null. */
    Call callOf(String clientnum) {
        for (Call call : calls.values()) {
            if (clientnum.equals(call.callerClient) || clientnum.equals(call.calleeClient)) {
                return call;
            }
        }
        return null;
    }

    /** The account's CS link breaks, as a network loss would. */
    public boolean dropConnection(String clientnum) {
        Session s = sessions.get(clientnum);
        if (s == null) {
            return false;
        }
        s.close();
        return true;
    }

    /** The account is logged in elsewhere: its CS link is told so and closed. */
    public boolean kick(String clientnum) {
        Session s = sessions.get(clientnum);
        if (s == null) {
            return false;
        }
        s.kick();
        return true;
    }

    /** The keypad tones the account has sent in its current call. */
    public String tones(String clientnum) {
        Call call = callOf(clientnum);
        return call == null ? null : call.dtmf.toString();
    }

    public void setLatestVersion(int code, String name, boolean force) {
        latestVersionCode = code;
        latestVersionName = name;
        forceUpdate = force;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            String business = URI.create(config.getProperty("ASV_ADDRESS")).getPath() + config.getProperty("BUSINESS_URL");
            if (path.equals(business + "privacy.html")) {
                reply(ex, 200, "text/html; charset=utf-8", PRIVACY);
            } else if (path.startsWith(business)) {
                String id = endpoints.get(path.substring(business.length()));
                if (id == null) {
                    reply(ex, 404, "text/plain", "no such API");
                } else {
                    reply(ex, 200, "application/json; charset=utf-8", Json.write(api(id, params, body, type, ex)));
                }
            } else if (path.startsWith("/avatars/")) {
                Account a = byClient.get(path.substring("/avatars/".length()).replace(".jpg", ""));
                byte[] image = a == null ? null : avatars.get(a.clientnum);
                if (image == null) {
                    reply(ex, 404, "text/plain", "no avatar");
                } else {
                    ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                    ex.sendResponseHeaders(200, image.length);
                    ex.getResponseBody().write(image);
                    ex.close();
                }
            } else if (path.equals("/admin/ring")) {
                // Operator request: rings a logged-in client, e.g. /admin/ring?clientnum=...&from=...
                boolean rang = ring(params.getOrDefault("clientnum", ""), params.getOrDefault("from", ""));
                reply(ex, rang ? 200 : 404, "text/plain", rang ? "ringing" : "client not online");
            } else if (path.startsWith("/pay/")) {
                reply(ex, 200, "text/html; charset=utf-8", "<html><body><p>Payment " + path.substring(5)
                        + " cannot be completed here: no payment service is available.</p></body></html>");
            } else {
                reply(ex, 200, "application/json; charset=utf-8", ams(path, params));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    /** The backend's answer to one numbered API. */
    Map<String, Object> api(String id, Map<String, String> p, byte[] body, String type, HttpExchange ex) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (SIGNED.contains(id) && !signatureValid(id, p)) {
            r.put("result", BAD_SIGN);
            return r;
        }
        Account me = null;
        if (!SIGNED.contains(id) && !NO_SIGN_NO_BEARER.containsKey(id)) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String client = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            me = client == null ? null : byClient.get(client);
            if (me == null && !id.equals("293")) {
                r.put("result", BAD_TOKEN);
                r.put("result_txt", "token invalid");
                return r;
            }
        }
        switch (id) {
            case "568": {
                List<Object> list = new ArrayList<>();
                for (String[] c : countries) {
                    list.add(Map.of("country_code", c[0], "display", c[1], "name", c[2]));
                }
                r.put("result", OK);
                r.put("countries", list);
                r.put("default_country_code", "86");
                return r;
            }
            case "569": {
                r.put("result", OK);
                Map<String, Object> flags = new LinkedHashMap<>();
                flags.put("feature_conference_call_enabled", conferenceEnabled);
                flags.put("feature_domestic_call_enabled", true);
                flags.put("feature_call_log_read_on_dial_tab", 0);
                r.put("config", flags);
                return r;
            }
            case "526": {
                Account a = byPhone.get(p.get("phonenum"));
                if (a == null || a.passwordMd5.isEmpty()) {
                    r.put("result", NOT_REGISTERED);
                    return r;
                }
                putAccount(r, a);
                return r;
            }
            case "512": {
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
                smsCodes.put(p.get("phonenum"), code);
                // No SMS is sent here. The code is only printed to standard output and kept in
                // smsCodes, where smsCode() hands it to a test, and a later request for the same
                // phone replaces it. A real SMS code request delivers the code to the phone.
                System.out.println("SMS to " + p.get("phonenum") + ": " + code);
                r.put("result", OK);
                return r;
            }
            case "561": {
                String phone = p.get("phonenum");
                String code = smsCodes.get(phone);
                boolean ok = code != null && md5(phone + code + config.getProperty("HTTP_KEY", "")).equals(p.get("vericode"));
                r.put("result", ok ? OK : BAD_CODE);
                return r;
            }
            case "515": {
                String phone = p.get("phonenum");
                Account a = byPhone.get(phone);
                if (a != null && !a.passwordMd5.isEmpty()) {
                    r.put("result", ALREADY_REGISTERED);
                    return r;
                }
                if (a == null) {
                    a = newAccount(phone, p.getOrDefault("country_code", "86"));
                }
                a.nickname = p.getOrDefault("nickname", phone);
                putAccount(r, a);
                String token = issueToken(a);
                r.put("access_token", token);
                r.put("access_expires_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
                return r;
            }
            case "566": {
                Account a = byClient.get(p.get("clientnum"));
                if (a == null || !a.phone.equals(p.get("phonenum")) || p.get("userPwd") == null || p.get("userPwd").isEmpty()) {
                    r.put("result", BAD_PARAM);
                    return r;
                }
                a.passwordMd5 = p.get("userPwd");
                putToken(r, a);
                return r;
            }
            case "570": {
                Account a = byClient.get(p.get("clientnum"));
                if (a == null) {
                    r.put("result", BAD_PARAM);
                    return r;
                }
                putToken(r, a);
                return r;
            }
            case "564": {
                Map<String, Object> j = Json.object(new String(body, StandardCharsets.UTF_8));
                Account a = byClient.get(String.valueOf(j.get("clientnum")));
                if (a == null || !a.phone.equals(j.get("phonenum")) || !a.passwordMd5.equals(j.get("password"))) {
                    r.put("result", BAD_PASSWORD);
                    return r;
                }
                putToken(r, a);
                return r;
            }
            case "565": {
                putToken(r, me);
                return r;
            }
            case "514":
            case "560": {
                if (id.equals("560")) {
                    String nick = p.getOrDefault("nickname", "").trim();
                    if (nick.isEmpty()) {
                        r.put("result", BAD_PARAM);
                        return r;
                    }
                    me.nickname = nick;
                }
                putAccount(r, me);
                return r;
            }
            case "530":
                r.put("result", OK);
                r.put("state", isOnline(me.clientnum) ? 1 : 2);
                return r;
            case "293": {
                Map<String, Object> resp = new LinkedHashMap<>();
                resp.put("respCode", me == null ? BAD_TOKEN : OK);
                resp.put("state", me != null && isOnline(me.clientnum) ? "1" : "2");
                r.put("resp", resp);
                return r;
            }
            case "531":
                byPhone.remove(me.phone);
                byClient.remove(me.clientnum);
                tokens.values().removeIf(me.clientnum::equals);
                Session s = sessions.remove(me.clientnum);
                if (s != null) {
                    s.close();
                }
                r.put("result", OK);
                return r;
            case "567": {
                byte[] image = multipartFile(body, type);
                if (image == null) {
                    r.put("result", BAD_PARAM);
                    return r;
                }
                avatars.put(me.clientnum, image);
                me.avatar = config.getProperty("ASV_ADDRESS") + "avatars/" + me.clientnum + ".jpg";
                r.put("result", OK);
                r.put("avatar", me.avatar);
                return r;
            }
            case "517":
                me.fwdnum = "1069" + me.clientnum;
                r.put("result", OK);
                r.put("fwdnum", me.fwdnum);
                return r;
            case "523":
                me.roam = false;
                me.fwdnum = "";
                r.put("result", OK);
                return r;
            case "525":
                r.put("result", OK);
                r.put("roam", me.roam ? 1 : 0);
                r.put("fwdnum", me.fwdnum);
                return r;
            case "518": {
                // The platform calls the number back through the forwarding: the app rings.
                final String client = me.clientnum;
                final String callee = p.getOrDefault("callee", "");
                final Account a = me;
                // No number is dialled for the call-back. After one second the app itself is rung
                // from fwdnum, or from the callee when fwdnum is empty. roam turns true only if
                // that ring reached a logged-in session.
                timers.schedule(() -> {
                    if (ring(client, a.fwdnum.isEmpty() ? callee : a.fwdnum)) {
                        a.roam = true;
                    }
                }, 1, TimeUnit.SECONDS);
                r.put("result", OK);
                return r;
            }
            case "519": {
                List<Object> products = new ArrayList<>();
                int[][] offers = new int[this.products.size()][];
                for (int i = 0; i < offers.length; i++) {
                    offers[i] = new int[]{Integer.parseInt(this.products.get(i)[0]), Integer.parseInt(this.products.get(i)[1])};
                }
                for (int i = 0; i < offers.length; i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("product_id", "P" + (i + 1));
                    m.put("product_name", (offers[i][0] / 100) + ("USD".equals(me.currency) ? " USD" : " 元"));
                    m.put("cost", String.valueOf(offers[i][0]));
                    m.put("value", String.valueOf(offers[i][0]));
                    m.put("display_price", String.valueOf(offers[i][0] / 100.0));
                    m.put("present_cost", String.valueOf(offers[i][1]));
                    m.put("present_value", String.valueOf(offers[i][1]));
                    m.put("currency", me.currency);
                    m.put("flag", i == 2 ? "1" : "0");
                    m.put("product_descp", "");
                    m.put("remark", "");
                    products.add(m);
                }
                r.put("result", OK);
                r.put("products", products);
                r.put("descp", "");
                return r;
            }
            case "520":
                return order(me, p);
            case "521": {
                long from = parseLong(p.get("fromdate"), 0);
                long to = parseLong(p.get("todate"), Long.MAX_VALUE);
                List<Object> list = new ArrayList<>();
                synchronized (me.fees) {
                    for (Map<String, Object> fee : me.fees) {
                        long ts = (Long) fee.get("create_time_ts");
                        if (ts >= from && ts <= to) {
                            list.add(fee);
                        }
                    }
                }
                r.put("result", OK);
                r.put("feelist", list);
                return r;
            }
            case "522": {
                r.put("result", OK);
                int current = (int) parseLong(p.get("curVersion"), 0);
                if (latestVersionCode > current) {
                    r.put("latest_version", latestVersionName);
                    r.put("latest_version_code", latestVersionCode);
                    r.put("force_update", forceUpdate);
                    r.put("download_url", config.getProperty("ASV_ADDRESS") + "download/sinutone-" + latestVersionName + ".apk");
                } else {
                    r.put("latest_version", "");
                    r.put("latest_version_code", current);
                    r.put("force_update", false);
                    r.put("download_url", "");
                }
                return r;
            }
            case "528": {
                List<Object> list = new ArrayList<>();
                String prefix = p.get("prefix");
                for (String[] rate : rates) {
                    if (prefix == null || rate[0].startsWith(prefix)) {
                        list.add(Map.of("prefix", rate[0], "operator", rate[1], "feerate", rate[2]));
                    }
                }
                if (prefix == null) {
                    int size = (int) parseLong(p.get("pagenum"), 20);
                    int page = (int) parseLong(p.get("page"), 1);
                    int fromIndex = Math.min(list.size(), (page - 1) * size);
                    list = new ArrayList<>(list.subList(fromIndex, Math.min(list.size(), fromIndex + size)));
                }
                r.put("result", OK);
                r.put("feerates", list);
                return r;
            }
            case "571": {
                String issue = p.getOrDefault("issue", "");
                String appeal = p.getOrDefault("appeal", "");
                if (issue.isEmpty() || appeal.isEmpty()) {
                    r.put("result", BAD_PARAM);
                    r.put("result_txt", "issue and appeal are required");
                    return r;
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("complaint_no", "C" + System.currentTimeMillis());
                c.put("created_at", now());
                c.put("status", "pending");
                c.put("status_text", "处理中");
                c.put("phone", me.phone);
                c.put("issue", issue);
                c.put("appeal", appeal);
                synchronized (me.complaints) {
                    me.complaints.add(0, c);
                }
                r.put("result", OK);
                r.put("result_txt", "submitted");
                return r;
            }
            case "572":
                r.put("result", OK);
                r.put("result_txt", "");
                r.put("complaints", new ArrayList<>(me.complaints));
                return r;
            case "573": {
                long refundable = Math.max(0, me.balanceMicro / 10_000);
                int remaining = Math.max(0, 3 - me.refunds.size());
                r.put("result", OK);
                r.put("result_txt", "");
                r.put("can_apply", refundable > 0 && remaining > 0);
                r.put("balance_fen", refundable);
                r.put("refundable_fen", refundable);
                r.put("remaining_times", remaining);
                r.put("auto_max_amount_fen", refundable);
                r.put("reject_reason", refundable > 0 ? "" : "余额为零 / no balance");
                return r;
            }
            case "574": {
                long amount = parseLong(p.get("amount"), me.balanceMicro / 10_000);
                if (amount <= 0 || amount * 10_000 > me.balanceMicro || me.refunds.size() >= 3) {
                    r.put("result", BAD_PARAM);
                    r.put("result_txt", "refund not possible");
                    return r;
                }
                me.balanceMicro -= amount * 10_000;
                Map<String, Object> refund = new LinkedHashMap<>();
                refund.put("refund_no", "R" + System.currentTimeMillis());
                refund.put("request_amount", amount);
                refund.put("refunded_amount", 0);
                refund.put("status", "processing");
                refund.put("status_text", "处理中");
                refund.put("reject_reason", "");
                refund.put("created_at", now());
                refund.put("finished_at", "");
                synchronized (me.refunds) {
                    me.refunds.add(0, refund);
                }
                r.put("result", OK);
                r.put("result_txt", "");
                r.putAll(refund);
                r.put("message", "refund requested");
                return r;
            }
            case "575":
                r.put("result", OK);
                r.put("result_txt", "");
                r.put("refunds", new ArrayList<>(me.refunds));
                return r;
            default:
                r.put("result", BAD_PARAM);
                return r;
        }
    }

    Map<String, Object> order(Account me, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        String productId = p.getOrDefault("product_id", "");
        int index = productId.matches("P[0-9]+") ? Integer.parseInt(productId.substring(1)) - 1 : -1;
        if (index < 0 || index >= products.size()) {
            r.put("result", BAD_PARAM);
            return r;
        }
        int cost = Integer.parseInt(products.get(index)[0]);
        String orderId = "O" + System.currentTimeMillis();
        String payType = p.getOrDefault("pay_type", "");
        r.put("result", OK);
        r.put("orderid", orderId);
        r.put("client_num", me.clientnum);
        r.put("cost", String.valueOf(cost));
        r.put("pay_type", payType);
        r.put("pay_amount", String.valueOf(cost / 100.0));
        r.put("pay_currency", me.currency);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        r.put("timestamp", timestamp);
        if ("1".equals(payType)) {
            // These WeChat Pay fields are fixed, or built from the order id (prepayid), so the
            // WeChat SDK cannot complete a payment with them. WeChat Pay issues the prepay id
            // itself, from its own order API, for a registered app id and merchant.
            r.put("wchat_appid", "YOUR_WECHAT_APP_ID");
            r.put("partnerid", "1900000000");
            r.put("prepayid", "wx" + orderId);
            r.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            r.put("trade_type", "APP");
        } else if ("2".equals(payType)) {
            Map<String, Object> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", orderId);
            biz.put("subject", "SinuTone " + (cost / 100) + " CNY");
            biz.put("total_amount", String.valueOf(cost / 100.0));
            // These Alipay fields are fixed too. sign_type says RSA2, yet the sign put below is an
            // MD5 hex string. Alipay checks RSA2 as an RSA signature over SHA-256, so the Alipay
            // SDK would not accept this order.
            r.put("app_id", "2021000000000000");
            r.put("biz_content", biz);
            r.put("biz_content_json", Json.write(biz));
            r.put("charset", "utf-8");
            r.put("method", "alipay.trade.app.pay");
            r.put("notify_url", config.getProperty("ASV_ADDRESS") + "notify/" + orderId);
            r.put("version", "1.0");
            r.put("sign_type", "RSA2");
        } else if ("3".equals(payType)) {
            r.put("payment_url", config.getProperty("ASV_ADDRESS") + "pay/" + orderId);
        } else {
            r.put("result", BAD_PARAM);
            return r;
        }
        // One MD5 over the order id, cost and HTTP_KEY serves as the sign for every pay type here.
        // Nothing in this server ever marks an order paid or adds the product's value or bonus to
        // balanceMicro, as a completed recharge would.
        r.put("sign", md5(orderId + cost + config.getProperty("HTTP_KEY", "")));
        synchronized (me.orders) {
            me.orders.add(new LinkedHashMap<>(r));
        }
        return r;
    }

    boolean signatureValid(String id, Map<String, String> p) {
        String phone = p.get("phonenum");
        String ts = p.get("timestamp");
        if (phone == null || phone.isEmpty()) {
            return !id.equals("561") && !id.equals("515") && !id.equals("526");
        }
        if (ts == null || p.get("auth") == null) {
            return false;
        }
        String key = config.getProperty("HTTP_KEY", "");
        if (key.isEmpty()) {
            key = "HTTP_KEY_PLACEHOLDER";
        }
        String appname = id.equals("515") || id.equals("526") ? p.getOrDefault("appname", "exampleapp") : "";
        return md5(appname + phone + ts + key).equals(p.get("auth"));
    }

    Account newAccount(String phone, String country) {
        Account a = new Account();
        a.phone = phone;
        a.countryCode = country;
        a.currency = "1".equals(country) ? "USD" : "CNY";
        a.clientnum = String.valueOf(80_000_000 + byClient.size() + 1 + random.nextInt(1000) * 1000);
        a.clientpwd = UUID.randomUUID().toString().substring(0, 8);
        a.nickname = phone;
        byPhone.put(phone, a);
        byClient.put(a.clientnum, a);
        return a;
    }

    void putAccount(Map<String, Object> r, Account a) {
        r.put("result", OK);
        r.put("balance", String.format(Locale.ROOT, "%.2f", a.balanceMicro / 1_000_000.0));
        r.put("currency", a.currency);
        r.put("clientnum", a.clientnum);
        r.put("clientpwd", a.clientpwd);
        r.put("nickname", a.nickname);
        r.put("phonenum", a.phone);
        r.put("country_code", a.countryCode);
        r.put("sid", config.getProperty("SUT_SID"));
        r.put("token", config.getProperty("SUT_TOKEN"));
    }

    String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.clientnum);
        return token;
    }

    void putToken(Map<String, Object> r, Account a) {
        r.put("result", OK);
        r.put("token", issueToken(a));
        r.put("expires_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
    }

    /** The VoIP platform's HTTP calls. */
    String ams(String path, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        switch (path) {
            case "/v3/getnatip":
                return "127.0.0.1";
            case "/ams2/login.act": {
                Account a = byClient.get(p.getOrDefault("clientid", ""));
                boolean ok = a != null && a.clientpwd.equals(p.get("clientpwd"))
                        && config.getProperty("SUT_SID").equals(p.get("sid")) && config.getProperty("SUT_TOKEN").equals(p.get("token"));
                r.put("result", ok ? 0 : 1);
                if (ok) {
                    r.put("phone", a.phone);
                    r.put("ssid", a.clientnum);
                    r.put("uid", a.clientnum);
                    r.put("im_ssid", imSsid(a));
                    r.put("name", a.nickname);
                    r.put("forwardnumber", a.fwdnum);
                }
                return Json.write(r);
            }
            case "/v3/geturl":
                r.put("getcsurl", "http://127.0.0.1:" + httpPort + "/v3/getcslist");
                r.put("getrtppurl", "http://127.0.0.1:" + httpPort + "/v4/getrtpplist");
                return Json.write(r);
            case "/v3/getcslist": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("csaddr", List.of("127.0.0.1:" + csPort));
                data.put("stun", List.of());
                r.put("data", data);
                return Json.write(r);
            }
            case "/v4/getrtpplist":
                r.put("rtpp", List.of());
                return Json.write(r);
            default:
                return "{}";
        }
    }

    String imSsid(Account a) {
        return md5("im" + a.clientnum + a.clientpwd).substring(0, 16);
    }

    void acceptLoop() {
        while (!cs.isClosed()) {
            try {
                Socket socket = cs.accept();
                Session session = new Session(socket);
                Thread t = new Thread(session::run, "cs-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's CS link: connect, log in by im_ssid, heartbeats and call frames. */
    final class Session {
        final Socket socket;
        OutputStream out;
        String clientnum;
        volatile boolean loggedIn;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                send(0, 5, "{\"randcode\":" + random.nextInt(100000) + "}");
                while (true) {
                    int headLen = in.readUnsignedShort();
                    int bodyLen = in.readUnsignedShort();
                    if (headLen == 0 && bodyLen == 0) {
                        heartbeat();
                        continue;
                    }
                    byte[] head = new byte[headLen];
                    in.readFully(head);
                    byte[] body = new byte[bodyLen];
                    in.readFully(body);
                    Map<String, Integer> h = decodeHead(head);
                    frame(h.getOrDefault("type", -1), h.getOrDefault("", -1), new String(body, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized void heartbeat() throws IOException {
            out.write(new byte[4]);
            out.flush();
        }

        void frame(int type, int op, String body) throws IOException {
            Map<String, Object> j = body.isEmpty() ? new HashMap<>() : Json.object(body);
            if (type == 0 && op == 1) {
                Account a = null;
                for (Account candidate : byClient.values()) {
                    if (imSsid(candidate).equals(String.valueOf(j.get("im_ssid")))) {
                        a = candidate;
                    }
                }
                if (a == null || a.expired) {
                    send(0, 1, "{\"result\":12}");
                    return;
                }
                if (a.inUse) {
                    send(0, 1, "{\"result\":13}");
                    return;
                }
                clientnum = a.clientnum;
                Session old = sessions.put(clientnum, this);
                if (old != null && old != this) {
                    old.kick();
                }
                loggedIn = true;
                send(0, 1, "{\"result\":0}");
            } else if (type == 10 && loggedIn) {
                callFrame(this, op, j);
            }
        }

        void event(int evType, int evReason, String message, String param) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("ev_type", evType);
            e.put("ev_reason", evReason);
            e.put("message", message);
            e.put("param", param);
            try {
                send(10, 20, Json.write(e));
            } catch (IOException ex) {
                close();
            }
        }

        synchronized void send(int type, int op, String body) throws IOException {
            byte[] head = encodeHead(type, op);
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(head.length >> 8);
            frame.write(head.length);
            frame.write(b.length >> 8);
            frame.write(b.length);
            frame.write(head);
            frame.write(b);
            out.write(frame.toByteArray());
            out.flush();
        }

        /** Forced offline (type 0, op 6), then closed. */
        void kick() {
            try {
                send(0, 6, "{}");
            } catch (IOException ignored) {
            }
            close();
        }

        void close() {
            loggedIn = false;
            if (clientnum != null) {
                sessions.remove(clientnum, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A call frame from the engine of the session's client. */
    void callFrame(Session from, int op, Map<String, Object> j) {
        String callId = String.valueOf(j.get("callid"));
        Account me = byClient.get(from.clientnum);
        switch (op) {
            case 1: {
                String phone = String.valueOf(j.get("phone"));
                Call call = new Call();
                call.id = callId;
                call.callerClient = from.clientnum;
                call.calleePhone = phone;
                if (me == null || me.balanceMicro <= 0) {
                    from.event(0, 3, "balance too low", "{\"callid\":\"" + callId + "\"}");
                    return;
                }
                if (ratePerMinute(phone) == 0) {
                    from.event(0, 6, "no rate for this number", "{\"callid\":\"" + callId + "\"}");
                    return;
                }
                calls.put(callId, call);
                Account callee = byPhone.get(phone);
                if (callee != null && isOnline(callee.clientnum)) {
                    call.calleeClient = callee.clientnum;
                    Map<String, Object> param = new LinkedHashMap<>();
                    param.put("callid", callId);
                    param.put("fphone", me.phone);
                    param.put("videoflag", 0);
                    param.put("meetingflag", 0);
                    param.put("fnickname", me.nickname);
                    param.put("user_data", "");
                    sessions.get(callee.clientnum).event(1, 0, "incoming", Json.write(param));
                    from.event(0, 98, "ringing", "{\"callid\":\"" + callId + "\"}");
                } else {
                    // A phone outside the platform: it rings, then its owner answers.
                    timers.schedule(() -> {
                        if (calls.containsKey(callId)) {
                            from.event(0, 98, "ringing", "{\"callid\":\"" + callId + "\"}");
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                    timers.schedule(() -> {
                        if (calls.containsKey(callId)) {
                            call.answeredAt = System.currentTimeMillis();
                            from.event(0, 0, "answered", "{\"callid\":\"" + callId + "\"}");
                        }
                    }, 1500, TimeUnit.MILLISECONDS);
                }
                return;
            }
            case 2: {
                Call call = calls.get(callId);
                if (call != null) {
                    call.answeredAt = System.currentTimeMillis();
                    Session caller = call.callerClient == null ? null : sessions.get(call.callerClient);
                    if (caller != null) {
                        caller.event(0, 0, "answered", "{\"callid\":\"" + callId + "\"}");
                    }
                }
                return;
            }
            case 3: {
                Call call = calls.get(callId);
                if (call != null) {
                    endCall(call, from.clientnum.equals(call.callerClient) ? call.calleeClient : call.callerClient, 31);
                }
                return;
            }
            case 4: {
                Call call = calls.get(callId);
                if (call != null) {
                    call.dtmf.append(j.get("dtmf"));
                }
                return;
            }
            case 10: {
                String confId = "C" + (100000 + random.nextInt(900000));
                List<Object> members = Json.array(String.valueOf(j.get("user_attr")));
                me.conferenceVideoAsked = "1".equals(String.valueOf(j.get("bvideo")));
                from.event(10, 0, "conference", "{\"conferenceId\":\"" + confId + "\",\"videoflag\":0}");
                List<Object> calling = new ArrayList<>();
                List<Object> joined = new ArrayList<>();
                for (Object m : members) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> member = (Map<String, Object>) m;
                    calling.add(party(member, 3));
                    joined.add(party(member, 1));
                }
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("conferenceId", confId);
                status.put("parties", calling);
                from.event(10, 70, "status", Json.write(status));
                // No member is really called. One second later every member is reported again with
                // state 1, in place of the state 3 of the first status. On a real platform a
                // member may decline or never answer.
                timers.schedule(() -> {
                    Map<String, Object> later = new LinkedHashMap<>();
                    later.put("conferenceId", confId);
                    later.put("parties", joined);
                    from.event(10, 70, "status", Json.write(later));
                }, 1, TimeUnit.SECONDS);
                return;
            }
            default:
        }
    }

    static Map<String, Object> party(Map<String, Object> member, int state) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", member.getOrDefault("uid", ""));
        p.put("phone", member.getOrDefault("phone", ""));
        p.put("state", state);
        p.put("reason", 0);
        return p;
    }

    /** Ends a call: the client told (if any) hears it with the reason, and an answered call is billed. */
    void endCall(Call call, String tell, int reason) {
        if (calls.remove(call.id) == null) {
            return;
        }
        Session otherSession = tell == null ? null : sessions.get(tell);
        if (otherSession != null) {
            otherSession.event(3, reason, "hang up", "{\"callid\":\"" + call.id + "\"}");
        }
        if (call.answeredAt > 0 && call.callerClient != null) {
            Account caller = byClient.get(call.callerClient);
            long seconds = Math.max(1, (System.currentTimeMillis() - call.answeredAt + 999) / 1000);
            long fee = (seconds + 59) / 60 * ratePerMinute(call.calleePhone);
            if (caller != null) {
                caller.balanceMicro -= fee;
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("fee", "-" + fee);
                entry.put("usefor", call.calleePhone);
                entry.put("call_time", String.valueOf(seconds));
                entry.put("create_time", now());
                entry.put("create_time_ts", System.currentTimeMillis() / 1000);
                synchronized (caller.fees) {
                    caller.fees.add(0, entry);
                }
            }
        }
    }

    /** A frame head in the SDK's own encoding (codec.PacketCodec): the type, then the op under an empty name. */
    static byte[] encodeHead(int type, int op) {
        RequestMap head = new RequestMap();
        head.put(type, "type");
        head.put(op, "");
        return PacketCodec.encode(head);
    }

    static Map<String, Integer> decodeHead(byte[] head) throws IOException {
        ClientList fields = new ClientParser().parse(new ByteArrayInputStream(head));
        Map<String, Integer> m = new HashMap<>();
        for (String name : new String[]{"type", ""}) {
            if (fields.get(name) != null) {
                m.put(name, (Integer) fields.get(name));
            }
        }
        return m;
    }

    /** The bytes of the first file part of a multipart body. */
    static byte[] multipartFile(byte[] body, String type) {
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end - 2).getBytes(StandardCharsets.ISO_8859_1);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // A binary body sent as a form (the crash reporter's) has no parameters.
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    static final String PRIVACY = "<html><head><meta charset=\"utf-8\"><title>SinuTone</title></head><body>"
            + "<h1>SinuTone 隐私政策与用户协议 / Privacy Policy and Terms of Use</h1>"
            + "<p>SinuTone 仅为提供通话服务使用您的手机号、通讯录与通话记录。</p>"
            + "<p>SinuTone uses your phone number, contacts and call log only to provide calls.</p>"
            + "</body></html>";

    /** A small JSON reader and writer for the request and response bodies. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            Object v = new Json(text).value();
            return v instanceof Map ? (Map<String, Object>) v : new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        static List<Object> array(String text) {
            Object v = new Json(text).value();
            return v instanceof List ? (List<Object>) v : new ArrayList<>();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = (String) value();
                    ws();
                    i++;
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(e);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return word.contains(".") ? (Object) Double.parseDouble(word) : (Object) Long.parseLong(word);
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
