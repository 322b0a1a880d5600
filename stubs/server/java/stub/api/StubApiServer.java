/*
 * Serves a JSON HTTP API on loopback from one in-memory JSON tree, parsed from seed.json, where
 * resolveDates turns each "today+N" string into a real date when the server is built. Each request
 * goes to handle, which reads the body and query and then runs dispatch under the server's lock.
 * dispatch matches the path against the table that routes() fills and checks the Basic header and
 * the federation. It then finds the club, by id or, on the booking API, by federation club code.
 * For member routes it also checks the session token that login issued and, for SELF routes, that
 * the path names the caller. Handlers change the seed objects in place, so all changes are lost
 * when the process ends. Keys starting with '_' are dropped from replies by copy and view. Any
 * HttpError a handler throws becomes the status with an errors body. start must run before any
 * request. With port 0, getPort gives the bound port only after start.
 */
package stub.api;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the federation club system's REST API (the "clubbase" default API and the court
 * booking API), which can't be had here. Serves both on loopback: the default API under /api/,
 * the booking API under /booking/. Data lives in memory, seeded from seed.json (keys starting
 * with '_' stay on the server). Checks Basic credentials on every request and the member token
 * (x-clubbase-auth-token) where an endpoint needs a member.
 */
public class StubApiServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_CLUB_ID = "e6fd9432-283a-4337-8531-0beffc50983d";
    private static final long TOKEN_SECONDS = 86400;

    private final int requestedPort;
    private final JsonObject seed;
    private final String federation;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public StubApiServer(int port, Reader seedJson) {
        requestedPort = port;
        seed = new JsonParser().parse(seedJson).getAsJsonObject();
        resolveDates(seed);
        federation = seed.get("federation").getAsString();
        routes();
    }

    /** Seeded from the classpath resource seed.json. */
    public StubApiServer(int port) throws IOException {
        this(port, openSeed(null));
    }

    /** Reads seed.json from the given file path, or from the classpath when path is null. */
    public static Reader openSeed(String path) throws IOException {
        InputStream in = path != null ? new FileInputStream(path)
                : StubApiServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found on the classpath");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** Args: [port] [seed file]. Starts the server and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubApiServer s = new StubApiServer(port, openSeed(args.length > 1 ? args[1] : null));
        s.start();
        System.out.println("Stub club API on http://127.0.0.1:" + s.getPort() + "/api/ and /booking/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    private static final int PUBLIC = 0, MEMBER = 1, SELF = 2;

    private interface Handler {
        void handle(Call c) throws IOException;
    }

    private static class Route {
        final String method, api;
        final String[] segs;
        final int auth;
        final Handler handler;

        Route(String method, String api, String path, int auth, Handler handler) {
            this.method = method;
            this.api = api;
            this.segs = path.split("/");
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static class Session {
        JsonObject club, member;
        long expires;
    }

    /** One request: path wildcards, query, body and the resolved club and member. */
    private class Call {
        HttpExchange ex;
        List<String> args = new ArrayList<>();
        Map<String, List<String>> query = new HashMap<>();
        byte[] body;
        JsonObject club, me;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        JsonObject json() throws IOException {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new HttpError(400, "invalid_body");
        }
    }

    private static class HttpError extends IOException {
        final int status;

        HttpError(int status, String code) {
            super(code);
            this.status = status;
        }
    }

    private void routes() {
        String p = "federations/*/clubs/*";
        String m = p + "/members/*";
        add("POST", "api", p + "/auth_tokens", PUBLIC, this::login);
        add("POST", "api", p + "/password_reset", PUBLIC, this::resetPassword);
        add("GET", "api", p, PUBLIC, c -> send(c, 200, wrap("club", c.club.getAsJsonObject("club"))));
        add("GET", "api", "federations/*/clubs", PUBLIC, this::clubs);
        add("GET", "api", p + "/dashboard", PUBLIC, this::dashboard);
        add("GET", "api", m + "/dashboard", SELF, this::memberDashboard);
        add("GET", "api", "federations/*/news", PUBLIC, c -> newsPage(c, arr(seed, "federation_news")));
        add("GET", "api", "federations/*/news/*", PUBLIC, c -> article(c, arr(seed, "federation_news"), c.args.get(1)));
        add("GET", "api", p + "/news", PUBLIC, c -> newsPage(c, arr(c.club, "news")));
        add("GET", "api", p + "/news/*", PUBLIC, c -> article(c, concat(arr(c.club, "news"), arr(seed, "federation_news")), c.args.get(2)));
        add("GET", "api", m, MEMBER, c -> send(c, 200, wrap("club_member", view(member(c, c.args.get(2)), c.me))));
        add("PATCH", "api", m, SELF, this::patchMember);
        add("GET", "api", p + "/members", MEMBER, this::members);
        add("POST", "api", m + "/buddies", SELF, this::addBuddy);
        add("DELETE", "api", m + "/buddies/*", SELF, this::removeBuddy);
        add("GET", "api", m + "/buddies/*", SELF, c -> send(c, ids(c.me, "_buddies").contains(c.args.get(3)) ? 200 : 404, null));
        add("GET", "api", m + "/buddies", SELF, c -> buddyPage(c, byIds(c, ids(c.me, "_buddies"))));
        add("POST", "api", m + "/buddy_messages", SELF, this::buddyMessage);
        add("POST", "api", m + "/emails", SELF, c -> createContact(c, "emails", "email", "e-"));
        add("PATCH", "api", m + "/emails/*", SELF, c -> patchContact(c, "emails", "email", "email_address"));
        add("POST", "api", m + "/emails/*/confirmations", SELF, c -> confirm(c, "emails", "email"));
        add("POST", "api", m + "/phones", SELF, c -> createContact(c, "phones", "phone", "p-"));
        add("PATCH", "api", m + "/phones/*", SELF, c -> patchContact(c, "phones", "phone", "phone_number"));
        add("POST", "api", m + "/phones/*/confirmations", SELF, c -> confirm(c, "phones", "phone"));
        add("POST", "api", m + "/avatars", SELF, this::uploadAvatar);
        add("GET", "api", "avatars/*", PUBLIC, this::avatar);
        add("GET", "api", p + "/events", PUBLIC, this::events);
        add("GET", "api", p + "/events/*", PUBLIC, c -> send(c, 200, wrap("event", event(c, find(arr(c.club, "events"), c.args.get(2))))));
        add("GET", "api", m + "/events/favorites", SELF, this::favorites);
        add("POST", "api", m + "/events/*/favorites", SELF, c -> favorite(c, true));
        add("GET", "api", m + "/events/*/favorites", SELF, c -> send(c, ids(c.me, "_favorites").contains(c.args.get(3)) ? 200 : 404, null));
        add("DELETE", "api", m + "/events/*/favorites", SELF, c -> favorite(c, false));
        add("GET", "api", p + "/buddies", MEMBER, this::availableBuddies);
        add("GET", "api", p + "/sponsors", PUBLIC, c -> send(c, 200, wrap("sponsors", arr(c.club, "sponsors"))));
        add("GET", "booking", m, SELF, this::reservations);
        add("GET", "booking", p + "/availability", MEMBER, this::availability);
        add("POST", "booking", m + "/create", SELF, this::createBooking);
        add("DELETE", "booking", m + "/bookings/*", SELF, this::deleteBooking);
    }

    private void add(String method, String api, String path, int auth, Handler h) {
        routes.add(new Route(method, api, path, auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call();
            c.ex = ex;
            c.body = readAll(ex.getRequestBody());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    c.query.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            synchronized (this) {
                dispatch(c);
            }
        } catch (HttpError e) {
            send(ex, e.status, e.status == 404 && "not_found".equals(e.getMessage()) ? null : errors(e.getMessage(), null, null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, errors("internal_error", String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private void dispatch(Call c) throws IOException {
        String path = c.ex.getRequestURI().getPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String api = parts[0];
        Route route = null;
        boolean pathMatched = false;
        for (Route r : routes) {
            if (!r.api.equals(api) || r.segs.length != parts.length - 1) continue;
            List<String> args = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < r.segs.length && ok; i++) {
                String s = parts[i + 1];
                if (r.segs[i].equals("*")) args.add(decode(s));
                else ok = r.segs[i].equals(s);
            }
            if (!ok) continue;
            pathMatched = true;
            if (r.method.equals(c.ex.getRequestMethod())) {
                route = r;
                c.args = args;
                break;
            }
        }
        if (route == null) throw new HttpError(pathMatched ? 405 : 404, pathMatched ? "method_not_allowed" : "not_found");
        // Avatar images are fetched by image loaders, without the API credentials.
        if (!route.segs[0].equals("avatars") && !basicAuthOk(c.ex.getRequestHeaders().getFirst("Authorization"))) {
            c.ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"clubbase\"");
            throw new HttpError(401, "invalid_api_credentials");
        }
        if (route.segs[0].equals("federations") && !federation.equals(c.args.get(0))) throw new HttpError(404, "not_found");
        if (route.segs.length >= 4 && route.segs[2].equals("clubs")) {
            for (JsonElement e : arr(seed, "clubs")) {
                JsonObject club = e.getAsJsonObject().getAsJsonObject("club");
                String key = api.equals("booking") ? str(club, "federation_club_code") : str(club, "id");
                if (c.args.get(1).equals(key)) c.club = e.getAsJsonObject();
            }
            if (c.club == null) throw new HttpError(404, "not_found");
        }
        if (route.auth != PUBLIC) {
            Session s = sessions.get(c.ex.getRequestHeaders().getFirst("x-clubbase-auth-token"));
            if (s == null || s.expires < System.currentTimeMillis()) {
                c.ex.getResponseHeaders().set("WWW-Authenticate", "Token");
                throw new HttpError(401, "invalid_token");
            }
            if (s.club != c.club) throw new HttpError(403, "forbidden");
            c.me = s.member;
            if (route.auth == SELF) {
                String self = api.equals("booking") ? str(c.me, "federation_membership_number") : str(c.me, "id");
                if (!self.equals(c.args.get(2))) throw new HttpError(403, "forbidden");
            }
        }
        route.handler.handle(c);
    }

    private static boolean basicAuthOk(String header) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            // Only the form of the header is checked: any Base64 text holding a colon passes,
            // whatever the user name and password.
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).contains(":");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- auth

    private void login(Call c) throws IOException {
        JsonObject body = c.json();
        JsonObject member = byNumber(c.club, body);
        String password = str(body, "password");
        if (member == null || password == null || !password.equals(str(member, "_access_code"))) {
            send(c, 401, errors("invalid_federation_membership_number_or_password",
                    "Onjuist lidnummer of toegangscode", "password"));
            return;
        }
        Session s = new Session();
        s.club = c.club;
        s.member = member;
        s.expires = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String token = "tok-" + UUID.randomUUID();
        sessions.put(token, s);
        JsonObject who = new JsonObject();
        who.addProperty("id", str(member, "id"));
        who.addProperty("federation_membership_number", str(member, "federation_membership_number"));
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("expires_in", TOKEN_SECONDS);
        out.add("club_member", who);
        send(c, 200, out);
    }

    private void resetPassword(Call c) throws IOException {
        JsonObject member = byNumber(c.club, c.json());
        if (member == null) {
            send(c, 404, errors("unknown_membership_number", "Onbekend lidnummer", "federation_membership_number"));
            return;
        }
        String code = String.format(Locale.US, "%04d", (int) (Math.random() * 10000));
        member.addProperty("_access_code", code);
        // Stands in for the e-mail the real system sends.
        System.out.println("stub api: new access code for " + str(member, "federation_membership_number") + " is " + code);
        send(c, 201, null);
    }

    /** The member named by federation_membership_number or club_membership_number in the body. */
    private JsonObject byNumber(JsonObject club, JsonObject body) {
        String fed = str(body, "federation_membership_number"), own = str(body, "club_membership_number");
        for (JsonElement e : arr(club, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (fed != null && fed.equals(str(m, "federation_membership_number"))) return m;
            if (fed == null && own != null && own.equals(str(m, "_club_number"))) return m;
        }
        return null;
    }

    // ---------------------------------------------------------------- clubs, dashboards, news

    private void clubs(Call c) throws IOException {
        String pattern = lower(c.q("name_pattern")), hasApp = c.q("has_app");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : arr(seed, "clubs")) {
            JsonObject club = e.getAsJsonObject().getAsJsonObject("club");
            if (pattern != null && !lower(str(club, "name")).contains(pattern) && !lower(str(club, "city")).contains(pattern)) continue;
            if (hasApp != null && arr(club, "apps").size() == 0) continue;
            out.add(wrap("club", club));
        }
        JsonObject res = new JsonObject();
        res.add("clubs", page(c, out, 25, res, "page"));
        send(c, 200, res);
    }

    private void dashboard(Call c) throws IOException {
        JsonObject d = copy(c.club.getAsJsonObject("club"));
        List<JsonElement> upcoming = new ArrayList<>();
        String now = dateTime();
        for (JsonElement e : sorted(arr(c.club, "events"), "start_at", false)) {
            if (str(inner(e), "end_at").compareTo(now) >= 0) upcoming.add(wrap("event", event(c, inner(e))));
        }
        d.add("club_news", toArray(first(sorted(arr(c.club, "news"), "published_at", true), 3)));
        d.add("club_events", toArray(first(upcoming, 3)));
        d.add("federation_news", toArray(first(sorted(arr(seed, "federation_news"), "published_at", true), 3)));
        d.add("federation_events", new JsonArray());
        send(c, 200, wrap("dashboard", d));
    }

    private void memberDashboard(Call c) throws IOException {
        JsonObject m = view(c.me, c.me);
        m.add("favorite_club_events", toArray(favoriteEvents(c)));
        send(c, 200, wrap("club_member", m));
    }

    private void newsPage(Call c, JsonArray news) throws IOException {
        JsonObject res = new JsonObject();
        res.add("news", page(c, sorted(news, "published_at", true), 20, res, "page"));
        send(c, 200, res);
    }

    private void article(Call c, JsonArray news, String id) throws IOException {
        send(c, 200, wrap("article", find(news, id)));
    }

    // ---------------------------------------------------------------- members and buddies

    private void members(Call c) throws IOException {
        String pattern = lower(c.q("name_pattern")), numbers = c.q("federation_membership_numbers");
        List<String> wanted = numbers == null ? null : java.util.Arrays.asList(numbers.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(c.club, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (pattern != null && !lower(displayName(m)).contains(pattern)) continue;
            if (wanted != null && !wanted.contains(str(m, "federation_membership_number"))) continue;
            out.add(wrap("club_member", view(m, c.me)));
        }
        send(c, 200, wrap("club_members", out));
    }

    private void patchMember(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject("club_member");
        if (body == null) throw new HttpError(422, "club_member_missing");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().equals("buddy_preferences") && e.getValue().isJsonObject()) {
                JsonObject prefs = c.me.getAsJsonObject("buddy_preferences");
                if (prefs == null) c.me.add("buddy_preferences", prefs = new JsonObject());
                for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet()) {
                    if (p.getKey().equals("availability") && p.getValue().isJsonPrimitive() && p.getValue().getAsString().equals("dontcare")) {
                        prefs.add("availability", JsonNull.INSTANCE);
                    } else {
                        prefs.add(p.getKey(), p.getValue());
                    }
                }
            } else if (!e.getKey().startsWith("_") && !e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                c.me.add(e.getKey(), e.getValue());
            }
        }
        send(c, 204, null);
    }

    private void addBuddy(Call c) throws IOException {
        JsonObject other = member(c, c.q("invitee_member_id"));
        JsonArray mine = arr(c.me, "_buddies");
        if (other == c.me || ids(c.me, "_buddies").contains(str(other, "id"))) throw new HttpError(422, "already_buddy");
        mine.add(new JsonPrimitive(str(other, "id")));
        send(c, 201, null);
    }

    private void removeBuddy(Call c) throws IOException {
        member(c, c.args.get(3));
        JsonArray mine = arr(c.me, "_buddies");
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getAsString().equals(c.args.get(3))) {
                mine.remove(i);
                send(c, 204, null);
                return;
            }
        }
        throw new HttpError(422, "not_a_buddy");
    }

    private void buddyMessage(Call c) throws IOException {
        JsonObject msg = c.json().getAsJsonObject("message");
        if (msg == null || str(msg, "message") == null || str(msg, "message").trim().isEmpty()) throw new HttpError(422, "message_missing");
        JsonObject to = member(c, str(msg, "club_member_id"));
        if (!c.me.has("_messages")) c.me.add("_messages", new JsonArray());
        msg.addProperty("to", str(to, "id"));
        msg.addProperty("sent_at", dateTime());
        c.me.getAsJsonArray("_messages").add(msg);
        send(c, 201, null);
    }

    private void availableBuddies(Call c) throws IOException {
        String day = c.q("availability"), today = date(0);
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : arr(c.club, "members")) {
            JsonObject m = e.getAsJsonObject(), bp = m.getAsJsonObject("buddy_preferences");
            if (m == c.me || bp == null || !is(bp, "available_as_buddy", true)) continue;
            String until = str(bp, "active_until"), avail = str(bp, "availability");
            if (until != null && until.compareTo(today) < 0) continue;
            if (day != null && avail != null && !avail.equals(day)
                    && !(avail.equals("weekend") && (day.equals("saturday") || day.equals("sunday")))
                    && !(avail.equals("weekdays") && !day.equals("saturday") && !day.equals("sunday"))) continue;
            out.add(e);
        }
        buddyPage(c, out);
    }

    private void buddyPage(Call c, List<JsonElement> members) throws IOException {
        List<JsonElement> wrapped = new ArrayList<>();
        for (JsonElement e : members) wrapped.add(wrap("club_member", view(e.getAsJsonObject(), c.me)));
        JsonObject res = new JsonObject();
        res.add("buddies", page(c, wrapped, 20, res, "pagingInfo"));
        res.add("paging_info", res.get("pagingInfo"));
        send(c, 200, res);
    }

    private List<JsonElement> byIds(Call c, List<String> ids) throws IOException {
        List<JsonElement> out = new ArrayList<>();
        for (String id : ids) out.add(member(c, id));
        return out;
    }

    // ---------------------------------------------------------------- e-mails, phones, avatar

    private void createContact(Call c, String list, String key, String prefix) throws IOException {
        JsonObject in = c.json().getAsJsonObject(key);
        String valueKey = key.equals("email") ? "email_address" : "phone_number";
        if (in == null || str(in, valueKey) == null || str(in, valueKey).trim().isEmpty()) throw new HttpError(422, valueKey + "_missing");
        JsonObject item = new JsonObject();
        String id = prefix + (nextId++);
        item.addProperty("id", id);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) item.add(e.getKey(), e.getValue());
        }
        if (!item.has("secret")) item.addProperty("secret", true);
        item.addProperty("verified", false);
        item.addProperty("verification_expired", false);
        if (!c.me.has(list)) c.me.add(list, new JsonArray());
        c.me.getAsJsonArray(list).add(wrap(key, item));
        String path = c.ex.getRequestURI().getPath().replaceAll("/+$", "");
        c.ex.getResponseHeaders().set("Location", "http://" + c.ex.getRequestHeaders().getFirst("Host") + path + "/" + id);
        send(c, 201, wrap(key, item));
    }

    private void patchContact(Call c, String list, String key, String valueKey) throws IOException {
        JsonObject item = find(arr(c.me, list), c.args.get(3));
        JsonObject in = c.json().getAsJsonObject(key);
        if (in == null) throw new HttpError(422, key + "_missing");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getKey().equals("id") || e.getValue().isJsonNull()) continue;
            if (e.getKey().equals(valueKey) && !e.getValue().equals(item.get(valueKey))) {
                item.addProperty("verified", false);
                item.addProperty("verification_expired", false);
            }
            item.add(e.getKey(), e.getValue());
        }
        send(c, 204, null);
    }

    private void confirm(Call c, String list, String key) throws IOException {
        JsonObject item = find(arr(c.me, list), c.args.get(3));
        if (is(item, "verified", true)) throw new HttpError(422, "already_verified");
        item.addProperty("verification_expired", false);
        // Stands in for the link the real system sends.
        System.out.println("stub api: confirmation link sent for " + key + " " + str(item, key.equals("email") ? "email_address" : "phone_number"));
        send(c, 201, null);
    }

    private void uploadAvatar(Call c) throws IOException {
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new HttpError(415, "multipart_required");
        byte[] file = filePart(c.body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        if (file == null || file.length == 0) throw new HttpError(422, "file_missing");
        String name = str(c.me, "id") + "-" + (nextId++) + ".jpg";
        avatars.put(name, file);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("url", "http://" + c.ex.getRequestHeaders().getFirst("Host") + "/api/avatars/" + name);
        avatar.addProperty("sortorder", 0);
        JsonArray assets = new JsonArray();
        assets.add(wrap("avatar", avatar));
        c.me.add("assets", assets);
        send(c, 201, null);
    }

    /** The content of the multipart part named "file". */
    private static byte[] filePart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int head = at + delim.length;
            int dataStart = indexOf(body, headEnd, head);
            int next = indexOf(body, delim, head);
            if (dataStart < 0 || next < 0) return null;
            String headers = new String(body, head, dataStart - head, StandardCharsets.ISO_8859_1).toLowerCase(Locale.US);
            if (headers.contains("name=\"file\"")) {
                int end = next - 2;
                byte[] out = new byte[Math.max(0, end - dataStart - 4)];
                System.arraycopy(body, dataStart + 4, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void avatar(Call c) throws IOException {
        byte[] data = avatars.get(c.args.get(0));
        if (data == null) throw new HttpError(404, "not_found");
        c.ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        c.ex.getResponseHeaders().set("Cache-Control", "no-store");
        c.ex.sendResponseHeaders(200, data.length);
        c.ex.getResponseBody().write(data);
    }

    // ---------------------------------------------------------------- events

    private void events(Call c) throws IOException {
        String tag = c.q("tags");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : sorted(arr(c.club, "events"), "start_at", false)) {
            if (tag == null || ids(inner(e), "tag_ids").contains(tag)) out.add(wrap("event", event(c, inner(e))));
        }
        JsonObject res = new JsonObject();
        res.add("club_events", page(c, out, 20, res, "page"));
        res.add("tags", arr(c.club, "tags"));
        send(c, 200, res);
    }

    private void favorites(Call c) throws IOException {
        JsonObject res = new JsonObject();
        res.add("tags", arr(c.club, "tags"));
        res.add("favorite_club_events", toArray(favoriteEvents(c)));
        send(c, 200, res);
    }

    private List<JsonElement> favoriteEvents(Call c) throws IOException {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : sorted(arr(c.club, "events"), "start_at", false)) {
            if (ids(c.me, "_favorites").contains(str(inner(e), "id"))) out.add(wrap("event", event(c, inner(e))));
        }
        return out;
    }

    private void favorite(Call c, boolean add) throws IOException {
        String id = str(find(arr(c.club, "events"), c.args.get(3)), "id");
        JsonArray favs = arr(c.me, "_favorites");
        int index = ids(c.me, "_favorites").indexOf(id);
        if (add) {
            if (index < 0) favs.add(new JsonPrimitive(id));
            send(c, 201, null);
        } else {
            if (index < 0) throw new HttpError(404, "not_found");
            favs.remove(index);
            send(c, 204, null);
        }
    }

    /** An event with its organizers joined in from the members. */
    private JsonObject event(Call c, JsonObject e) throws IOException {
        JsonObject out = copy(e);
        JsonArray organizers = new JsonArray();
        for (String id : ids(e, "_organizers")) {
            JsonObject m = member(c, id), brief = new JsonObject();
            for (String k : new String[]{"id", "federation_membership_number", "names", "assets"}) {
                if (m.has(k)) brief.add(k, m.get(k));
            }
            organizers.add(wrap("club_member", brief));
        }
        out.add("organizers", organizers);
        return out;
    }

    // ---------------------------------------------------------------- booking API

    private void reservations(Call c) throws IOException {
        String me = str(c.me, "federation_membership_number"), today = date(0);
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted(arr(c.club, "bookings"), "date", false)) {
            JsonObject b = e.getAsJsonObject();
            List<String> players = players(b);
            if (!players.contains(me) || str(b, "date").compareTo(today) < 0) continue;
            JsonObject court = court(c, b.get("_court").getAsLong()), courtOut = new JsonObject();
            for (String k : new String[]{"name", "type", "color"}) courtOut.add(k, court.get(k));
            JsonArray buddies = new JsonArray();
            for (String p : players) if (!p.equals(me) && buddies.size() < 3) buddies.add(new JsonPrimitive(p));
            JsonObject o = new JsonObject();
            o.addProperty("Id", str(b, "Id"));
            o.addProperty("date", str(b, "date") + "T00:00:00");
            o.addProperty("starttime", str(b, "starttime"));
            o.addProperty("endtime", str(b, "endtime"));
            o.add("court", courtOut);
            o.add("buddies", buddies);
            o.addProperty("removable", me.equals(str(b, "_member")));
            out.add(o);
        }
        send(c, 200, out);
    }

    private void availability(Call c) throws IOException {
        String day = c.q("date");
        List<String> people = new ArrayList<>();
        people.add(c.q("memberfedcode"));
        if (!str(c.me, "federation_membership_number").equals(people.get(0))) throw new HttpError(403, "forbidden");
        if (c.query.containsKey("buddy")) people.addAll(c.query.get("buddy"));
        checkBooking(c, day, people);
        JsonArray courts = new JsonArray();
        for (JsonElement e : arr(c.club, "courts")) {
            JsonObject court = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"id", "number", "name", "type", "color"}) o.add(k, court.get(k));
            JsonArray slots = new JsonArray();
            for (int[] s : freeSlots(c, court, day, people)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("starttime", hhmm(s[0]));
                slot.addProperty("endtime", hhmm(s[1]));
                slots.add(slot);
            }
            o.add("slots", slots);
            courts.add(o);
        }
        send(c, 200, wrap("courts", courts));
    }

    private void createBooking(Call c) throws IOException {
        JsonObject req = c.json();
        String me = str(c.me, "federation_membership_number");
        if (!me.equals(str(req, "MemberFedcode")) || !str(c.club.getAsJsonObject("club"), "federation_club_code").equals(str(req, "ClubFedcode"))) {
            throw new HttpError(422, "member_or_club_mismatch");
        }
        List<String> people = new ArrayList<>();
        people.add(me);
        if (req.has("Buddies") && req.get("Buddies").isJsonArray()) {
            for (JsonElement b : req.getAsJsonArray("Buddies")) people.add(b.getAsString());
        }
        String day = str(req, "Date");
        checkBooking(c, day, people);
        JsonObject court;
        try {
            court = court(c, Long.parseLong(str(req, "Court")));
        } catch (NumberFormatException | NullPointerException e) {
            throw new HttpError(422, "invalid_court");
        }
        int start = minutes(str(req, "StartTime")), end = minutes(str(req, "EndTime"));
        boolean free = false;
        for (int[] s : freeSlots(c, court, day, people)) free |= s[0] == start && s[1] == end;
        if (!free) throw new HttpError(409, "slot_not_available");
        JsonObject b = new JsonObject();
        String id = "b-" + (nextId++);
        b.addProperty("Id", id);
        b.add("_court", court.get("id"));
        b.addProperty("_member", me);
        b.addProperty("date", day);
        b.addProperty("starttime", hhmm(start));
        b.addProperty("endtime", hhmm(end));
        b.add("buddies", toArray(toPrimitives(people.subList(1, people.size()))));
        arr(c.club, "bookings").add(b);
        send(c, 201, wrap("Id", new JsonPrimitive(id)));
    }

    private void deleteBooking(Call c) throws IOException {
        JsonArray bookings = arr(c.club, "bookings");
        for (int i = 0; i < bookings.size(); i++) {
            JsonObject b = bookings.get(i).getAsJsonObject();
            if (!c.args.get(3).equals(str(b, "Id"))) continue;
            if (!str(c.me, "federation_membership_number").equals(str(b, "_member"))) throw new HttpError(403, "not_your_booking");
            bookings.remove(i);
            send(c, 200, null);
            return;
        }
        throw new HttpError(404, "not_found");
    }

    /** Validates a booking date and party: known members, no one twice, at most three buddies, not in the past. */
    private void checkBooking(Call c, String day, List<String> people) throws IOException {
        if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) throw new HttpError(422, "invalid_date");
        if (day.compareTo(date(0)) < 0) throw new HttpError(422, "date_in_past");
        if (people.size() > 4) throw new HttpError(422, "too_many_buddies");
        for (int i = 0; i < people.size(); i++) {
            String fed = people.get(i);
            boolean known = false;
            for (JsonElement e : arr(c.club, "members")) known |= fed != null && fed.equals(str(e.getAsJsonObject(), "federation_membership_number"));
            if (!known || people.indexOf(fed) != i) throw new HttpError(422, "invalid_member");
        }
    }

    /** Slots of a court on a day, minus those overlapping a booking of that court or of any player. */
    private List<int[]> freeSlots(Call c, JsonObject court, String day, List<String> people) {
        List<int[]> out = new ArrayList<>();
        int step = court.has("_minutes") ? court.get("_minutes").getAsInt() : 60;
        int close = minutes(str(court, "_close"));
        int now = day.equals(date(0)) ? minutes(new SimpleDateFormat("HH:mm", Locale.US).format(new java.util.Date())) : -1;
        for (int s = minutes(str(court, "_open")); s + step <= close; s += step) {
            boolean free = s > now;
            for (JsonElement e : arr(c.club, "bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (!day.equals(str(b, "date"))) continue;
                boolean overlaps = s < minutes(str(b, "endtime")) && minutes(str(b, "starttime")) < s + step;
                boolean shared = b.get("_court").getAsLong() == court.get("id").getAsLong()
                        || !Collections.disjoint(players(b), people);
                if (overlaps && shared) free = false;
            }
            if (free) out.add(new int[]{s, s + step});
        }
        return out;
    }

    private static List<String> players(JsonObject booking) {
        List<String> out = new ArrayList<>();
        out.add(str(booking, "_member"));
        out.addAll(ids(booking, "buddies"));
        return out;
    }

    private JsonObject court(Call c, long id) throws IOException {
        for (JsonElement e : arr(c.club, "courts")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new HttpError(422, "invalid_court");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject member(Call c, String id) throws IOException {
        for (JsonElement e : arr(c.club, "members")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new HttpError(404, "not_found");
    }

    /** A member as others see it: server keys dropped, and secret e-mails and phones hidden from others. */
    private static JsonObject view(JsonObject m, JsonObject viewer) {
        JsonObject out = copy(m);
        if (m == viewer) return out;
        for (String list : new String[]{"emails", "phones"}) {
            if (!out.has(list)) continue;
            JsonArray shown = new JsonArray();
            for (JsonElement e : out.getAsJsonArray(list)) {
                JsonObject item = inner(e);
                if (is(item, "secret", false)) shown.add(e);
            }
            out.add(list, shown);
        }
        return out;
    }

    private static String displayName(JsonObject m) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement n : arr(m, "names")) {
            JsonObject name = inner(n);
            for (String k : new String[]{"display_name", "first_name", "infix", "last_name"}) {
                if (str(name, k) != null) sb.append(str(name, k)).append(' ');
            }
        }
        return sb.toString();
    }

    /** Pages items by page_number/page_size and puts the paging object under pageKey in res. */
    private static JsonArray page(Call c, List<JsonElement> items, int defaultSize, JsonObject res, String pageKey) throws IOException {
        int number, size;
        try {
            number = c.q("page_number") == null ? 1 : Integer.parseInt(c.q("page_number"));
            size = c.q("page_size") == null ? defaultSize : Integer.parseInt(c.q("page_size"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "invalid_paging");
        }
        if (number < 1 || size < 1) throw new HttpError(400, "invalid_paging");
        JsonObject p = new JsonObject();
        p.addProperty("page_number", number);
        p.addProperty("page_size", size);
        p.addProperty("total_pages", (items.size() + size - 1) / size);
        p.addProperty("total_entries", items.size());
        res.add(pageKey, p);
        int from = Math.min(items.size(), (number - 1) * size);
        return toArray(items.subList(from, Math.min(items.size(), from + size)));
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonArray concat(JsonArray a, JsonArray b) {
        JsonArray out = new JsonArray();
        out.addAll(a);
        out.addAll(b);
        return out;
    }

    private static JsonArray toArray(List<JsonElement> items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) out.add(e);
        return out;
    }

    private static List<JsonElement> toPrimitives(List<String> values) {
        List<JsonElement> out = new ArrayList<>();
        for (String v : values) out.add(new JsonPrimitive(v));
        return out;
    }

    private static List<JsonElement> first(List<JsonElement> items, int n) {
        return items.subList(0, Math.min(n, items.size()));
    }

    /** The wrapped items (single-key wrappers), sorted on a string field of the inner object. */
    private static List<JsonElement> sorted(JsonArray items, final String key, boolean descending) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : items) out.add(e);
        Comparator<JsonElement> cmp = Comparator.comparing(e -> String.valueOf(str(inner(e), key)));
        Collections.sort(out, descending ? cmp.reversed() : cmp);
        return out;
    }

    /** The object inside a single-key wrapper, or the object itself when it is no wrapper. */
    private static JsonObject inner(JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        if (o.entrySet().size() == 1) {
            JsonElement v = o.entrySet().iterator().next().getValue();
            if (v.isJsonObject()) return v.getAsJsonObject();
        }
        return o;
    }

    private static JsonObject find(JsonArray items, String id) throws IOException {
        for (JsonElement e : items) {
            if (id != null && id.equals(str(inner(e), "id"))) return inner(e);
        }
        throw new HttpError(404, "not_found");
    }

    private static List<String> ids(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** Shallow copy without the server-only keys (those starting with '_'). */
    private static JsonObject copy(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject errors(String code, String message, String parameter) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message != null ? message : code.replace('_', ' '));
        if (parameter != null) error.addProperty("parameter", parameter);
        JsonArray list = new JsonArray();
        list.add(wrap("error", error));
        return wrap("errors", list);
    }

    private static boolean is(JsonObject o, String key, boolean value) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean() == value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String date(int daysFromToday) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    /** Now in UTC, the way the app reads start_at and published_at. */
    private static String dateTime() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    /** Turns seed strings "today+N..." into the date N days from today followed by the rest. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^today([+-]\\d+)?(.*)$").matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(date(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))) + m.group(2));
        }
        return e;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void send(Call c, int status, JsonElement body) throws IOException {
        send(c.ex, status, body);
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
