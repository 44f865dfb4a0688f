package server;

import com.timeformat.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A small working replacement for the app's server, which can't be had here: accounts with hashed
 * passwords, login tokens, keep-alive data, each account's synced todos, sub-todos, pomos, todo
 * order and goal preferences, invitation codes, and support tickets with their attachments, all
 * in memory. It answers in the JSON that the app's response classes read, on 127.0.0.1 only.
 * Coupon redemption is billing: it is always refused. Google sign-in can't be verified here: an
 * id token is taken as the Google account's identity.
 *
 * Start it alone with {@code main} (port as the first argument, 8080 by default), or from a test
 * with {@link #start(int)}.
 */
public final class LocalServer {

    private static final String[] SYNCED_KINDS = {"todos", "sub_todos", "pomos"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final Map<String, Account> guestsById = new ConcurrentHashMap<>();
    private final Map<String, String> connectTokens = new ConcurrentHashMap<>();
    private final Map<String, String> ticketTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> attachments = new ConcurrentHashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private HttpServer http;

    /** One user's account and synced data. */
    private static final class Account {
        String id = UUID.randomUUID().toString();
        String username;
        String email;
        String name;
        String salt;
        String passwordHash;
        String googleId;
        String registerTime;
        String invitationCode;
        String jwt;
        /** kind -> uuid -> object, each with the server time it was last written. */
        final Map<String, Map<String, Stored>> objects = new HashMap<>();
        Stored todoOrder;
        final Map<String, Stored> preferences = new HashMap<>();
    }

    private static final class Stored {
        final JsonElement value;
        final long writtenAt;

        Stored(JsonElement value, long writtenAt) {
            this.value = value;
            this.writtenAt = writtenAt;
        }
    }

    /** A request refused with an HTTP status and the app's error shape. */
    private static final class Refusal extends Exception {
        final int status;
        final JsonObject body;

        Refusal(int status, String code, String path, String type, String message) {
            this.status = status;
            body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("message", message);
            JsonArray errors = new JsonArray();
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            error.addProperty("path", path);
            error.addProperty("type", type);
            errors.add(error);
            body.add("errors", errors);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Listening on " + server.getAddress());
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public synchronized LocalServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The base address a client points at, such as http://127.0.0.1:8080. */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** An object synced by any account, or null. */
    public synchronized JsonObject getSyncedObject(String kind, String uuid) {
        for (Account account : accountsById.values()) {
            Map<String, Stored> stored = account.objects.get(kind);
            if (stored != null && stored.containsKey(uuid)) {
                return stored.get(uuid).value.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many objects of a kind all accounts have synced. */
    public synchronized int countSynced(String kind) {
        int count = 0;
        for (Account account : accountsById.values()) {
            count += account.objects.containsKey(kind) ? account.objects.get(kind).size() : 0;
        }
        return count;
    }

    /** The tickets received so far, as their JSON. */
    public synchronized List<JsonObject> getTickets() {
        return new ArrayList<>(tickets);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body;
        } catch (RuntimeException e) {
            status = 400;
            answer = new Refusal(400, "bad_request", null, "invalid", String.valueOf(e.getMessage())).body;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, HttpExchange exchange)
            throws IOException, Refusal {
        switch (method + " " + path) {
            case "GET /api/ping":
                return new JsonObject();
            case "POST /api/account/register":
                return register(body(exchange));
            case "POST /api/account/login":
                return login(body(exchange));
            case "POST /api/account/password/reset":
                return resetPassword(body(exchange));
            case "GET /api/account/keep_alive":
                // A logged-out caller (feedback) gets a guest session, good for a ticket token.
                return keepAlive(exchange.getRequestHeaders().containsKey("Authorization")
                        ? account(exchange) : guest());
            case "GET /api/account/google/check":
                return new JsonObject();
            case "POST /api/account/google/login":
                return googleLogin(body(exchange));
            case "POST /api/account/google/connect":
                return googleConnect(body(exchange));
            case "GET /api/invitation":
                return invitation(account(exchange));
            case "POST /api/coupons/redeem":
                account(exchange);
                throw new Refusal(402, "coupon_refused", "code", "invalid",
                        "Coupons can't be redeemed: no purchase is made here.");
            case "POST /api/sync":
                return sync(account(exchange), body(exchange), false);
            case "POST /api/sync/fast":
                return sync(account(exchange), body(exchange), true);
            case "POST /tickets/token":
                return ticketToken(body(exchange));
            case "POST /tickets/attachments":
                return upload(exchange);
            case "POST /tickets":
                return submitTicket(body(exchange));
            default:
                throw new Refusal(404, "not_found", null, "missing", "No such endpoint: " + path);
        }
    }

    private synchronized JsonObject register(JsonObject request) throws Refusal {
        String username = string(request, "username");
        String email = string(request, "email");
        String password = string(request, "password");
        if (username == null || username.isEmpty()) {
            throw new Refusal(422, "invalid", "username", "missing", "A username is required.");
        }
        if (!username.matches("[A-Za-z0-9_]+")) {
            throw new Refusal(422, "invalid", "username", "invalid", "Letters, numbers and _ only.");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(422, "invalid", "email", "invalid", "The e-mail address is invalid.");
        }
        if (password == null || password.length() < 6) {
            throw new Refusal(422, "invalid", "password", "invalid", "The password is too short.");
        }
        for (Account other : accountsById.values()) {
            if (username.equalsIgnoreCase(other.username)) {
                throw new Refusal(422, "invalid", "username", "already_exist", "The username is taken.");
            }
            if (email.equalsIgnoreCase(other.email)) {
                throw new Refusal(422, "invalid", "email", "already_exist", "The e-mail is taken.");
            }
        }
        Account account = newAccount(username, email);
        setPassword(account, password);
        String token = newToken(account);
        JsonObject response = accountJson(account);
        response.addProperty("token", token);
        return response;
    }

    private synchronized JsonObject login(JsonObject request) throws Refusal {
        String login = string(request, "email");
        String password = string(request, "password");
        for (Account account : accountsById.values()) {
            boolean named = login != null
                    && (login.equalsIgnoreCase(account.email) || login.equalsIgnoreCase(account.username));
            if (named && account.passwordHash != null
                    && account.passwordHash.equals(hash(password, account.salt))) {
                return loginResponse(account, newToken(account));
            }
        }
        throw new Refusal(401, "unauthorized", "password", "wrong", "Wrong account or password.");
    }

    private JsonObject resetPassword(JsonObject request) throws Refusal {
        String email = string(request, "email");
        for (Account account : accountsById.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                // No mail can be sent from here; the request is accepted as the server would.
                return new JsonObject();
            }
        }
        throw new Refusal(404, "not_found", "email", "invalid", "No account has this e-mail.");
    }

    private JsonObject keepAlive(Account account) {
        account.jwt = randomToken();
        JsonObject response = new JsonObject();
        response.addProperty("jwt", account.jwt);
        // No purchase can be made here, so the account has no pro expiry.
        response.add("pro_expires_time", null);
        response.addProperty("email", account.email);
        response.addProperty("username", account.username);
        response.addProperty("register_time", account.registerTime);
        response.addProperty("name", account.name);
        return response;
    }

    private synchronized JsonObject googleLogin(JsonObject request) throws Refusal {
        String idToken = string(request, "id_token");
        if (idToken == null || idToken.isEmpty()) {
            throw new Refusal(401, "unauthorized", "id_token", "missing", "No Google id token.");
        }
        for (Account account : accountsById.values()) {
            if (idToken.equals(account.googleId)) {
                return loginResponse(account, newToken(account));
            }
        }
        String connectToken = randomToken();
        connectTokens.put(connectToken, idToken);
        JsonObject response = new JsonObject();
        response.addProperty("connect_token", connectToken);
        return response;
    }

    private synchronized JsonObject googleConnect(JsonObject request) throws Refusal {
        String connectToken = String.valueOf(string(request, "connect_token"));
        String googleId = connectTokens.get(connectToken);
        if (googleId == null) {
            throw new Refusal(401, "unauthorized", "connect_token", "invalid", "The link has expired.");
        }
        String username = string(request, "username");
        Account account;
        if (username == null) {
            account = newAccount("google_" + Integer.toHexString(googleId.hashCode()), null);
        } else {
            account = null;
            for (Account other : accountsById.values()) {
                if (username.equalsIgnoreCase(other.username) || username.equalsIgnoreCase(other.email)) {
                    account = other;
                }
            }
            if (account == null || account.passwordHash == null
                    || !account.passwordHash.equals(hash(string(request, "password"), account.salt))) {
                throw new Refusal(401, "unauthorized", "password", "wrong", "Wrong account or password.");
            }
        }
        account.googleId = googleId;
        connectTokens.remove(connectToken);
        return loginResponse(account, newToken(account));
    }

    private synchronized JsonObject invitation(Account account) {
        if (account.invitationCode == null) {
            account.invitationCode = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase(Locale.US);
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", account.invitationCode);
        return response;
    }

    /**
     * Stores what the client sends (each object keyed by its uuid, the todo order and the
     * preferences when newer than the stored ones) and answers with everything written after the
     * client's last sync (or after fast_from), and the new last_sync.
     */
    private JsonObject sync(Account account, JsonObject request, boolean fast) {
        synchronized (account) {
            long now = System.currentTimeMillis();
            long since = TimeFormatUtils.toMillis(string(request, fast ? "fast_from" : "last_sync"));
            JsonObject sent = request.has("objects") && request.get("objects").isJsonObject()
                    ? request.getAsJsonObject("objects") : new JsonObject();
            for (String kind : SYNCED_KINDS) {
                if (sent.has(kind) && sent.get(kind).isJsonObject()) {
                    Map<String, Stored> stored = account.objects.computeIfAbsent(kind, k -> new HashMap<>());
                    for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject(kind).entrySet()) {
                        stored.put(entry.getKey(), new Stored(entry.getValue(), now));
                    }
                }
            }
            if (sent.has("todo_order") && sent.get("todo_order").isJsonObject()) {
                JsonObject order = sent.getAsJsonObject("todo_order");
                if (account.todoOrder == null || TimeFormatUtils.toMillis(string(order, "updated_at"))
                        >= TimeFormatUtils.toMillis(string(account.todoOrder.value.getAsJsonObject(), "updated_at"))) {
                    account.todoOrder = new Stored(order, now);
                }
            }
            if (sent.has("preferences") && sent.get("preferences").isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject("preferences").entrySet()) {
                    Stored old = account.preferences.get(entry.getKey());
                    if (old == null || TimeFormatUtils.toMillis(string(entry.getValue().getAsJsonObject(), "updated_at"))
                            > TimeFormatUtils.toMillis(string(old.value.getAsJsonObject(), "updated_at"))) {
                        account.preferences.put(entry.getKey(), new Stored(entry.getValue(), now));
                    }
                }
            }
            JsonObject objects = new JsonObject();
            for (String kind : SYNCED_KINDS) {
                objects.add(kind, changedSince(account.objects.get(kind), since));
            }
            if (account.todoOrder != null && account.todoOrder.writtenAt > since) {
                objects.add("todo_order", account.todoOrder.value);
            }
            objects.add("preferences", changedSince(account.preferences, since));
            JsonObject response = new JsonObject();
            response.add("objects", objects);
            response.addProperty("last_sync", TimeFormatUtils.formatTime(now));
            return response;
        }
    }

    private Account guest() {
        Account guest = new Account();
        guestsById.put(guest.id, guest);
        return guest;
    }

    private JsonObject ticketToken(JsonObject request) throws Refusal {
        String jwt = string(request, "jwt");
        List<Account> accounts = new ArrayList<>(accountsById.values());
        accounts.addAll(guestsById.values());
        for (Account account : accounts) {
            if (jwt != null && jwt.equals(account.jwt)) {
                String token = randomToken();
                ticketTokens.put(token, account.id);
                JsonObject response = new JsonObject();
                response.addProperty("token", token);
                return response;
            }
        }
        throw new Refusal(401, "unauthorized", "jwt", "invalid", "The session has expired.");
    }

    /** Takes the multipart parts named attachments[] and answers with their new ids. */
    private JsonObject upload(HttpExchange exchange) throws IOException, Refusal {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new Refusal(400, "bad_request", "attachments[]", "missing", "No multipart body.");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        JsonArray saved = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"attachments[]\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", UUID.randomUUID().toString());
            int nameAt = headers.indexOf("filename=\"");
            attachment.addProperty("file_name",
                    nameAt < 0 ? "" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10)));
            attachment.addProperty("size", content.length());
            attachments.put(attachment.get("id").getAsString(), attachment);
            saved.add(attachment);
        }
        if (saved.size() == 0) {
            throw new Refusal(400, "bad_request", "attachments[]", "missing", "No attachment.");
        }
        JsonObject response = new JsonObject();
        response.add("attachments", saved);
        return response;
    }

    private synchronized JsonObject submitTicket(JsonObject request) throws Refusal {
        if (!ticketTokens.containsKey(String.valueOf(string(request, "token")))) {
            throw new Refusal(401, "unauthorized", "token", "invalid", "The ticket token is invalid.");
        }
        String title = string(request, "title");
        if (title == null || title.trim().isEmpty()) {
            throw new Refusal(422, "invalid", "title", "missing", "A title is required.");
        }
        JsonArray ids = request.has("attachment_ids") ? request.getAsJsonArray("attachment_ids") : new JsonArray();
        JsonArray attached = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject attachment = attachments.get(id.getAsString());
            if (attachment == null) {
                throw new Refusal(422, "invalid", "attachment_ids", "invalid", "Unknown attachment.");
            }
            attached.add(attachment);
        }
        JsonObject ticket = request.deepCopy();
        ticket.add("attachments", attached);
        ticket.addProperty("id", UUID.randomUUID().toString());
        tickets.add(ticket);
        return ticket;
    }

    private Account newAccount(String username, String email) {
        Account account = new Account();
        account.username = username;
        account.email = email;
        account.name = username;
        account.registerTime = TimeFormatUtils.formatTime(System.currentTimeMillis());
        accountsById.put(account.id, account);
        return account;
    }

    private void setPassword(Account account, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = Base64.getEncoder().encodeToString(salt);
        account.passwordHash = hash(password, account.salt);
    }

    private String newToken(Account account) {
        String token = randomToken();
        accountsByToken.put(token, account);
        return token;
    }

    private JsonObject loginResponse(Account account, String token) {
        JsonObject response = new JsonObject();
        response.add("account", accountJson(account));
        response.addProperty("type", "password");
        response.addProperty("token", token);
        response.addProperty("created_at", TimeFormatUtils.formatTime(System.currentTimeMillis()));
        return response;
    }

    private JsonObject accountJson(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("username", account.username);
        json.addProperty("email", account.email);
        json.addProperty("name", account.name);
        json.addProperty("register_time", account.registerTime);
        return json;
    }

    private Account account(HttpExchange exchange) throws Refusal {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = header == null ? null : accountsByToken.get(header.replaceFirst("^Token ", ""));
        if (account == null) {
            throw new Refusal(401, "unauthorized", "token", "invalid", "The session has expired.");
        }
        return account;
    }

    private static JsonObject changedSince(Map<String, Stored> stored, long since) {
        JsonObject changed = new JsonObject();
        if (stored != null) {
            for (Map.Entry<String, Stored> entry : stored.entrySet()) {
                if (entry.getValue().writtenAt > since) {
                    changed.add(entry.getKey(), entry.getValue().value);
                }
            }
        }
        return changed;
    }

    /** A JSON body, or a form body whose keys ending in [] hold arrays. */
    private JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
                if (!form.has(key)) {
                    form.add(key, new JsonArray());
                }
                form.getAsJsonArray(key).add(value);
            } else {
                form.addProperty(key, value);
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String hash(String password, String salt) {
        if (password == null) {
            return "";
        }
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
