// Stands in for the app's backend (the PHP API under /auth/api/, its HTML pages and images): a small in-memory server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend replacement: every endpoint the app calls, on in-memory data, reference data from seed.json.
 * Routes on the path only (hosts are ignored, repeated slashes collapsed). Every API reply is HTTP 200 JSON.
 */
public class StubServer {
    static final String[] STATUSES = {"new", "confirmed", "on ride", "completed"};
    static volatile StubServer current;

    /** A customer or a driver ("conducteur"). */
    public static class User {
        public int id;
        public String nom = "", prenom = "", phone = "", email = "", loginType = "mobile", userCat = "user_app";
        public String role = "", gst = "", statut = "active", tonotify = "yes", photo = "", deviceId = "", fcmId = "";
        public String city = "", token = "", referralCode = "", creer, modifier;
        public Integer referredBy;
        // driver side
        public String online = "no", lat = "", lng = "", idVehicule = "", brand = "", model = "", color = "";
        public String numberplate = "", passenger = "", year = "";
        public int vehicleTypeId;
    }

    /** A booking (ride request). */
    public static class Ride {
        public int id, userId, driverId, vehicleTypeId, planId, stateId;
        public String planName = "", departName = "", destinationName = "", lat = "", lng = "", hours = "", startYear = "";
        public long startDate, endDate;
        public BigDecimal cout = BigDecimal.ZERO, withGst = BigDecimal.ZERO, advance = BigDecimal.ZERO, gstPercent;
        public BigDecimal walletApplied = BigDecimal.ZERO, couponApplied = BigDecimal.ZERO, paidAmt = BigDecimal.ZERO;
        public BigDecimal cashAmount = BigDecimal.ZERO;
        public String statut = "new", paymentMethod = "", paid = "no", cashReceived = "", paymentId = "", advancePaymentId = "";
        public String advanceOrderId = "", signature = "", creer, canceledBy = "", canceledAt = "", paidAt = "", userName = "";
    }

    static class Order { String id; int userId; BigDecimal amount; String status = "created", paymentId = "", purpose = ""; }
    static class Txn { int userId; BigDecimal amount; String kind, ref, created; }
    static class Review { int userId, driverId; String value, comment, updated; }
    static class CouponUse { String code; int userId, rideId; BigDecimal amount; String status = "pending"; }

    interface Api { Object call(Map<String, String> p) throws Exception; }

    private HttpServer http;
    private final JSONObject seed;
    private final JSONObject settings;
    private final Map<String, Api> routes = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Ride> rides = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<CouponUse> couponUses = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    private int nextUserId = 1, nextRideId = 1;
    private final SecureRandom random = new SecureRandom();

