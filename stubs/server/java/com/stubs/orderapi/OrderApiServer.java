// Stands in for the outlet's order API (which can't be had here), for tests and the start example.
package com.stubs.orderapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * In-process HTTP server with the order API's endpoints, backed by one mutable JSON state that is
 * loaded from /orderapi-seed.json. All handlers and test hooks synchronize on the server object.
 */
public final class OrderApiServer {
    private static OrderApiServer instance;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String DENIED = "Authorization has been denied for this request.";
    private static final String OD = "api/orderdelivery/";
    /** Known paths (lower case): READS also answer GET, WRITES only POST. */
    private static final Set<String> READS = Set.of("api/outlet/profile", OD + "myorders", OD + "myorderdetails",
            OD + "myoldorderdetails", OD + "myordershistoryv2", OD + "outletmenu", OD + "bookedtablerequests", OD + "getprofile",
            OD + "getoutletworkinghours");
    private static final Set<String> WRITES = Set.of("oauth/token", "api/accounts/changepassword", "api/outlet/startservice",
            "api/outlet/stopservice", OD + "orderdelivered", OD + "oldorderdelivered", OD + "rejectorder", OD + "rejectoldorder",
            OD + "menutoggle", OD + "deletemenu", OD + "confirmtablerequest", OD + "rejecttablerequest", OD + "updateprofile",
            OD + "updateoutletworkinghours");

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject state = new JsonObject();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Thrown inside handlers; becomes the response (by default {"message": ...}) with the given status. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;
        ApiError(int status, String message) { this(status, message(message)); }
        ApiError(int status, JsonObject body) { super(body.toString()); this.status = status; this.body = body; }
    }

    private record Req(String method, String path, Map<String, String> query, String body, Headers headers) { }

    private OrderApiServer(HttpServer server) {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "order-api-stub");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits daemon status from the thread that calls start().
        Thread starter = new Thread(server::start, "order-api-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized OrderApiServer get() {
        if (instance != null) return instance;
        String configured = System.getProperty("api.base.url");
        int port = 0;
        if (configured != null && !configured.isBlank()) port = Math.max(URI.create(configured.trim()).getPort(), 0);
        HttpServer http;
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            } catch (BindException e) {
                // e.g. another classloader's copy already holds the port: take a free one instead.
                System.err.println("OrderApiServer: port " + port + " busy, using a free port");
                http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("OrderApiServer could not start", e);
        }
        instance = new OrderApiServer(http);
        if (port == 0 || http.getAddress().getPort() != port) System.setProperty("api.base.url", instance.baseUrl);
        return instance;
    }

    public String baseUrl() { return baseUrl; }

    // ---------------------------------------------------------------- test hooks

    /** Reloads the seed into the same root object (state() keeps returning it); clears request counts, keeps tokens. */
    public synchronized void reset() {
        JsonObject seed;
        try (InputStream in = OrderApiServer.class.getResourceAsStream("/orderapi-seed.json")) {
            if (in == null) throw new IllegalStateException("orderapi-seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read orderapi-seed.json", e);
        }
        for (String key : new HashSet<>(state.keySet())) state.remove(key);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) state.add(e.getKey(), e.getValue());
        for (JsonElement o : state.getAsJsonArray("orders")) complete(o.getAsJsonObject());
        for (JsonElement o : state.getAsJsonArray("history")) complete(o.getAsJsonObject());
        hits.clear();
    }

    /** Adds a NEW open order ("1" delivery, "2" pickup) and returns its detail object. */
    public synchronized JsonObject addOrder(String deliveryOption) {
        if (!"1".equals(deliveryOption) && !"2".equals(deliveryOption))
            throw new IllegalArgumentException("deliveryOption must be \"1\" or \"2\"");
        int id = Math.max(maxId(state.getAsJsonArray("orders")), maxId(state.getAsJsonArray("history"))) + 1;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderId", "ORD" + (10400 + id));
        o.addProperty("isNeworOld", "NEW");
        o.addProperty("orderDate", LocalDateTime.now(ZoneOffset.UTC).format(STAMP));
        o.addProperty("orderDeliveryOption", deliveryOption);
        if ("1".equals(deliveryOption))
            o.addProperty("deliveryCharges", money(dec(state.getAsJsonObject("deliveryProfile").get("deliveryCharges"))));
        o.addProperty("transactionId", "TXN-" + (80000 + id));
        o.add("paymentStatus", obj("paymentMode", "Card", "paymentStatus", "Paid", "orderStatusText", "New", "orderStatus", "New"));
        o.add("customerDetails", obj("customerName", "Test Customer " + id, "customerType", "Guest",
                "mobile", "0400 333 " + id, "email", "customer" + id + "@example.com",
                "address", "1".equals(deliveryOption) ? id + " Test Street, Bayside" : ""));
        JsonObject pick = obj("name", "Cheese", "price", "1.00");
        pick.addProperty("id", 311);
        JsonObject group = obj("name", "Extras", "displayOrder", "1");
        group.addProperty("id", 31);
        group.add("addonsSelected", arr(pick));
        JsonObject item = obj("restaurantMenuItemId", "202", "restaurantMenuItemName", "Beef Burger",
                "unitsOrdered", "1", "unitPrice", "12.50");
        item.addProperty("id", id * 100 + 1);
        item.add("addons", arr(group));
        o.add("orderDetails", arr(item));
        o.add("taxesList", arr(obj("taxName", "GST", "taxRate", "10")));
        complete(o);
        state.getAsJsonArray("orders").add(o);
        return o;
    }

    /** Removes an open order without putting it into history (no-op when absent). */
    public synchronized void dropOrder(int id) {
        JsonArray orders = state.getAsJsonArray("orders");
        int i = indexOf(orders, id);
        if (i >= 0) orders.remove(i);
    }

    /** Adds a Pending booking at the front of the list (newest first) and returns it. */
    public synchronized JsonObject addBooking(String customerName) {
        JsonArray bookings = state.getAsJsonArray("bookings");
        int id = maxId(bookings) + 1;
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("customerName", customerName);
        b.addProperty("mobile", "0400 444 " + id);
        b.addProperty("bookingDate", "2026-12-22");
        b.addProperty("bookingTime", "19:00");
        b.addProperty("noOfGuests", 2);
        b.addProperty("note", "");
        b.addProperty("status", "Pending");
        bookings.asList().add(0, b);
        return b;
    }

    /** The live state (account, outlet, orders, history, menu, bookings, deliveryProfile, workingHours). */
    public synchronized JsonObject state() { return state; }

    public synchronized String password() { return state.getAsJsonObject("account").get("password").getAsString(); }

    /** Requests (any method, any outcome) whose normalised path ends with the suffix, since the last reset. */
    public synchronized int requestCount(String pathSuffix) {
        String s = pathSuffix.toLowerCase().replaceAll("/+", "/");
        int n = 0;
        for (Map.Entry<String, Integer> e : hits.entrySet()) if (e.getKey().toLowerCase().endsWith(s)) n += e.getValue();
        return n;
    }

    /** Extra: a valid access token without an HTTP login, e.g. to put into the app's preferences. */
    public synchronized String issueToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.add(token);
        return token;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            // From the raw target: java.net.URI would read "//api/..." as a host name.
            String target = ex.getRequestURI().toString().replaceFirst("^[A-Za-z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8)
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> query = form(q < 0 ? null : target.substring(q + 1));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod().toUpperCase(), path, query, body, ex.getRequestHeaders());
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
                out = route(req);
            }
        } catch (ApiError e) {
            status = e.status;
            out = e.body;
        } catch (RuntimeException e) {
            status = 500;
            out = message("Internal error: " + e);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonElement route(Req r) {
        String p = r.path().toLowerCase();
        boolean read = READS.contains(p);
        if (!read && !WRITES.contains(p)) throw new ApiError(404, "Not found.");
        if (!r.method().equals("POST") && !(read && r.method().equals("GET"))) throw new ApiError(405, "Method not allowed.");
        if (p.equals("oauth/token")) return login(r);
        if (p.equals("api/outlet/profile")) {
            if (!state.getAsJsonObject("account").get("client_id").getAsString().equals(r.headers().getFirst("client_id")))
                throw new ApiError(401, "Invalid client id.");
            return state.getAsJsonObject("outlet").deepCopy();
        }
        requireToken(r.headers());
        JsonObject outlet = state.getAsJsonObject("outlet");
        switch (p) {
            case "api/accounts/changepassword": return changePassword(jsonObject(r));
            case "api/outlet/startservice": outlet.addProperty("isOpen", true); return message("Service started.");
            case "api/outlet/stopservice": outlet.addProperty("isOpen", false); return message("Service stopped.");
            case OD + "myorders": return summaries(state.getAsJsonArray("orders"));
            case OD + "myordershistoryv2": return summaries(state.getAsJsonArray("history"));
            case OD + "myorderdetails": return findOrder(intArg(r, "orderId"), "NEW").deepCopy();
            case OD + "myoldorderdetails": return findOrder(intArg(r, "orderId"), "OLD").deepCopy();
            case OD + "orderdelivered": return close(intArg(r, "orderId"), "NEW", "Accepted");
            case OD + "oldorderdelivered": return close(intArg(r, "orderId"), "OLD", "Accepted");
            case OD + "rejectorder": return close(intArg(r, "orderId"), "NEW", "Rejected");
            case OD + "rejectoldorder": return close(intArg(r, "orderId"), "OLD", "Rejected");
            case OD + "outletmenu": return state.getAsJsonArray("menu").deepCopy();
            case OD + "menutoggle": return menuItem(r, false);
            case OD + "deletemenu": return menuItem(r, true);
            case OD + "bookedtablerequests": return bookings(r);
            case OD + "confirmtablerequest": return decideBooking(intArg(r, "requestId"), "Confirmed");
            case OD + "rejecttablerequest": return decideBooking(intArg(r, "requestId"), "Rejected");
            case OD + "getprofile": return state.getAsJsonObject("deliveryProfile").deepCopy();
            case OD + "updateprofile": return updateProfile(jsonObject(r));
            case OD + "getoutletworkinghours": return state.getAsJsonArray("workingHours").deepCopy();
            case OD + "updateoutletworkinghours": return updateHours(json(r));
            default: throw new ApiError(404, "Not found.");
        }
    }

    private JsonElement login(Req r) {
        Map<String, String> f = r.body().isBlank() ? r.query() : form(r.body().trim());
        JsonObject account = state.getAsJsonObject("account");
        if (!"password".equals(f.get("grant_type"))) {
            JsonObject e = message("The grant type is not supported.");
            e.addProperty("error", "unsupported_grant_type");
            throw new ApiError(400, e);
        }
        if (!account.get("username").getAsString().equals(f.get("username"))
                || !account.get("password").getAsString().equals(f.get("password"))) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "invalid_grant");
            e.addProperty("message", "The user name or password is incorrect.");
            throw new ApiError(400, e);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("access_token", issueToken());
        ok.addProperty("token_type", "bearer");
        // expires_in is announced, but tokens here never expire and reset keeps them; an OAuth 2.0
        // server stops accepting a token once that lifetime has passed.
        ok.addProperty("expires_in", 86399);
        ok.addProperty("userName", account.get("username").getAsString());
        ok.addProperty("name", account.get("name").getAsString());
        ok.addProperty("client_id", account.get("client_id").getAsString());
        return ok;
    }

    private void requireToken(Headers h) {
        String token = h.getFirst("Bearer");
        String auth = h.getFirst("Authorization");
        if ((token == null || !tokens.contains(token.trim())) && auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7))
            token = auth.substring(7);
        if (token == null || !tokens.contains(token.trim())) throw new ApiError(401, DENIED);
    }

    private JsonElement changePassword(JsonObject b) {
        JsonObject account = state.getAsJsonObject("account");
        String oldPw = str(b, "oldPassword"), newPw = str(b, "newPassword"), confirm = str(b, "confirmPassword");
        if (!account.get("password").getAsString().equals(oldPw)) throw new ApiError(400, "Incorrect password.");
        if (newPw.isEmpty()) throw new ApiError(400, "The new password is required.");
        if (!newPw.equals(confirm)) throw new ApiError(400, "The new password and confirmation password do not match.");
        account.addProperty("password", newPw);
        return message("Password changed successfully.");
    }

    // ---------------------------------------------------------------- orders

    private JsonArray summaries(JsonArray orders) {
        JsonArray out = new JsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject(), s = new JsonObject();
            JsonObject pay = o.getAsJsonObject("paymentStatus"), cust = o.getAsJsonObject("customerDetails");
            s.add("id", o.get("id"));
            for (String k : new String[] {"orderId", "orderDate", "orderAmount"}) s.add(k, o.get(k));
            for (String k : new String[] {"customerType", "customerName", "mobile"}) s.add(k, cust.get(k));
            for (String k : new String[] {"orderDeliveryOption", "currency"}) s.add(k, o.get(k));
            for (String k : new String[] {"orderStatus", "orderStatusText", "paymentStatus", "paymentMode"}) s.add(k, pay.get(k));
            s.add("isNeworOld", o.get("isNeworOld"));
            s.add("scheduleOrderDate", o.get("scheduleOrderDate"));
            s.add("timeSlot", o.get("timeslot"));
            out.add(s);
        }
        return out;
    }

    /** An open or history order with this id and kind ("NEW"/"OLD"); 404 otherwise. */
    private JsonObject findOrder(int id, String kind) {
        for (String list : new String[] {"orders", "history"}) {
            JsonArray a = state.getAsJsonArray(list);
            int i = indexOf(a, id);
            if (i >= 0 && kind.equals(a.get(i).getAsJsonObject().get("isNeworOld").getAsString())) return a.get(i).getAsJsonObject();
        }
        throw new ApiError(404, "Order not found.");
    }

    private JsonElement close(int id, String kind, String status) {
        JsonArray orders = state.getAsJsonArray("orders");
        int i = indexOf(orders, id);
        if (i < 0 || !kind.equals(orders.get(i).getAsJsonObject().get("isNeworOld").getAsString()))
            throw new ApiError(404, "Order not found.");
        JsonObject o = orders.remove(i).getAsJsonObject();
        o.getAsJsonObject("paymentStatus").addProperty("orderStatus", status);
        o.getAsJsonObject("paymentStatus").addProperty("orderStatusText", status);
        state.getAsJsonArray("history").asList().add(0, o);
        return message("Accepted".equals(status) ? "Order accepted." : "Order rejected.");
    }

    /** Fills defaults and computes item totals, taxes and order amounts from prices and quantities. */
    private static void complete(JsonObject o) {
        for (String k : new String[] {"tipAmount", "couponDiscount", "rewardPointDiscount", "deliveryCharges"}) def(o, k, new JsonPrimitive("0.00"));
        def(o, "currency", new JsonPrimitive("$"));
        def(o, "note", new JsonPrimitive(""));
        def(o, "transactionId", new JsonPrimitive(""));
        def(o, "scheduleOrderDate", JsonNull.INSTANCE);
        def(o, "timeslot", JsonNull.INSTANCE);
        BigDecimal subtotal = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("orderDetails")) {
            JsonObject item = e.getAsJsonObject();
            def(item, "isOfferedItem", new JsonPrimitive("false"));
            def(item, "isOnPrintedPrice", new JsonPrimitive("false"));
            def(item, "note", new JsonPrimitive(""));
            def(item, "addons", new JsonArray());
            BigDecimal unit = dec(item.get("unitPrice"));
            for (JsonElement g : item.getAsJsonArray("addons"))
                for (JsonElement a : g.getAsJsonObject().getAsJsonArray("addonsSelected")) unit = unit.add(dec(a.getAsJsonObject().get("price")));
            BigDecimal total = unit.multiply(dec(item.get("unitsOrdered")));
            item.addProperty("total", money(total));
            subtotal = subtotal.add(total);
        }
        BigDecimal discounted = subtotal.subtract(dec(o.get("couponDiscount"))).subtract(dec(o.get("rewardPointDiscount"))).max(BigDecimal.ZERO);
        BigDecimal amount = discounted;
        for (JsonElement e : o.getAsJsonArray("taxesList")) {
            BigDecimal tax = discounted.multiply(dec(e.getAsJsonObject().get("taxRate"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            e.getAsJsonObject().addProperty("amount", money(tax));
            amount = amount.add(tax);
        }
        amount = amount.add(dec(o.get("deliveryCharges"))).add(dec(o.get("tipAmount")));
        o.addProperty("discountedTotal", money(discounted));
        o.addProperty("orderAmount", money(subtotal));
        o.addProperty("payableAmount", money(amount));
    }

    // ---------------------------------------------------------------- menu, bookings, profile, hours

    private JsonElement menuItem(Req r, boolean delete) {
        String itemId = arg(r, "itemId");
        for (JsonElement c : state.getAsJsonArray("menu")) {
            JsonArray items = c.getAsJsonObject().getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (!item.get("id").getAsString().equals(itemId)) continue;
                if (delete) {
                    items.remove(i);
                    return message("Item deleted.");
                }
                boolean now = !item.get("isAvailable").getAsBoolean();
                item.addProperty("isAvailable", now);
                JsonObject out = message("Item updated.");
                out.addProperty("isAvailable", now);
                return out;
            }
        }
        throw new ApiError(404, "Menu item not found.");
    }

    private JsonElement bookings(Req r) {
        JsonElement body = json(r);
        String filter = body.isJsonObject() && body.getAsJsonObject().has("filter") && !body.getAsJsonObject().get("filter").isJsonNull()
                ? body.getAsJsonObject().get("filter").getAsString() : r.query().getOrDefault("filter", "All");
        JsonArray res = new JsonArray();
        for (JsonElement b : state.getAsJsonArray("bookings"))
            if (!"Pending".equalsIgnoreCase(filter) || "Pending".equals(b.getAsJsonObject().get("status").getAsString())) res.add(b.deepCopy());
        JsonObject out = new JsonObject();
        out.add("res", res);
        return out;
    }

    private JsonElement decideBooking(int id, String status) {
        JsonArray bookings = state.getAsJsonArray("bookings");
        int i = indexOf(bookings, id);
        if (i < 0) throw new ApiError(404, "Booking not found.");
        bookings.get(i).getAsJsonObject().addProperty("status", status);
        return message("Confirmed".equals(status) ? "Booking confirmed." : "Booking rejected.");
    }

    private JsonElement updateProfile(JsonObject b) {
        JsonObject profile = state.getAsJsonObject("deliveryProfile");
        String[] keys = {"deliveryOption", "deliveryCharges", "orderDeliveryRange", "minimumOrderValueForFreeDelivery",
                "minimumOrderValueForDelivery", "takeoutTime", "deliveryTime"};
        Map<String, BigDecimal> values = new HashMap<>();
        for (String k : keys) {
            if (!b.has(k) || b.get(k).isJsonNull()) continue;
            BigDecimal v;
            try {
                v = dec(b.get(k));
            } catch (RuntimeException e) {
                throw new ApiError(400, k + " must be a number.");
            }
            if (v.signum() < 0) throw new ApiError(400, k + " must not be negative.");
            values.put(k, v);
        }
        BigDecimal option = values.get("deliveryOption");
        if (option != null && (option.compareTo(BigDecimal.ONE) < 0 || option.compareTo(BigDecimal.valueOf(3)) > 0 || option.stripTrailingZeros().scale() > 0))
            throw new ApiError(400, "deliveryOption must be 1, 2 or 3.");
        for (String k : new String[] {"deliveryOption", "takeoutTime", "deliveryTime"})
            if (values.containsKey(k)) values.put(k, values.get(k).setScale(0, RoundingMode.HALF_UP));
        for (Map.Entry<String, BigDecimal> e : values.entrySet()) profile.addProperty(e.getKey(), e.getValue().stripTrailingZeros().scale() <= 0
                ? (Number) e.getValue().intValue() : (Number) e.getValue().doubleValue());
        if (option != null) state.getAsJsonObject("outlet").addProperty("orderDeliveryOption", String.valueOf(option.intValue()));
        return message("Profile updated.");
    }

    private JsonElement updateHours(JsonElement body) {
        if (!body.isJsonArray() || body.getAsJsonArray().size() != 7) throw new ApiError(400, "Expected an array of seven days.");
        JsonArray week = new JsonArray();
        Set<Integer> days = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray()) {
            try {
                JsonObject d = e.getAsJsonObject(), copy = new JsonObject();
                int dow = d.get("dayOfWeek").getAsInt();
                String open = d.get("openTime").getAsString(), closeAt = d.get("closeTime").getAsString();
                if (dow < 1 || dow > 7 || !days.add(dow) || !open.matches("\\d{2}:\\d{2}") || !closeAt.matches("\\d{2}:\\d{2}")
                        || !d.get("isOpen").getAsJsonPrimitive().isBoolean() || d.get("day").getAsString().isBlank())
                    throw new IllegalArgumentException();
                copy.addProperty("dayOfWeek", dow);
                copy.addProperty("day", d.get("day").getAsString());
                copy.addProperty("isOpen", d.get("isOpen").getAsBoolean());
                copy.addProperty("openTime", open);
                copy.addProperty("closeTime", closeAt);
                week.add(copy);
            } catch (RuntimeException ex) {
                throw new ApiError(400, "Each day needs dayOfWeek (1-7, once each), day, isOpen (boolean), openTime and closeTime (HH:mm).");
            }
        }
        JsonArray hours = state.getAsJsonArray("workingHours");
        hours.asList().clear();
        hours.addAll(week);
        return message("Working hours updated.");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonElement json(Req r) {
        if (r.body().isBlank()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(r.body());
        } catch (JsonParseException e) {
            throw new ApiError(400, "The request body is not valid JSON.");
        }
    }

    private static JsonObject jsonObject(Req r) {
        JsonElement e = json(r);
        if (!e.isJsonObject()) throw new ApiError(400, "Expected a JSON object body.");
        return e.getAsJsonObject();
    }

    /** A value from a JSON object body, else from the query string; 400 when missing. */
    private static String arg(Req r, String name) {
        JsonElement body;
        try {
            body = json(r);
        } catch (ApiError e) {
            body = JsonNull.INSTANCE; // a non-JSON body is ignored here; the query may still have the value
        }
        if (body.isJsonObject() && body.getAsJsonObject().has(name) && body.getAsJsonObject().get(name).isJsonPrimitive())
            return body.getAsJsonObject().get(name).getAsString();
        String v = r.query().get(name);
        if (v == null || v.isBlank()) throw new ApiError(400, name + " is required.");
        return v.trim();
    }

    private static int intArg(Req r, String name) {
        try {
            return Integer.parseInt(arg(r, name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a whole number.");
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int indexOf(JsonArray a, int id) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsJsonObject().get("id").getAsInt() == id) return i;
        return -1;
    }

    private static int maxId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static BigDecimal dec(JsonElement e) { return new BigDecimal(e.getAsString().trim()); }

    private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static void def(JsonObject o, String key, JsonElement value) { if (!o.has(key)) o.add(key, value); }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
