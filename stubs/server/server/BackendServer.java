/*
 * Backend replacement (a stand-in for the app's server, which cannot be had): a small working HTTP
 * server on the JDK's com.sun.net.httpserver and Gson. It serves exactly the paths that
 * com.quavino.connectmodicare.api.ApiService declares (form POSTs; GETs for calls without
 * parameters) with the models' JSON keys, and computes every answer from the request and the seed
 * data in stubs/server/seed.json (another file: system property stub.server.data). Users, OTP
 * codes, teams, notification states, barcodes and contact messages are kept in memory while it
 * runs; OTP codes and mails are printed on its console in place of the SMS and mail gateways.
 * Image, PDF, audio and web page URLs point at small placeholder files under /files/ that it makes
 * itself, on its own address.
 * Standalone, from the project root:  java -cp <gson.jar> stubs/server/server/BackendServer.java [port]
 * In-process: BackendServer.start(port) (0 = any free port).
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class BackendServer {

    private interface Endpoint {
        JsonObject answer(Map<String, String> p);
    }

    /** Bad input: answered with the failure flag and this message. */
    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static final String[] CATALOG_KEYS = {"ProductId", "ProductName", "ProductCode", "ProductMRP", "ProductPV", "ProductBV",
            "ProductDP", "ProductDetailsUrlDesc", "ProductDetailsUrl", "IsProductShade"};

    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Endpoints answering a CustomerResponse or LoginResponse ("resultflag" / "Message"). */
    private final Set<String> customerReplies = new HashSet<>();
    /** OTP request token -> {customer id, code}. */
    private final Map<String, String[]> otps = new HashMap<>();
    /** Device id -> notification ids deleted / read on that device. */
    private final Map<String, Set<String>> deleted = new HashMap<>(), read = new HashMap<>();
    private final JsonArray contacts = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Held by a caller that wants replies to wait, as on a slow network; every reply passes it. */
    public static final java.util.concurrent.Semaphore HOLD = new java.util.concurrent.Semaphore(1);

    /** Starts the server on localhost; port 0 takes a free one (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                HOLD.acquireUninterruptibly();
                HOLD.release();
                backend.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private BackendServer() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.server.data", "stubs/server/seed.json")))) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        on("getAdmobConfig", p -> merge(reply("Success"), data.getAsJsonObject("ads")));
        on("getAppDetails", p -> {
            JsonObject o = merge(reply("Success"), data.getAsJsonObject("appDetails"));
            o.addProperty("notcount", String.valueOf(notifications(device(p)).size() - readCount(device(p))));
            o.addProperty("flag", String.valueOf(older(p.getOrDefault("version", ""), str(o, "_currentVersion"))));
            return o;
        });
        on("getMenu", p -> {
            JsonObject o = merge(reply("Success"), data.getAsJsonObject("menu"));
            o.add("languages", data.get("languages"));
            JsonArray menu = new JsonArray();
            for (JsonElement item : list("iconmenulist")) {
                JsonObject m = merge(data.getAsJsonObject("menuDefaults").deepCopy(), item.getAsJsonObject());
                if (!m.has("imagepath"))
                    m.addProperty("imagepath", "{base}/files/menu-" + str(m, "MenuId") + ".png");
                menu.add(m);
            }
            o.add("iconmenulist", menu);
            return o;
        });
        on("getProductList", p -> listed("Prdlist", map(list("products"), this::priceListItem)));
        on("getProductShades", p -> {
            JsonObject product = find("products", "ProductId", need(p, "productId"));
            if (product == null)
                throw new Refusal("Unknown product");
            JsonArray shades = new JsonArray();
            if (product.has("_shades"))
                for (JsonElement s : product.getAsJsonArray("_shades"))
                    shades.add(shade(product, s.getAsJsonObject()));
            if (shades.size() == 0)
                throw new Refusal("This product has no shades");
            JsonObject o = listed("shadelist", shades);
            o.add("Title", product.get("ProductName"));
            return o;
        });
        on("getOfferList", p -> merge(reply("Success"), data.getAsJsonObject("offers")));
        on("getELibrary", p -> listed("catmodellist", list("elibrary")));
        on("getProductCategories", p -> listed("catmodellist", map(list("categories"), this::category)));
        on("getCategoryProducts", p -> {
            JsonObject c = find("categories", "CategoryId", need(p, "categoryId"));
            if (c == null)
                throw new Refusal("Unknown category");
            JsonArray one = new JsonArray();
            one.add(category(c.deepCopy()));
            return listed("catmodellist", one);
        });
        on("getLiteratures", p -> listed("catlist", list("literature")));
        on("getNews", p -> listed("newslist", list("news")));
        on("getNotifications", p -> {
            Set<String> seen = read.getOrDefault(device(p), Set.of());
            return listed("Notificationlst", map(notifications(device(p)), n -> {
                n.addProperty("IsRead", seen.contains(str(n, "Id")) ? "True" : "False");
                return n;
            }));
        });
        on("deleteAllNotifications", p -> {
            for (JsonElement n : notifications(device(p)))
                deleted.computeIfAbsent(device(p), k -> new HashSet<>()).add(str(n.getAsJsonObject(), "Id"));
            return reply("All notifications deleted");
        });
        on("removeNotification", p -> {
            deleted.computeIfAbsent(device(p), k -> new HashSet<>()).add(notification(p));
            return reply("Notification deleted");
        });
        on("readNotification", p -> {
            read.computeIfAbsent(device(p), k -> new HashSet<>()).add(notification(p));
            return reply("Notification marked as read");
        });
        on("getSeminarList", p -> seminars("", "", ""));
        on("getFilteredSeminarList", p -> seminars(p.getOrDefault("stateId", ""), p.getOrDefault("cityId", ""), p.getOrDefault("keyword", "")));
        on("getState", p -> listed("statelst", list("states")));
        on("getCityList", p -> {
            String state = need(p, "stateId");
            if (find("states", "StateId", state) == null)
                throw new Refusal("Unknown state");
            return listed("citylst", filter(list("cities"), c -> str(c, "_state").equals(state)));
        });
        on("getStoreType", p -> listed("strlst", list("storeTypes")));
        on("getStateStoreList", p -> listed("statelst", filter(list("states"), s -> {
            for (String kind : new String[]{"stores", "mscStores", "tfsStores", "superStores", "lifeCenters"})
                if (filter(list(kind), st -> stateOf(str(st, "_city")).equals(str(s, "StateId"))).size() > 0)
                    return true;
            return false;
        })));
        on("getFilteredStoreList", p -> {
            String type = p.getOrDefault("typeId", ""), state = p.getOrDefault("stateId", ""), city = p.getOrDefault("cityId", "");
            return listed("strlst", map(filter(list("stores"), s -> (!given(type) || str(s, "_type").equals(type))
                    && (!given(state) || stateOf(str(s, "_city")).equals(state))
                    && (!given(city) || str(s, "_city").equals(city))), this::dpStore));
        });
        on("getStoreList", p -> {
            String state = need(p, "stateId");
            if (find("states", "StateId", state) == null)
                throw new Refusal("Unknown state");
            Predicate<JsonObject> inState = s -> stateOf(str(s, "_city")).equals(state);
            JsonObject o = listed("strlst", map(filter(list("stores"), inState), this::dpStore));
            o.add("msclst", map(filter(list("mscStores"), inState), this::centre));
            o.add("tfslist", map(filter(list("tfsStores"), inState), this::centre));
            o.add("superstrlst", map(filter(list("superStores"), inState), this::centre));
            o.add("lifecenterlst", map(filter(list("lifeCenters"), inState), s -> {
                JsonObject c = centre(s);
                c.add("StateName", find("states", "StateId", state).get("StateName"));
                return c;
            }));
            return o;
        });
        on("getTeamMembers", p -> teamReply(p, "Success"));
        on("addTeamMember", p -> {
            JsonArray team = team(p);
            JsonObject m = new JsonObject();
            m.addProperty("Id", String.valueOf(nextId++));
            fillMember(m, p);
            team.add(m);
            return reply("Team member added");
        });
        on("updateTeamMember", p -> {
            fillMember(member(p), p);
            return teamReply(p, "Team member updated");
        });
        on("deleteTeamMember", p -> {
            team(p).remove(member(p));
            return teamReply(p, "Team member deleted");
        });
        onCustomer("login", p -> {
            JsonObject user = find("users", "email", need(p, "email").trim());
            if (user == null)
                throw new Refusal("No account found for this email");
            if (!str(user, "password").equals(need(p, "password")))
                throw new Refusal("Wrong password");
            if (!user.get("verified").getAsBoolean())
                throw new Refusal("Please verify your email address first");
            return customer(user, "Login successful");
        });
        onCustomer("forgotPassword", p -> {
            JsonObject user = find("users", "email", need(p, "email").trim());
            if (user == null)
                throw new Refusal("No account found for this email");
            System.out.println("[backend] mail to " + str(user, "email") + ": your password is " + str(user, "password"));
            return flag(true, "Your password has been sent to " + str(user, "email"));
        });
        onCustomer("register", p -> {
            String name = need(p, "name"), email = need(p, "email").trim(), mobile = need(p, "mobile").trim(), password = need(p, "password");
            if (find("users", "email", email) != null)
                throw new Refusal("This email is already registered");
            if (find("users", "mobile", mobile) != null)
                throw new Refusal("This mobile number is already registered");
            JsonObject user = new JsonObject();
            user.addProperty("customerId", String.valueOf(nextId++));
            user.addProperty("Name", name);
            user.addProperty("email", email);
            user.addProperty("mobile", mobile);
            user.addProperty("password", password);
            user.addProperty("token", new BigInteger(64, random).toString(16));
            user.addProperty("verified", false);
            list("users").add(user);
            System.out.println("[backend] mail to " + email + ": confirm your registration (token " + str(user, "token") + ")");
            issueOtp(user, str(user, "token"), "account");
            return token(user, str(user, "token"), "Registered. Please verify your email address.");
        });
        onCustomer("resendVerificationEmail", p -> {
            JsonObject user = registration(p);
            System.out.println("[backend] mail to " + str(user, "email") + ": confirm your registration (token " + str(user, "token") + ")");
            return token(user, str(user, "token"), "Verification mail sent to " + str(user, "email"));
        });
        onCustomer("verifyEmail", p -> {
            JsonObject user = registration(p);
            user.addProperty("verified", true);
            return customer(user, "Email verified");
        });
        onCustomer("sendLoginOtp", p -> {
            JsonObject user = find("users", "mobile", need(p, "mobile").trim());
            if (user == null)
                throw new Refusal("This mobile number is not registered");
            String token = new BigInteger(64, random).toString(16);
            // A resend replaces the code under the login token still pending for this user.
            for (Map.Entry<String, String[]> otp : otps.entrySet())
                if (otp.getValue()[0].equals(str(user, "customerId")) && !otp.getKey().equals(str(user, "token")))
                    token = otp.getKey();
            issueOtp(user, token, "login");
            return token(user, token, "OTP sent to " + str(user, "mobile"));
        });
        onCustomer("verifyLoginOtp", p -> checkOtp(p, "Login successful"));
        onCustomer("verifyAccountOtp", p -> checkOtp(p, "Mobile number verified"));
        on("submitContact", p -> {
            JsonObject message = new JsonObject();
            for (String key : new String[]{"name", "mobile", "email", "remarks"})
                message.addProperty(key, key.equals("mobile") ? p.getOrDefault(key, "") : need(p, key));
            contacts.add(message);
            System.out.println("[backend] contact message #" + contacts.size() + ": " + message);
            return reply("Thank you, we will get back to you soon.");
        });
        on("updateProductBarcode", p -> {
            JsonObject product = find("products", "ProductCode", need(p, "productCode").trim());
            String barcode = need(p, "barcode").trim();
            if (product == null)
                throw new Refusal("Unknown product code");
            JsonObject owner = find("products", "ProductBarcode", barcode);
            if (owner != null && owner != product)
                throw new Refusal("This barcode belongs to " + str(owner, "ProductCode"));
            product.addProperty("ProductBarcode", barcode);
            return reply("Barcode updated");
        });
    }

    private void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void onCustomer(String path, Endpoint endpoint) {
        on(path, endpoint);
        customerReplies.add(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
        if (path.startsWith("/files/")) {
            byte[] file = placeholder(path.substring(7));
            if (file == null)
                send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 200, contentType(path), file);
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String name = path.substring(1);
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            try {
                answer = endpoint.answer(p);
            } catch (Refusal r) {
                answer = customerReplies.contains(name) ? flag(false, r.getMessage()) : fail(r.getMessage());
            }
            String language = given(p.get("language")) ? p.get("language") : "1";
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(resolve(answer, base, language));
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /**
     * The answer as sent: "{base}" becomes the server's address, a {"1":..,"2":..} text takes the
     * requested language (else "1"), keys starting with "_" are dropped, and so are array items whose
     * "_lang" is another language.
     */
    private static JsonElement resolve(JsonElement e, String base, String language) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray())
                if (!item.isJsonObject() || !item.getAsJsonObject().has("_lang") || str(item.getAsJsonObject(), "_lang").equals(language))
                    out.add(resolve(item, base, language));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (isText(o))
                return resolve(o.has(language) ? o.get(language) : o.get("1"), base, language);
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet())
                if (!entry.getKey().startsWith("_"))
                    out.add(entry.getKey(), resolve(entry.getValue(), base, language));
            return out;
        }
        return e;
    }

    private static boolean isText(JsonObject o) {
        return o.size() > 0 && o.keySet().stream().allMatch(k -> k.matches("\\d+"));
    }

    // ---- replies and data access ----

    private static JsonObject reply(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = reply(message);
        o.addProperty("response", "0");
        return o;
    }

    private static JsonObject flag(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultflag", ok ? "1" : "0");
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject listed(String key, JsonArray items) {
        JsonObject o = reply(items.size() > 0 ? "Success" : "No record found");
        o.add(key, items);
        return o;
    }

    private static JsonObject merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet())
            target.add(entry.getKey(), entry.getValue().deepCopy());
        return target;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonObject() ? str(e.getAsJsonObject(), "1") : e.getAsString();
    }

    /** True when dotted version a is below b, e.g. "0.9" below "1.0": the update sheet's flag. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0)
                return d < 0;
        }
        return false;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static boolean given(String value) {
        return value != null && !value.trim().isEmpty() && !value.equals("0");
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty())
            throw new Refusal("Missing field: " + key);
        return value;
    }

    private static String device(Map<String, String> p) {
        return p.getOrDefault("deviceId", "");
    }

    private JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key))
            if (str(e.getAsJsonObject(), field).equalsIgnoreCase(value))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items)
            if (keep.test(e.getAsJsonObject()))
                out.add(e);
        return out;
    }

    /** Copies of the items, each changed by the given function. */
    private static JsonArray map(JsonArray items, java.util.function.UnaryOperator<JsonObject> change) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items)
            out.add(change.apply(e.getAsJsonObject().deepCopy()));
        return out;
    }

    private String stateOf(String cityId) {
        JsonObject city = find("cities", "CityId", cityId);
        return city == null ? "" : str(city, "_state");
    }

    private JsonElement cityName(String cityId) {
        JsonObject city = find("cities", "CityId", cityId);
        return new JsonPrimitive(city == null ? "" : str(city, "CityName"));
    }

    private JsonElement stateName(String stateId) {
        JsonObject state = find("states", "StateId", stateId);
        return new JsonPrimitive(state == null ? "" : str(state, "StateName"));
    }

    // ---- products ----

    private JsonObject priceListItem(JsonObject product) {
        String code = str(product, "ProductCode");
        product.addProperty("ProductNameEng", str(product, "ProductName"));
        product.addProperty("IsProductShade", product.has("_shades") ? "1" : "0");
        product.addProperty("Productimage", "{base}/files/product-" + code + ".png");
        product.addProperty("ProductDetailsUrl", "{base}/files/product-" + code + ".html");
        product.addProperty("ProductDetailsUrlDesc", "{base}/files/product-" + code + "-details.html");
        return product;
    }

    private JsonObject category(JsonObject category) {
        category.addProperty("ImagePath", "{base}/files/category-" + str(category, "CategoryId") + ".png");
        category.add("categroyproductlist", map(filter(list("products"), p -> str(p, "_cat").equals(str(category, "CategoryId"))), p -> {
            JsonObject item = priceListItem(p), out = new JsonObject();
            for (String key : CATALOG_KEYS)
                out.add(key, item.get(key));
            out.add("ProductImagePath", item.get("Productimage"));
            return out;
        }));
        return category;
    }

    private JsonObject shade(JsonObject product, JsonObject shade) {
        JsonObject s = shade.deepCopy(), item = priceListItem(product.deepCopy());
        String[][] fromProduct = {{"mrp", "ProductMRP"}, {"dp", "ProductDP"}, {"bv", "ProductBV"}, {"pv", "ProductPV"},
                {"productimage", "Productimage"}, {"ProductUNIT", "ProductUNIT"}, {"ProductShortDesc", "ProductShortDesc"},
                {"ProductLongDesc", "ProductLongDesc"}};
        for (String[] pair : fromProduct)
            if (!s.has(pair[0]))
                s.add(pair[0], item.get(pair[1]));
        s.addProperty("shadeimage", "{base}/files/shade-" + str(s, "pcode") + ".png");
        s.addProperty("ProductNameEng", str(s, "productname"));
        return s;
    }

    // ---- stores and seminars ----

    private JsonObject dpStore(JsonObject store) {
        store.add("cityname", cityName(str(store, "_city")));
        return store;
    }

    private JsonObject centre(JsonObject store) {
        store.add("City", cityName(str(store, "_city")));
        return store;
    }

    private JsonObject seminars(String state, String city, String keyword) {
        JsonObject o = reply("Success");
        JsonArray upcoming = new JsonArray(), today = new JsonArray(), past = new JsonArray();
        for (JsonElement e : list("seminars")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            String cityId = str(s, "_city");
            int day = s.get("_day").getAsInt();
            s.addProperty("Eventdate", LocalDate.now().plusDays(day).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            s.add("Cityname", cityName(cityId));
            s.add("Statename", stateName(stateOf(cityId)));
            boolean matches = keyword.trim().isEmpty();
            for (Map.Entry<String, JsonElement> entry : s.entrySet())
                matches |= !entry.getKey().startsWith("_") && entry.getValue().getAsString().toLowerCase().contains(keyword.trim().toLowerCase());
            if ((given(state) && !stateOf(cityId).equals(state)) || (given(city) && !cityId.equals(city)) || !matches)
                continue;
            (day > 0 ? upcoming : day == 0 ? today : past).add(s);
        }
        if (upcoming.size() + today.size() + past.size() == 0)
            o.addProperty("message", "No record found");
        o.add("smnrlist", upcoming);
        o.add("todaylist", today);
        o.add("pastlist", past);
        return o;
    }

    // ---- notifications ----

    /** The seed notifications not deleted on this device. */
    private JsonArray notifications(String device) {
        Set<String> gone = deleted.getOrDefault(device, Set.of());
        return filter(list("notifications"), n -> !gone.contains(str(n, "Id")));
    }

    private int readCount(String device) {
        Set<String> seen = read.getOrDefault(device, Set.of());
        return filter(notifications(device), n -> seen.contains(str(n, "Id"))).size();
    }

    /** The id of a notification still shown on the request's device. */
    private String notification(Map<String, String> p) {
        String id = need(p, "notificationId");
        if (filter(notifications(device(p)), n -> str(n, "Id").equals(id)).size() == 0)
            throw new Refusal("Unknown notification");
        return id;
    }

    // ---- team ----

    /** The team of the request's logged-in customer. */
    private JsonArray team(Map<String, String> p) {
        String login = need(p, "teamLoginId");
        if (find("users", "customerId", login) == null)
            throw new Refusal("Unknown user, please log in again");
        JsonObject teams = data.getAsJsonObject("team");
        if (!teams.has(login))
            teams.add(login, new JsonArray());
        return teams.getAsJsonArray(login);
    }

    private JsonObject member(Map<String, String> p) {
        String id = need(p, "memberId");
        for (JsonElement m : team(p))
            if (str(m.getAsJsonObject(), "Id").equals(id))
                return m.getAsJsonObject();
        throw new Refusal("Unknown team member");
    }

    private void fillMember(JsonObject member, Map<String, String> p) {
        String state = need(p, "stateId"), city = need(p, "cityId");
        if (!stateOf(city).equals(state))
            throw new Refusal("Please select a city of the selected state");
        String[][] fields = {{"name", "name"}, {"stateid", "stateId"}, {"cityid", "cityId"}, {"mcano", "consultantNo"},
                {"address", "address"}, {"mobileno", "mobile"}, {"email", "email"}};
        need(p, "name");
        need(p, "mobile");
        for (String[] field : fields)
            member.addProperty(field[0], p.getOrDefault(field[1], "").trim());
    }

    private JsonObject teamReply(Map<String, String> p, String message) {
        JsonObject o = listed("teamlist", map(team(p), m -> {
            m.add("statename", stateName(str(m, "stateid")));
            m.add("cityname", cityName(str(m, "cityid")));
            return m;
        }));
        if (o.getAsJsonArray("teamlist").size() > 0)
            o.addProperty("message", message);
        return o;
    }

    // ---- customers ----

    private static JsonObject customer(JsonObject user, String message) {
        JsonObject o = flag(true, message);
        o.add("customerId", user.get("customerId"));
        o.add("Name", user.get("Name"));
        return o;
    }

    private static JsonObject token(JsonObject user, String token, String message) {
        JsonObject o = flag(true, message);
        o.addProperty("Token", token);
        return o;
    }

    /** The registered user that the request's token and email name. */
    private JsonObject registration(Map<String, String> p) {
        JsonObject user = find("users", "token", need(p, "token"));
        if (user == null || !str(user, "email").equalsIgnoreCase(need(p, "email").trim()))
            throw new Refusal("Unknown registration, please register again");
        return user;
    }

    /** Makes a six-digit code for the token; the console stands in for the SMS gateway. */
    private void issueOtp(JsonObject user, String token, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(token, new String[]{str(user, "customerId"), code});
        System.out.println("[backend] SMS to " + str(user, "mobile") + ": " + code + " is the OTP for " + purpose);
    }

    private JsonObject checkOtp(Map<String, String> p, String message) {
        String[] issued = otps.get(need(p, "token"));
        if (issued == null)
            throw new Refusal("Unknown code request, please ask for a new code");
        if (!issued[1].equals(need(p, "otp").trim()))
            throw new Refusal("Wrong OTP");
        otps.remove(p.get("token"));
        JsonObject user = find("users", "customerId", issued[0]);
        user.addProperty("verified", true);
        return customer(user, message);
    }

    // ---- placeholder files ----

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            case "wav": return "audio/wav";
            default: return "text/html; charset=utf-8";
        }
    }

    /** A small file for the name: a solid PNG in a colour of its own, a one-page PDF, a short tone, a page. */
    private static byte[] placeholder(String name) throws IOException {
        String title = name.replaceAll("\\.[a-z]+$", "").replaceAll("[^A-Za-z0-9 -]", " ");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    image.setRGB(x, y, rgb);
            ImageIO.write(image, "png", out);
        } else if (name.endsWith(".pdf")) {
            String content = "BT /F1 18 Tf 30 100 Td (" + title + ") Tj ET";
            String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                    "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                    "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream",
                    "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
        } else if (name.endsWith(".wav")) {
            int samples = 4000;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            for (int i = 0; i < samples; i++)
                wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
            out.write(wav.array());
        } else if (name.endsWith(".html")) {
            out.write(("<html><body><h1>" + title + "</h1><p>Placeholder page of the backend replacement.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            return null;
        }
        return out.toByteArray();
    }
}