    public StubServer() {
        seed = loadSeed();
        settings = seed.optJSONObject("settings") != null ? seed.optJSONObject("settings") : new JSONObject();
        JSONArray ds = seed.optJSONArray("drivers");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject d = ds.optJSONObject(i), v = d.optJSONObject("vehicle");
            User u = new User();
            u.id = d.optInt("id");
            u.userCat = "conducteur";
            u.nom = d.optString("nom"); u.prenom = d.optString("prenom"); u.phone = d.optString("phone");
            u.email = d.optString("email"); u.online = d.optString("online", "no"); u.photo = d.optString("photo");
            u.lat = d.optString("latitude"); u.lng = d.optString("longitude"); u.creer = now(); u.modifier = u.creer;
            if (v != null) {
                u.idVehicule = v.optString("idVehicule"); u.vehicleTypeId = v.optInt("vehicle_type_id");
                u.brand = v.optString("brand"); u.model = v.optString("model"); u.color = v.optString("color");
                u.numberplate = v.optString("numberplate"); u.passenger = v.optString("passenger"); u.year = v.optString("year");
            }
            users.put(u.id, u);
        }
        JSONArray us = seed.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            JSONObject d = us.optJSONObject(i);
            User u = newCustomer(d.optString("phone"), d.optString("email"), d.optString("login_type", "mobile"));
            if (d.has("id")) { users.remove(u.id); u.id = d.optInt("id"); users.put(u.id, u); }
            u.nom = d.optString("nom"); u.prenom = d.optString("prenom"); u.role = d.optString("role");
            if (d.has("wallet")) credit(u.id, dec(d.optString("wallet")), "adjust", "seed");
        }
        registerRoutes();
    }

    // ---------------------------------------------------------------- lifecycle and test helpers

    /** Starts a server on the port (0 = any free port). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, the dispatcher thread inherits daemon status: a forgotten stop() never holds the JVM.
        Thread starter = new Thread(s.http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        current = s;
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (current == this) current = null;
    }

    public static StubServer current() { return current; }

    /** The SMS gateway stand-in: the last one-time code sent to the phone (null if none). */
    public static String lastOtp(String phone) {
        StubServer s = current;
        if (s == null) return null;
        synchronized (s) { return s.otps.get(phone10(phone)); }
    }

    /** Driver side: moves the ride one step along new → confirmed → on ride → completed; returns the new status. */
    public synchronized String advanceRide(int rideId) {
        Ride r = rides.get(rideId);
        if (r == null) return null;
        for (int i = 0; i < STATUSES.length - 1; i++) {
            if (STATUSES[i].equals(r.statut)) return setRideStatus(rideId, STATUSES[i + 1]);
        }
        return r.statut;
    }

    /** Driver side: sets the status (new, confirmed, on ride, completed, rejected), assigning a seed driver if none. */
    public synchronized String setRideStatus(int rideId, String status) {
        Ride r = rides.get(rideId);
        if (r == null) return null;
        if (!"new".equals(status) && (r.driverId == 0 || users.get(r.driverId) == null)) {
            for (User u : users.values()) {
                if (isDriver(u) && u.vehicleTypeId == r.vehicleTypeId) { r.driverId = u.id; break; }
            }
        }
        r.statut = status;
        return r.statut;
    }

    /** Driver side: the driver confirms the cash of a cash-paid ride was received. */
    public synchronized boolean confirmCashReceived(int rideId) {
        Ride r = rides.get(rideId);
        if (r == null || !"cash".equals(r.paymentMethod)) return false;
        r.cashReceived = "yes";
        r.paid = "yes";
        return true;
    }

    public synchronized JSONObject userByPhone(String phone) { User u = findByPhone(phone); return u == null ? null : userJson(u); }
    public synchronized JSONObject userByEmail(String email) { User u = findByEmail(email); return u == null ? null : userJson(u); }
    public synchronized JSONObject ride(int id) { Ride r = rides.get(id); return r == null ? null : rideJson(r); }
    public synchronized int lastRideId() { return nextRideId - 1; }
    public synchronized String walletBalance(int userId) { return money(balance(userId)); }
    public synchronized void creditWallet(int userId, String amount) { credit(userId, dec(amount), "adjust", "test"); }
    public synchronized String lastOrderId() { String last = null; for (String k : orders.keySet()) last = k; return last; }
    public synchronized byte[] file(String name) { return files.get(name); }
    /** Admin side: changes a seed setting (e.g. "app_version" when a new release is published). */
    public synchronized void setSetting(String key, Object value) { put(settings, key, value); }

    /** The signature Razorpay would return for an order and payment (HMAC-SHA256 with the seed's key secret). */
    public String signature(String orderId, String paymentId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings.optString("razorpay_key_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Manual runs: java stubserver.StubServer [port] (or -Dstub.port=...); blocks. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer s = start(port);
        System.out.println("stub server listening at " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ctype == null || ctype.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Api api = routes.get(path);
            if (api != null) {
                Object out;
                synchronized (this) { out = api.call(p); }
                if (out instanceof JSONObject) send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", page((String) out).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] img = image(path);
            if (img != null) {
                send(ex, 200, img.length > 1 && img[0] == (byte) 0x89 && img[1] == 'P' ? "image/png" : "image/jpeg", img);
                return;
            }
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", o("msg", o("etat", "0", "msg", "server error: " + e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject loadSeed() {
        String prop = System.getProperty("stub.seed");
        for (String name : new String[]{prop, "stubs/stubserver/seed.json", "../stubs/stubserver/seed.json"}) {
            if (name == null) continue;
            File f = new File(name);
            try {
                if (f.isFile()) return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed resource", e);
        }
        throw new IllegalStateException("seed.json not found (cwd " + new File(".").getAbsolutePath() + "; set -Dstub.seed=path)");
    }

    // ---------------------------------------------------------------- small helpers

    /** Builds a JSONObject from key, value pairs. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    static void put(JSONObject j, String k, Object v) {
        try { j.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    static JSONObject ok(Object... kv) { JSONObject m = o(kv); put(m, "etat", "1"); return o("msg", m); }
    static JSONObject fail(String msg) { return o("msg", o("etat", "0", "msg", msg)); }
    static JSONObject blocked(String msg) { return o("msg", o("etat", "2", "msg", msg)); }
    static JSONObject topFail(String msg) { return o("etat", "0", "msg", msg); }

    /** A form value, "" when absent; the text "null" counts as absent. */
    static String v(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String s = p.get(k);
            if (s != null && !s.trim().isEmpty() && !s.trim().equals("null")) return s.trim();
        }
        return "";
    }

    static BigDecimal dec(String s) {
        if (s == null) return null;
        s = s.replace(",", "").replace("₹", "").replace("Rs", "").trim();
        if (s.isEmpty() || s.equals("null")) return null;
        try { return new BigDecimal(s); } catch (NumberFormatException e) { return null; }
    }

    static BigDecimal decOr(String s, BigDecimal def) { BigDecimal d = dec(s); return d == null ? def : d; }
    static String money(BigDecimal d) { return (d == null ? BigDecimal.ZERO : d).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static int num(String s) { try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; } }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    static String phone10(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean isDriver(User u) { return "conducteur".equals(u.userCat); }

    String token(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    User userOf(Map<String, String> p, String... keys) {
        String id = v(p, keys);
        User u = id.matches("\\d{1,9}") ? users.get(Integer.parseInt(id)) : null;
        return u == null || "deleted".equals(u.statut) ? null : u;
    }

    User findByPhone(String phone) {
        String ph = phone10(phone);
        if (ph.isEmpty()) return null;
        for (User u : users.values()) if (ph.equals(u.phone) && !"deleted".equals(u.statut)) return u;
        return null;
    }

    User findByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (email.trim().equalsIgnoreCase(u.email) && !"deleted".equals(u.statut)) return u;
        return null;
    }

    User newCustomer(String phone, String email, String loginType) {
        User u = new User();
        u.id = nextUserId++;
        while (users.containsKey(u.id)) u.id = nextUserId++;
        u.phone = phone10(phone);
        u.email = email == null ? "" : email.trim();
        u.loginType = loginType;
        u.city = settings.optString("default_city", "");
        u.token = token(24);
        do { u.referralCode = token(6); } while (byReferral(u.referralCode) != null);
        u.creer = now();
        u.modifier = u.creer;
        users.put(u.id, u);
        return u;
    }

    User byReferral(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.referralCode) && !"deleted".equals(u.statut)) return u;
        return null;
    }

    BigDecimal balance(int userId) {
        BigDecimal b = BigDecimal.ZERO;
        for (Txn t : txns) if (t.userId == userId) b = b.add(t.amount);
        return b;
    }

    void credit(int userId, BigDecimal amount, String kind, String ref) {
        Txn t = new Txn();
        t.userId = userId; t.amount = amount; t.kind = kind; t.ref = ref; t.created = now();
        txns.add(t);
    }

    boolean hasTxn(String kind, String ref) {
        for (Txn t : txns) if (t.kind.equals(kind) && t.ref.equals(ref)) return true;
        return false;
    }

    JSONObject vehicleType(int id) {
        JSONArray a = seed.optJSONArray("vehicle_types");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i).optInt("id") == id) return a.optJSONObject(i);
        return null;
    }

    JSONObject plan(int id) {
        JSONArray a = seed.optJSONArray("packages");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i).optInt("id") == id) return a.optJSONObject(i);
        return null;
    }

    JSONObject coupon(String code) {
        JSONArray a = seed.optJSONArray("coupons");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i).optString("code").equalsIgnoreCase(code)) return a.optJSONObject(i);
        return null;
    }

    String gstPercent() { return settings.optString("gst_percent", "18"); }

    /** Verifies a Razorpay signature against its order and payment. */
    boolean signatureOk(String orderId, String paymentId, String sig) {
        return signature(orderId, paymentId).equalsIgnoreCase(sig);
    }

    // ---------------------------------------------------------------- JSON views

    JSONObject userJson(User u) {
        return o("id", "" + u.id, "nom", u.nom, "prenom", u.prenom, "phone", u.phone, "email", u.email, "statut", u.statut,
                "login_type", u.loginType, "tonotify", u.tonotify, "device_id", u.deviceId, "fcm_id", u.fcmId,
                "creer", u.creer, "modifier", u.modifier, "photo_path", u.photo, "user_cat", u.userCat,
                "currency", settings.optString("currency", "₹"), "country", settings.optString("country", "India"),
                "role", u.role, "gst", u.gst, "city", u.city, "token", u.token, "referral_code", u.referralCode,
                "address", "", "state", "", "zip", "", "district", "");
    }

    Review review(int userId, int driverId) {
        for (Review r : reviews) if (r.userId == userId && r.driverId == driverId) return r;
        return null;
    }

    String average(int driverId) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Review r : reviews) if (r.driverId == driverId) { sum = sum.add(decOr(r.value, BigDecimal.ZERO)); n++; }
        return n == 0 ? "0" : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).toPlainString();
    }

    int jobsDone(int driverId) {
        int n = 0;
        for (Ride r : rides.values()) if (r.driverId == driverId && "completed".equals(r.statut)) n++;
        return n;
    }

    static long distanceM(String lat1, String lng1, String lat2, String lng2) {
        BigDecimal a = dec(lat1), b = dec(lng1), c = dec(lat2), d = dec(lng2);
        if (a == null || b == null || c == null || d == null) return -1;
        double p1 = Math.toRadians(a.doubleValue()), p2 = Math.toRadians(c.doubleValue());
        double dp = p2 - p1, dl = Math.toRadians(d.doubleValue() - b.doubleValue());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    /** What is still due after the advance: online (incl. GST) and cash (before GST). */
    BigDecimal dueOnline(Ride r) { return r.withGst.subtract(r.advance).max(BigDecimal.ZERO); }
    BigDecimal dueCash(Ride r) { return r.cout.subtract(r.advance).max(BigDecimal.ZERO); }

    JSONObject rideJson(Ride r) {
        User d = users.get(r.driverId), c = users.get(r.userId);
        Review rv = review(r.userId, r.driverId);
        JSONObject vt = vehicleType(r.vehicleTypeId);
        long dist = d == null ? -1 : distanceM(d.lat, d.lng, r.lat, r.lng);
        return o("id", "" + r.id, "statut", r.statut, "statut_paiement", r.paid, "payment_method", r.paymentMethod,
                "cash_received", r.cashReceived, "booking_id", "#" + r.id, "distance", "" + Math.max(dist, 0),
                "depart_name", r.departName, "destination_name", r.destinationName, "booking_type", r.planName,
                "date_start", "" + r.startDate, "date_end", r.endDate == 0 ? "" : "" + r.endDate,
                "montant", money(dueOnline(r)), "without_gst", money(dueCash(r)), "cash_amount", money(r.cashAmount),
                "trip_amount", money(r.withGst), "trip_commission", "0.00", "total_with_gst", money(r.withGst),
                "total_without_gst", money(r.cout), "advance", money(r.advance), "gst", r.gstPercent == null ? gstPercent() : r.gstPercent.toPlainString(),
                "wallet_applied", money(r.walletApplied), "coupon_applied", money(r.couponApplied), "paid_amt", money(r.paidAmt),
                "creer", r.creer, "id_conducteur", "" + r.driverId,
                "driver_name", d == null ? "" : (d.prenom + " " + d.nom).trim(), "driver_phone", d == null ? "" : d.phone,
                "driver_photo", d == null ? "" : d.photo, "moyenne", average(r.driverId),
                "note", rv == null ? "" : rv.value, "niveau", rv == null ? "" : rv.value, "comment", rv == null ? "" : rv.comment,
                "vehicle_image", vt == null ? "" : vt.optString("image"), "libelle", vt == null ? "" : vt.optString("libelle"),
                "numberplate", d == null || d.numberplate.isEmpty() ? "0" : d.numberplate,
                "user_name", c == null ? r.userName : (c.prenom + " " + c.nom).trim(), "id_user_app", "" + r.userId,
                "plan_id", "" + r.planId, "state_id", "" + r.stateId, "vehicle_type_id", "" + r.vehicleTypeId,
                "hours", r.hours, "latitude", r.lat, "longitude", r.lng, "signature", r.signature);
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        String a = "/auth/api/";
        routes.put(a + "user_mobile.php", this::userMobile);
        routes.put(a + "user_social.php", this::userSocial);
        routes.put(a + "update_fcm.php", this::updateFcm);
        routes.put(a + "user_update_profile.php", this::updateProfile);
        routes.put(a + "update_user_profile.php", this::updateProfile);
        routes.put(a + "set_user_photo.php", this::setPhoto);
        routes.put(a + "delete_user.php", this::deleteUser);
        routes.put(a + "send_otp.php", this::sendOtp);
        routes.put(a + "verify_otp.php", this::verifyOtp);
        routes.put(a + "get_wallet.php", this::getWallet);
        routes.put(a + "get_razorpay_orderid.php", this::createOrder);
        routes.put(a + "set_amount.php", this::setAmount);
        routes.put(a + "get_refercode.php", this::referCode);
        routes.put(a + "apply_wallet.php", this::applyCoupon);
        routes.put(a + "set_note.php", this::setNote);
        routes.put(a + "pay_requete.php", this::payOnline);
        routes.put(a + "pay_requete_cash.php", this::payCash);
        routes.put(a + "change_statut.php", this::changeOnline);
        routes.put(a + "canceled_requete.php", this::cancelRide);
        routes.put(a + "get_payment_detail.php", this::paymentDetail);
        routes.put(a + "get_payment_invoice.php", this::paymentInvoice);
        routes.put(a + "get_vehiculetype.php", this::vehicleTypes);
        routes.put(a + "get_prices.php", this::prices);
        routes.put(a + "get_pacakges.php", p -> packages(p, "customer"));
        routes.put(a + "get_pacakges_contractor.php", p -> packages(p, "contractor"));
        routes.put(a + "get_driver_list.php", this::driverList);
        routes.put(a + "set_requete.php", this::setRequete);
        routes.put(a + "get_taxi.php", this::taxis);
        routes.put(a + "get_states.php", this::states);
        routes.put(a + "get_app_version.php", p -> o("etat", 1, "app_version", settings.optString("app_version", "3.8")));
        routes.put(a + "get_user_rides.php", this::userRides);
        routes.put(a + "driver_update_ride.php", this::driverUpdate);
        routes.put("/auth/agreement_page.php", this::agreement);
        for (String page : new String[]{"about", "contact", "privacy", "terms"}) {
            routes.put("/auth/" + page + ".php", p -> seed.optJSONObject("pages") == null ? "" : seed.optJSONObject("pages").optString(page));
        }
    }

    Object login(User u, String missing) {
        if (u == null) return fail(missing);
        if (!"active".equals(u.statut)) return blocked("Your account is blocked, please contact support");
        return o("msg", o("etat", "1"), "user", userJson(u));
    }

    Object userMobile(Map<String, String> p) {
        String phone = phone10(v(p, "phone", "mobile"));
        if (!phone.matches("\\d{10}")) return fail("Invalid mobile number");
        User u = findByPhone(phone);
        if (u == null) {
            u = newCustomer(phone, v(p, "email"), "mobile");
            u.prenom = v(p, "firstname");
            u.tonotify = v(p, "tonotify").isEmpty() ? "yes" : v(p, "tonotify");
        }
        return login(u, "Invalid mobile number");
    }

    Object userSocial(Map<String, String> p) {
        String email = v(p, "email");
        if (!email.contains("@")) return fail("Invalid e-mail");
        User u = findByEmail(email);
        if (u == null) {
            u = newCustomer(v(p, "phone"), email, "social");
            u.prenom = v(p, "firstname");
        }
        return login(u, "Invalid e-mail");
    }

    Object updateFcm(Map<String, String> p) {
        User u = userOf(p, "user_id", "id_user");
        if (u == null) u = findByPhone(v(p, "user_id", "phone"));
        if (u == null) return fail("unknown user");
        u.fcmId = v(p, "fcm_id");
        u.deviceId = v(p, "device_id");
        u.modifier = now();
        return ok();
    }

    Object updateProfile(Map<String, String> p) {
        User u = userOf(p, "user_id", "id_user");
        if (u == null) return fail("Unknown user");
        String phone = phone10(v(p, "phone")), email = v(p, "email"), code = v(p, "referalcode", "referral_code");
        if (!phone.isEmpty() && !phone.matches("\\d{10}")) return fail("Invalid mobile number");
        User other = findByPhone(phone);
        if (other != null && other != u) return fail("Mobile number already registered");
        other = findByEmail(email);
        if (other != null && other != u) return fail("Email already registered");
        User referrer = null;
        if (!code.isEmpty() && u.referredBy == null) {
            referrer = byReferral(code);
            if (referrer == null || referrer == u) return fail("Invalid referral code");
        }
        if (p.containsKey("lastname")) u.nom = v(p, "lastname");
        if (p.containsKey("firstname")) u.prenom = v(p, "firstname");
        if (!phone.isEmpty()) u.phone = phone;
        if (!email.isEmpty()) u.email = email;
        if (p.containsKey("gst")) u.gst = v(p, "gst");
        if (!v(p, "role").isEmpty()) u.role = v(p, "role");
        u.modifier = now();
        if (referrer != null) {
            u.referredBy = referrer.id;
            credit(referrer.id, decOr(settings.optString("referral_bonus_referrer"), BigDecimal.ZERO), "referral_bonus", "ref:" + u.id);
            credit(u.id, decOr(settings.optString("referral_bonus_referee"), BigDecimal.ZERO), "referral_bonus", "ref:" + u.id);
        }
        return o("msg", o("etat", "1"), "user", userJson(u));
    }

    Object setPhoto(Map<String, String> p) {
        User u = userOf(p, "id_user", "id_driver", "user_id");
        if (u == null) return fail("Unknown user");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(v(p, "image"));
        } catch (IllegalArgumentException e) {
            return fail("Invalid image");
        }
        if (data.length == 0) return fail("No image");
        String ext = v(p, "image_name").toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg";
        String name = "user_" + u.id + "_" + System.currentTimeMillis() + ext;
        files.put("app_user/" + name, data);
        u.photo = name;
        u.modifier = now();
        return o("msg", o("etat", "1", "photo", name), "user", userJson(u));
    }

    Object deleteUser(Map<String, String> p) {
        User u = userOf(p, "id_user", "user_id");
        if (u == null) return fail("Unknown user");
        u.statut = "deleted";
        u.phone = ""; u.email = ""; u.fcmId = ""; u.deviceId = ""; u.token = "";
        u.nom = "Deleted"; u.prenom = "user";
        return ok();
    }

    Object sendOtp(Map<String, String> p) {
        String phone = phone10(v(p, "phone", "mobile"));
        if (!phone.matches("\\d{10}")) return o("type", "error", "message", "Invalid mobile number");
        // The server makes the code; the app only learns it from the SMS (lastOtp here).
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(phone, code);
        return o("type", "success");
    }

    Object verifyOtp(Map<String, String> p) {
        String phone = phone10(v(p, "phone", "mobile")), code = v(p, "otp", "code");
        String sent = otps.get(phone);
        if (sent == null) return o("type", "error", "message", "No OTP was sent to this number");
        if (!sent.equals(code)) return o("type", "error", "message", "Invalid OTP");
        return o("type", "success");
    }

    Object getWallet(Map<String, String> p) {
        User u = userOf(p, "id_user", "user_id", "userid");
        return u == null ? fail("Unknown user") : ok("amount", money(balance(u.id)));
    }

    Object createOrder(Map<String, String> p) {
        User u = userOf(p, "user_id", "id_user");
        BigDecimal amount = dec(v(p, "amount"));
        if (u == null) return fail("Unknown user");
        if (amount == null || amount.signum() <= 0) return fail("Invalid amount");
        Order ord = new Order();
        ord.id = "order_" + token(14);
        ord.userId = u.id;
        ord.amount = amount;
        orders.put(ord.id, ord);
        return ok("orderid", ord.id, "amount", money(amount), "currency", "INR");
    }

    /** Checks and settles an order for a purpose; returns an error text or null. */
    String settle(Order ord, int userId, BigDecimal amount, String paymentId, String sig, String purpose) {
        if (ord == null) return "Unknown order";
        if (ord.userId != userId) return "Order belongs to another user";
        if ("paid".equals(ord.status) && !ord.paymentId.equals(paymentId)) return "Order already used";
        if (amount != null && ord.amount.compareTo(amount) != 0) return "Amount does not match the order";
        if (!signatureOk(ord.id, paymentId, sig)) return "Invalid payment signature";
        ord.status = "paid";
        ord.paymentId = paymentId;
        ord.purpose = purpose;
        return null;
    }

    Object setAmount(Map<String, String> p) {
        User u = userOf(p, "id_user", "user_id");
        if (u == null) return fail("Unknown user");
        String pay = v(p, "payment_id"), orderId = v(p, "razorpay_order_id", "razorpay_orderId");
        BigDecimal amount = dec(v(p, "amount"));
        if (pay.isEmpty()) return fail("Missing payment id");
        if (hasTxn("topup", pay)) return ok("amount", money(balance(u.id)));
        if (amount == null || amount.signum() <= 0) return fail("Invalid amount");
        String err = settle(orders.get(orderId), u.id, amount, pay, v(p, "razorpay_signature"), "wallet");
        if (err != null) return fail(err);
        credit(u.id, amount, "topup", pay);
        return ok("amount", money(balance(u.id)));
    }

    Object referCode(Map<String, String> p) {
        User u = userOf(p, "userid", "user_id", "id_user");
        return u == null ? topFail("Unknown user") : o("etat", "1", "code", u.referralCode);
    }

    Object applyCoupon(Map<String, String> p) {
        User u = userOf(p, "userid", "user_id", "id_user");
        if (u == null) return topFail("Unknown user");
        String code = v(p, "couponcode");
        Ride r = rides.get(num(v(p, "tripid", "id_ride", "ride_id")));
        JSONObject c = coupon(code);
        if (c == null || !c.optBoolean("active", true)) return topFail("Invalid coupon");
        if (c.optString("expires", "9999-12-31").compareTo(now().substring(0, 10)) < 0) return topFail("This coupon has expired");
        if (r == null || r.userId != u.id) return topFail("Unknown booking");
        if (!"completed".equals(r.statut) || "yes".equals(r.paid)) return topFail("This booking cannot take a coupon");
        int used = 0, mine = 0;
        for (CouponUse cu : couponUses) {
            if (!cu.code.equalsIgnoreCase(code) || !"redeemed".equals(cu.status)) continue;
            used++;
            if (cu.userId == u.id) mine++;
        }
        if (used >= c.optInt("max_uses", Integer.MAX_VALUE)) return topFail("This coupon is no longer available");
        if (mine >= c.optInt("per_user_limit", 1)) return topFail("You have already used this coupon");
        BigDecimal base = dueOnline(r);
        if (base.compareTo(decOr(c.optString("min_amount"), BigDecimal.ZERO)) < 0) return topFail("The amount is too small for this coupon");
        BigDecimal value = decOr(c.optString("value"), BigDecimal.ZERO);
        BigDecimal amt = "percent".equals(c.optString("kind")) ? base.multiply(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : value;
        BigDecimal cap = dec(c.optString("max_discount"));
        if (cap != null) amt = amt.min(cap);
        amt = amt.min(base);
        couponUses.removeIf(cu -> cu.rideId == r.id && "pending".equals(cu.status));
        CouponUse cu = new CouponUse();
        cu.code = c.optString("code"); cu.userId = u.id; cu.rideId = r.id; cu.amount = amt;
        couponUses.add(cu);
        return o("etat", "1", "coupon_amt", money(amt), "msg", "Coupon applied");
    }

    Object setNote(Map<String, String> p) {
        User u = userOf(p, "id_user_app", "user_id");
        User d = userOf(p, "id_conducteur", "id_driver");
        BigDecimal val = dec(v(p, "note_value"));
        if (u == null || d == null || !isDriver(d)) return fail("Unknown user or driver");
        if (val == null || val.signum() < 0 || val.compareTo(BigDecimal.valueOf(5)) > 0) return fail("Invalid rating");
        Review r = review(u.id, d.id);
        if (r == null) { r = new Review(); r.userId = u.id; r.driverId = d.id; reviews.add(r); }
        r.value = val.setScale(1, RoundingMode.HALF_UP).toPlainString();
        r.comment = v(p, "comment");
        r.updated = now();
        int n = 0;
        for (Review x : reviews) if (x.driverId == d.id) n++;
        return ok("note", o("nb_avis", "" + n, "niveau", r.value, "moyenne", average(d.id), "comment", r.comment));
    }

    /** The completed, unpaid ride of the request, or an error reply. */
    Object payableRide(Map<String, String> p) {
        Ride r = rides.get(num(v(p, "id_ride", "ride_id")));
        if (r == null) return fail("Unknown booking");
        String drv = v(p, "id_driver");
        if (!drv.isEmpty() && num(drv) != r.driverId) return fail("Driver does not match the booking");
        if (!"completed".equals(r.statut)) return fail("The booking is not completed");
        return r;
    }

    /** Applies wallet and coupon amounts; returns an error text or null. */
    String applyExtras(Ride r, BigDecimal due, BigDecimal paid, BigDecimal wallet, BigDecimal coupon, String ref) {
        if (paid.signum() < 0 || wallet.signum() < 0 || coupon.signum() < 0) return "Invalid amount";
        if (paid.add(wallet).add(coupon).subtract(due).abs().compareTo(BigDecimal.ONE) > 0) return "Amounts do not add up to " + money(due);
        BigDecimal share = decOr(settings.optString("wallet_max_share_percent"), BigDecimal.valueOf(100));
        if (wallet.compareTo(due.multiply(share).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).add(BigDecimal.ONE)) > 0) {
            return "Wallet can pay at most " + share.toPlainString() + "% of the amount";
        }
        if (wallet.compareTo(balance(r.userId)) > 0) return "Insufficient wallet balance";
        CouponUse match = null;
        for (CouponUse cu : couponUses) if (cu.rideId == r.id && "pending".equals(cu.status)) match = cu;
        if (coupon.signum() > 0 && (match == null || coupon.compareTo(match.amount) > 0)) return "Coupon does not match";
        if (wallet.signum() > 0) credit(r.userId, wallet.negate(), "ride_payment", ref);
        if (coupon.signum() > 0) match.status = "redeemed";
        r.walletApplied = wallet;
        r.couponApplied = coupon;
        return null;
    }

    Object payOnline(Map<String, String> p) {
        Object x = payableRide(p);
        if (!(x instanceof Ride)) return x;
        Ride r = (Ride) x;
        String pay = v(p, "payment_id"), orderId = v(p, "razorpay_orderId", "razorpay_order_id");
        if (pay.isEmpty()) return fail("Missing payment id");
        if (pay.equals(r.paymentId)) return ok();
        if ("yes".equals(r.paid)) return fail("The booking is already paid");
        BigDecimal wallet = decOr(v(p, "wallet_applied"), BigDecimal.ZERO), coupon = decOr(v(p, "coupon_applied"), BigDecimal.ZERO);
        BigDecimal paid = decOr(v(p, "paid_amt"), dueOnline(r).subtract(wallet).subtract(coupon));
        Order ord = orders.get(orderId);
        if (ord != null && "paid".equals(ord.status) && !pay.equals(ord.paymentId)) return fail("Order already used");
        if (ord == null || !signatureOk(orderId, pay, v(p, "razorpay_signature")) || ord.userId != r.userId) return fail("Invalid payment");
        if (!v(p, "paid_amt").isEmpty() && ord.amount.subtract(paid).abs().compareTo(BigDecimal.ONE) > 0) return fail("Amount does not match the order");
        String err = applyExtras(r, dueOnline(r), paid, wallet, coupon, "ride:" + r.id);
        if (err != null) return fail(err);
        ord.status = "paid"; ord.paymentId = pay; ord.purpose = "ride";
        r.paymentMethod = "online"; r.paid = "yes"; r.paidAmt = paid; r.paymentId = pay; r.paidAt = now();
        return ok();
    }

    Object payCash(Map<String, String> p) {
        Object x = payableRide(p);
        if (!(x instanceof Ride)) return x;
        Ride r = (Ride) x;
        if ("cash".equals(r.paymentMethod)) return ok();
        if ("yes".equals(r.paid)) return fail("The booking is already paid");
        BigDecimal wallet = decOr(v(p, "wallet_applied"), BigDecimal.ZERO), coupon = decOr(v(p, "coupon_applied"), BigDecimal.ZERO);
        BigDecimal paid = decOr(v(p, "paid_amt"), dueCash(r).subtract(wallet).subtract(coupon));
        String err = applyExtras(r, dueCash(r), paid, wallet, coupon, "ride:" + r.id);
        if (err != null) return fail(err);
        r.paymentMethod = "cash"; r.cashAmount = paid; r.paidAmt = paid; r.paid = "no"; r.cashReceived = "no"; r.paidAt = now();
        return ok();
    }

    Object changeOnline(Map<String, String> p) {
        User d = userOf(p, "id_driver");
        String on = "yes".equals(v(p, "online")) ? "yes" : "no";
        if (d == null || !isDriver(d)) return o("msg", o("etat", "0", "online", d == null ? "no" : d.online, "msg", "Unknown driver"));
        d.online = on;
        return ok("online", on);
    }

    Object cancelRide(Map<String, String> p) {
        Ride r = rides.get(num(v(p, "id_ride")));
        if (r == null) return fail("Unknown booking");
        if ("canceled".equals(r.statut)) return ok();
        if (p.containsKey("id_driver") && num(v(p, "id_driver")) != r.driverId) return fail("Driver does not match the booking");
        if (!"new".equals(r.statut) && !"confirmed".equals(r.statut)) return fail("This booking can no longer be canceled");
        r.statut = "canceled";
        r.canceledBy = v(p, "user_name");
        r.canceledAt = now();
        if (settings.optBoolean("refund_on_cancel", true) && r.advance.signum() > 0 && !hasTxn("refund", "ride:" + r.id)) {
            credit(r.userId, r.advance, "refund", "ride:" + r.id);
        }
        return ok();
    }

    Ride rideFor(Map<String, String> p) {
        Ride r = rides.get(num(v(p, "ride_id", "id_ride")));
        String uid = v(p, "userid", "user_id");
        if (r == null || (!uid.isEmpty() && num(uid) != r.userId && num(uid) != r.driverId)) return null;
        return r;
    }

    Object paymentDetail(Map<String, String> p) {
        Ride r = rideFor(p);
        if (r == null) return o("etat", "0", "msg", new JSONArray());
        User c = users.get(r.userId), d = users.get(r.driverId);
        JSONObject e = o("booking_id", "" + r.id, "o_fname", c == null ? "" : c.prenom, "o_lname", c == null ? "" : c.nom,
                "o_phone", c == null ? "" : c.phone, "creer", r.creer, "booking_startdate", "" + r.startDate,
                "booking_enddate", "" + (r.endDate == 0 ? r.startDate : r.endDate), "booking_type", r.planName,
                "depart_name", r.departName, "destination_name", r.destinationName, "duree", r.hours,
                "wallet_applied", money(r.walletApplied), "coupon_applied", money(r.couponApplied),
                "payment_mode", r.paymentMethod, "without_gst", money(dueCash(r)), "montant", money(dueOnline(r)),
                "o_photo", c == null ? "" : c.photo, "d_photo", d == null ? "" : d.photo,
                "d_name", d == null ? "null" : (d.prenom + " " + d.nom).trim(), "d_phone", d == null ? "null" : d.phone,
                "paid_amt", money(r.paidAmt), "statut_paiement", r.paid);
        return o("etat", "1", "msg", new JSONArray().put(e));
    }

    Object paymentInvoice(Map<String, String> p) {
        Ride r = rideFor(p);
        if (r == null || !"yes".equals(r.paid) || "cash".equals(r.paymentMethod)) return topFail("Invoice not available");
        User c = users.get(r.userId), d = users.get(r.driverId);
        BigDecimal gstPct = r.gstPercent == null ? decOr(gstPercent(), BigDecimal.ZERO) : r.gstPercent;
        BigDecimal gstAmt = r.withGst.subtract(r.cout);
        String html = "<html><head><meta charset=\"utf-8\"><title>Invoice #" + r.id + "</title></head><body>"
                + "<h2>Tax invoice #" + r.id + "</h2>"
                + "<p>Customer: " + esc(c == null ? "" : c.prenom + " " + c.nom) + " " + esc(c == null ? "" : c.phone) + "</p>"
                + "<p>Partner: " + esc(d == null ? "" : d.prenom + " " + d.nom) + " " + esc(d == null ? "" : d.numberplate) + "</p>"
                + "<p>Plan: " + esc(r.planName) + " &middot; Site: " + esc(r.departName) + "</p><table>"
                + row("Amount before GST", r.cout) + row("GST " + gstPct.toPlainString() + "%", gstAmt) + row("Total", r.withGst)
                + row("Advance paid", r.advance) + row("Wallet", r.walletApplied) + row("Coupon", r.couponApplied)
                + row("Paid online", r.paidAmt) + "</table><p>Payment id: " + esc(r.paymentId) + " on " + esc(r.paidAt) + "</p></body></html>";
        return o("etat", "1", "msg", html);
    }

    static String row(String label, BigDecimal amt) { return "<tr><td>" + esc(label) + "</td><td>₹ " + money(amt) + "</td></tr>"; }

    Object vehicleTypes(Map<String, String> p) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONArray vts = seed.optJSONArray("vehicle_types");
        for (int i = 0; vts != null && i < vts.length(); i++) {
            JSONObject t = vts.getJSONObject(i);
            if (!t.optBoolean("active", true)) continue;
            arr.put(o("id", t.getInt("id"), "libelle", t.optString("libelle"), "prix", t.optString("prix"),
                    "base_price", t.optString("base_price"), "image", t.optString("image")));
        }
        if (arr.length() == 0) return fail("No vehicle type");
        return ok("imgpath", "assets/images/type_vehicle/", "arr", arr);
    }

    Object prices(Map<String, String> p) throws JSONException {
        int vt = num(v(p, "vehicle_id", "vehicle_type_id", "id_type_vehicule"));
        JSONObject msg = o("etat", "1");
        JSONArray yps = seed.optJSONArray("year_prices");
        int n = 0;
        for (int i = 0; yps != null && i < yps.length(); i++) {
            JSONObject y = yps.getJSONObject(i);
            if (y.optInt("vehicle_type_id") != vt || !y.optString("status", "active").equals("active")) continue;
            put(msg, "" + n++, o("id", y.optString("id"), "vehicle_type_id", y.optString("vehicle_type_id"),
                    "start_year", y.optString("start_year"), "end_year", y.optString("end_year"), "price", y.optString("price"),
                    "status", "active", "created_date", y.optString("created_date", "2023-01-01 00:00:00"),
                    "modified_date", y.optString("modified_date", "2023-01-01 00:00:00")));
        }
        return n == 0 ? o("msg", o("etat", "0")) : o("msg", msg);
    }

    Object packages(Map<String, String> p, String userType) throws JSONException {
        int vt = num(v(p, "vehicle_id")), st = num(v(p, "state_id")), year = num(v(p, "veh_year"));
        JSONArray arr = new JSONArray();
        JSONArray ps = seed.optJSONArray("packages");
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject k = ps.getJSONObject(i);
            if (k.optInt("vehicle_type_id") != vt || !userType.equalsIgnoreCase(k.optString("user_type", "customer"))) continue;
            if (k.optInt("state_id") != 0 && st != 0 && k.optInt("state_id") != st) continue;
            if (k.has("year_price_id") && year > 0 && year < 1900 && k.optInt("year_price_id") != year) continue;
            arr.put(o("id", k.getInt("id"), "libelle", k.optString("libelle"), "prix", k.optString("prix"), "image", k.optString("image"),
                    "hours", k.optString("hours")));
        }
        if (arr.length() == 0) return o("etat", "0", "msg", "No plan found");
        return o("etat", "1", "imgpath", "assets/images/packages/", "msg", arr);
    }

    Object driverList(Map<String, String> p) {
        int vt = num(v(p, "vehicle_id"));
        JSONObject type = vehicleType(vt);
        int from = num(v(p, "start_year")), to = num(v(p, "end_year"));
        String lat = v(p, "lat1"), lng = v(p, "lng1");
        double radius = settings.optDouble("search_radius_km", 0);
        List<User> found = new ArrayList<>();
        for (User d : users.values()) {
            if (!isDriver(d) || !"active".equals(d.statut) || d.vehicleTypeId != vt) continue;
            int y = num(d.year);
            if (from > 1900 && to > 1900 && (y < from || y > to)) continue;
            long dist = distanceM(lat, lng, d.lat, d.lng);
            if (radius > 0 && dist > radius * 1000) continue;
            found.add(d);
        }
        found.sort((a, b) -> Long.compare(distanceM(lat, lng, a.lat, a.lng), distanceM(lat, lng, b.lat, b.lng)));
        if (type == null || found.isEmpty()) return fail("No partner found");
        JSONArray arr = new JSONArray();
        for (User d : found) {
            arr.put(o("id", d.id, "nom", d.nom, "prenom", d.prenom, "phone", d.phone, "email", d.email, "online", d.online,
                    "photo", d.photo, "idVehicule", d.idVehicule, "brand", d.brand, "model", d.model, "color", d.color,
                    "numberplate", d.numberplate, "moyenne", average(d.id), "passenger", d.passenger,
                    "total_job_done", "" + jobsDone(d.id), "year", d.year));
        }
        return ok("pay_price", type.optString("base_price", "0"), "gst", gstPercent(), "arr", arr);
    }

    Object setRequete(Map<String, String> p) throws JSONException {
        User u = userOf(p, "user_id", "id_user_app");
        if (u == null) return fail("Unknown user");
        String pay = v(p, "id_payment", "payment_id"), orderId = v(p, "razorpay_orderId", "razorpay_order_id");
        for (Ride r : rides.values()) {
            if (!pay.isEmpty() && pay.equals(r.advancePaymentId)) return ok("id", "" + r.id);
        }
        User d = userOf(p, "id_conducteur");
        int vt = num(v(p, "vehicle_id"));
        JSONObject type = vehicleType(vt), plan = plan(num(v(p, "plan_id")));
        if (d == null || !isDriver(d)) return fail("Unknown partner");
        if (type == null) return fail("Unknown vehicle type");
        if (plan == null && !v(p, "plan_id").isEmpty()) return fail("Unknown plan");
        BigDecimal cout = dec(v(p, "cout")), withGst = dec(v(p, "with_gst"));
        if (cout == null || withGst == null || cout.signum() <= 0) return fail("Invalid amount");
        long start = num(v(p, "start_date"));
        if (start <= 0) return fail("Invalid start date");
        if (pay.isEmpty()) return fail("Missing payment id");
        Order ord = orders.get(orderId);
        String err = settle(ord, u.id, null, pay, v(p, "razorpay_signature"), "booking");
        if (err != null) return fail(err);
        BigDecimal advance = ord.amount;
        Ride r = new Ride();
        r.id = nextRideId++;
        r.userId = u.id; r.driverId = d.id; r.vehicleTypeId = vt; r.planId = num(v(p, "plan_id")); r.stateId = num(v(p, "state_id"));
        r.planName = v(p, "plan_name").isEmpty() && plan != null ? plan.optString("libelle") : v(p, "plan_name");
        r.departName = v(p, "depart_name"); r.destinationName = v(p, "destination_name");
        r.lat = v(p, "lat2"); r.lng = v(p, "lng2"); r.hours = v(p, "hours"); r.startYear = v(p, "start_year");
        r.startDate = start;
        int hours = num(r.hours) > 0 ? num(r.hours) : plan == null ? 0 : plan.optInt("hours");
        r.endDate = hours > 0 ? start + hours * 3600L : 0;
        r.cout = cout; r.withGst = withGst; r.gstPercent = dec(gstPercent()); r.advance = advance;
        r.advancePaymentId = pay; r.advanceOrderId = orderId; r.creer = now(); r.userName = (u.prenom + " " + u.nom).trim();
        String img = v(p, "image");
        if (!img.isEmpty()) {
            try {
                files.put("signatures/sign_" + r.id + ".png", Base64.getMimeDecoder().decode(img));
                r.signature = "sign_" + r.id + ".png";
            } catch (IllegalArgumentException e) {
                return fail("Invalid signature image");
            }
        }
        rides.put(r.id, r);
        return ok("id", "" + r.id);
    }

    Object taxis(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (User d : users.values()) {
            if (!isDriver(d) || !"yes".equals(d.online) || d.lat.isEmpty()) continue;
            JSONObject t = vehicleType(d.vehicleTypeId);
            arr.put(o("id", "" + d.id, "latitude", d.lat, "longitude", d.lng, "title", t == null ? "" : t.optString("libelle"),
                    "description", (d.brand + " " + d.model + " " + d.numberplate).trim(), "status", "new"));
        }
        return arr.length() == 0 ? fail("No machine nearby") : ok("arr", arr);
    }

    Object states(Map<String, String> p) throws JSONException {
        JSONObject msg = o("etat", "1");
        JSONArray ss = seed.optJSONArray("states");
        int n = 0;
        for (int i = 0; ss != null && i < ss.length(); i++) {
            JSONObject s = ss.getJSONObject(i);
            if (s.optBoolean("active", true)) put(msg, "" + n++, o("id", s.getInt("id"), "title", s.optString("title")));
        }
        return n == 0 ? o("msg", o("etat", "0")) : o("msg", msg);
    }

    Object userRides(Map<String, String> p) {
        User u = userOf(p, "id_user_app", "user_id", "id_user", "userid");
        if (u == null) return fail("Unknown user");
        String st = v(p, "statut", "status").toLowerCase(Locale.US).replace("onride", "on ride").replace("_", " ");
        if (st.startsWith("ride") && st.length() > 4) st = st.substring(4).trim().replace("onride", "on ride");
        if (st.equals("cancelled")) st = "canceled";
        JSONArray arr = new JSONArray();
        List<Ride> list = new ArrayList<>(rides.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Ride r = list.get(i);
            boolean match = st.isEmpty() || st.equals("all") || st.equals(r.statut) || (st.equals("canceled") && r.statut.equals("rejected"));
            if (r.userId == u.id && match) arr.put(rideJson(r));
        }
        return arr.length() == 0 ? fail("No booking found") : ok("arr", arr);
    }

    Object driverUpdate(Map<String, String> p) {
        int id = num(v(p, "id_ride", "ride_id"));
        Ride r = rides.get(id);
        if (r == null) return fail("Unknown booking");
        String action = v(p, "statut", "action");
        if (!v(p, "id_driver").isEmpty() && users.get(num(v(p, "id_driver"))) != null && isDriver(users.get(num(v(p, "id_driver"))))) {
            r.driverId = num(v(p, "id_driver"));
        }
        if (action.equals("cash_received")) {
            if (!confirmCashReceived(id)) return fail("The booking is not paid in cash");
        } else if (action.isEmpty() || action.equals("next")) {
            advanceRide(id);
        } else if (java.util.Arrays.asList("new", "confirmed", "on ride", "completed", "rejected").contains(action)) {
            setRideStatus(id, action);
        } else {
            return fail("Unknown status " + action);
        }
        return ok("id", "" + r.id, "statut", r.statut, "id_conducteur", "" + r.driverId, "statut_paiement", r.paid);
    }

    Object agreement(Map<String, String> p) {
        Ride r = rides.get(num(v(p, "id")));
        if (r == null) return "<h2>Agreement</h2><p>No booking found.</p>";
        User c = users.get(r.userId), d = users.get(r.driverId);
        JSONObject t = vehicleType(r.vehicleTypeId);
        String df = "dd/MM/yyyy HH:mm";
        return "<h2>Rental agreement, booking #" + r.id + "</h2>"
                + "<p>Customer: " + esc(c == null ? r.userName : c.prenom + " " + c.nom) + ", " + esc(c == null ? "" : c.phone) + "</p>"
                + "<p>Partner: " + esc(d == null ? "" : d.prenom + " " + d.nom) + ", <a href=\"tel:" + esc(d == null ? "" : d.phone) + "\">"
                + esc(d == null ? "" : d.phone) + "</a></p>"
                + "<p>Machine: " + esc(t == null ? "" : t.optString("libelle")) + " " + esc(d == null ? "" : d.numberplate) + "</p>"
                + "<p>Plan: " + esc(r.planName) + "; from " + new SimpleDateFormat(df, Locale.US).format(new Date(r.startDate * 1000))
                + (r.endDate == 0 ? "" : " to " + new SimpleDateFormat(df, Locale.US).format(new Date(r.endDate * 1000))) + "</p>"
                + "<p>Site: " + esc(r.departName) + ", " + esc(r.destinationName) + "</p>"
                + "<p>Amount: ₹ " + money(r.cout) + " + GST = ₹ " + money(r.withGst) + "; advance paid ₹ " + money(r.advance) + "</p>"
                + (seed.optJSONObject("pages") == null ? "" : seed.optJSONObject("pages").optString("terms"))
                + (r.signature.isEmpty() ? "" : "<p>Signed:<br><img src=\"/auth/api/images/signatures/" + esc(r.signature) + "\"></p>");
    }

    static String page(String body) {
        return body.startsWith("<html") ? body : "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- images

    /** Uploaded files, or a generated PNG for image names the seed refers to; null (404) otherwise. */
    byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/auth/api/images/")) {
            byte[] f = files.get(path.substring("/auth/api/images/".length()));
            if (f != null) return f;
        }
        if (name.isEmpty() || !(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) return null;
        boolean known = name.startsWith("logo") || seed.toString().contains("\"" + name + "\"");
        for (User u : users.values()) known |= name.equals(u.photo) && !files.containsKey("app_user/" + name);
        // A generated one-colour 16x16 square stands in for the picture. Its colour is the low 24
        // bits of the name's hash, so the same name always gives the same image.
        return known ? png(name.hashCode()) : null;
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            byte[] buf = new byte[4096];
            int n = def.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
