// A stand-in for the app's offers server (not the real server): it serves the offers API contract over HTTPS, computing every answer from in-memory data seeded from offers-data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OffersServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String[] MARKERS = {
        "/items/get/", "/items/touch/", "/MyAPI_Image/favourite/", "/MyAPI_Image/is_favourite/",
        "/MyAPI_Image/user_favourites/", "/MyAPI_Cat/favourite/", "/MyAPI_Cat/is_favourite/",
        "/MyAPI_Cat/user_follow_brands/", "/MyAPI_Cat/brands_has_offers/", "/MyAPI/get/coupon/"};
    private static final Comparator<Offer> NEWEST = Comparator
            .comparing((Offer o) -> o.added, Comparator.reverseOrder())
            .thenComparing((Offer o) -> o.id, Comparator.reverseOrder());
    private static OffersServer instance;

    private final String dataPath;
    private final byte[] png = makePng(120, 160, 0xE8, 0x6A, 0x2C);
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean failing;
    // In-memory data, guarded by "this".
    private final Map<Integer, Brand> brands = new LinkedHashMap<>();
    private final Map<Integer, Offer> offers = new LinkedHashMap<>();
    private final Map<Integer, Offer> offerOfImage = new HashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<>();

    // Shapes of the seed file.
    static final class Seed {
        List<Brand> brands;
        List<Offer> offers;
        Map<String, User> users;
    }

    static final class Brand {
        int id;
        String name;
        String cover;
    }

    static final class Offer {
        int id, brand, city, main_cat, added_days_ago, expires_in_days, touches, online;
        String name, eng_name, description, address, coupon, coupon_link, search_tag;
        List<Image> images;
        transient String added, expiry;
    }

    static final class Image {
        int id;
        String path, link, coupon, btn_ar, btn_en;
    }

    static final class User {
        List<Integer> follows, favourites;
    }

    private OffersServer(String dataPath) throws IOException {
        this.dataPath = dataPath;
        reset();
    }

    public static synchronized OffersServer start() throws Exception {
        if (instance != null) {
            return instance;
        }
        OffersServer s = new OffersServer(System.getProperty("offers.server.data", "stubs/server/offers-data.json"));
        int port = Integer.getInteger("offers.server.port", 443);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("offers.server.keystore", "stubs/server/offers.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "offers-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", s::handle);
        // Threads inherit daemon status, so starting from a daemon thread makes the dispatcher a daemon too.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        instance = s;
        return s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Offers stand-in server on https://127.0.0.1:" + Integer.getInteger("offers.server.port", 443));
        Thread.currentThread().join();
    }

    /** Re-seeds the in-memory data from the file; also clears the request log and the failing flag. */
    public synchronized void reset() {
        Seed seed;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataPath, e);
        }
        brands.clear();
        offers.clear();
        offerOfImage.clear();
        favourites.clear();
        follows.clear();
        LocalDate today = LocalDate.now();
        for (Brand b : seed.brands) {
            brands.put(b.id, b);
        }
        for (Offer o : seed.offers) {
            o.added = today.minusDays(o.added_days_ago) + " 10:00:00";
            o.expiry = today.plusDays(o.expires_in_days).toString();
            offers.put(o.id, o);
            for (Image i : o.images) {
                offerOfImage.put(i.id, o);
            }
        }
        if (seed.users != null) {
            for (Map.Entry<String, User> e : seed.users.entrySet()) {
                int id = Integer.parseInt(e.getKey());
                favourites.put(id, new LinkedHashSet<>(e.getValue().favourites));
                follows.put(id, new LinkedHashSet<>(e.getValue().follows));
            }
        }
        requests.clear();
        failing = false;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public int requestCount(String pathPart) {
        synchronized (requests) {
            return (int) requests.stream().filter(p -> p.contains(pathPart)).count();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (failing) {
                send(ex, 500, "application/json; charset=utf-8", json(answer("error", "server failing")));
            } else if (path.contains("/uploads/")) {
                send(ex, 200, "image/png", png);
            } else {
                Map<String, Object> answer;
                synchronized (this) {
                    answer = route(path, parseBody(new String(body, StandardCharsets.UTF_8)));
                }
                int code = answer == null ? 404 : 200;
                send(ex, code, "application/json; charset=utf-8", json(answer == null ? answer("error", "not found") : answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(answer("error", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> body) {
        for (String marker : MARKERS) {
            int at = path.indexOf(marker);
            if (at < 0) {
                continue;
            }
            String[] seg = path.substring(at + marker.length()).split("/");
            int user = num(body.get("appuser_id"));
            switch (marker) {
                case "/items/get/": {
                    Offer o = offers.get(num(param(seg, "id")));
                    return o == null ? answer("error", "no item") : answer("success", item(o, num(param(seg, "user_id")), -1));
                }
                case "/items/touch/": {
                    Offer o = offers.get(num(param(seg, "id")));
                    if (o == null) {
                        return answer("error", "no item");
                    }
                    o.touches++;
                    return answer("success", String.valueOf(o.touches));
                }
                case "/MyAPI_Image/favourite/":
                    return toggle(favourites, user, num(param(seg, "id")), offerOfImage.containsKey(num(param(seg, "id"))));
                case "/MyAPI_Cat/favourite/":
                    return toggle(follows, user, num(param(seg, "id")), brands.containsKey(num(param(seg, "id"))));
                case "/MyAPI_Image/is_favourite/":
                    return answer("success", set(favourites, user).contains(num(param(seg, "id"))) ? "yes" : "no");
                case "/MyAPI_Cat/is_favourite/":
                    return answer("success", set(follows, user).contains(num(param(seg, "id"))) ? "yes" : "no");
                case "/MyAPI_Image/user_favourites/": {
                    int u = num(param(seg, "user_id"));
                    int city = num(param(seg, "city"));
                    List<Object> list = new ArrayList<>();
                    for (int image : set(favourites, u)) {
                        Offer o = offerOfImage.get(image);
                        if (o != null && inCity(o, city)) {
                            list.add(item(o, u, image));
                        }
                    }
                    return answer("success", list);
                }
                case "/MyAPI_Cat/user_follow_brands/": {
                    int u = num(param(seg, "user_id"));
                    int city = num(param(seg, "city"));
                    LinkedHashSet<Integer> followed = set(follows, u);
                    List<Object> brandData = new ArrayList<>();
                    for (int b : followed) {
                        if (brands.containsKey(b)) {
                            Map<String, Object> m = brand(brands.get(b), city);
                            m.put("is_favourite", 1);
                            brandData.add(m);
                        }
                    }
                    List<Object> items = offers(o -> followed.contains(o.brand) && inCity(o, city)).stream()
                            .map(o -> item(o, u, -1)).collect(Collectors.toList());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("status", followed.isEmpty() ? "error" : "success");
                    m.put("branddata", brandData);
                    m.put("itemdata", items);
                    return m;
                }
                case "/MyAPI_Cat/brands_has_offers/": {
                    int city = num(param(seg, "city"));
                    List<Object> list = new ArrayList<>();
                    brands.values().stream().sorted(Comparator.comparingInt((Brand b) -> b.id))
                            .filter(b -> offers.values().stream().anyMatch(o -> o.brand == b.id && inCity(o, city)))
                            .forEach(b -> list.add(brand(b, city)));
                    return answer("success", page(list, seg));
                }
                case "/MyAPI/get/coupon/": {
                    int city = num(param(seg, "city"));
                    String mainCat = param(seg, "main_cat_id");
                    String brand = param(seg, "cat_id");
                    List<Offer> list = offers(o -> inCity(o, city)
                            && (mainCat == null || num(mainCat) == 0 || o.main_cat == num(mainCat))
                            && (brand == null || o.brand == num(brand)));
                    List<Object> items = list.stream().map(o -> item(o, -1, -1)).collect(Collectors.toList());
                    return answer("success", page(items, seg));
                }
                default:
                    return null;
            }
        }
        return null;
    }

    private Map<String, Object> toggle(Map<Integer, LinkedHashSet<Integer>> sets, int user, int id, boolean exists) {
        if (user <= 0) {
            return answer("error", "no user");
        }
        if (!exists) {
            return answer("error", "not found");
        }
        LinkedHashSet<Integer> set = sets.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (set.remove(id)) {
            return answer("success", "no");
        }
        set.add(id);
        return answer("success", "yes");
    }

    private LinkedHashSet<Integer> set(Map<Integer, LinkedHashSet<Integer>> sets, int user) {
        LinkedHashSet<Integer> s = sets.get(user);
        return s == null ? new LinkedHashSet<>() : s;
    }

    private static boolean inCity(Offer o, int city) {
        return city <= 0 || o.city == city;
    }

    private List<Offer> offers(Predicate<Offer> filter) {
        return offers.values().stream().filter(filter).sorted(NEWEST).collect(Collectors.toList());
    }

    private static List<Object> page(List<Object> list, String[] seg) {
        int from = Math.max(0, num(param(seg, "from")));
        int count = Math.max(0, num(param(seg, "count")));
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        int to = count == 0 ? list.size() : Math.min(list.size(), from + count);
        return new ArrayList<>(list.subList(from, to));
    }

    private Map<String, Object> brand(Brand b, int city) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("city_id", Math.max(city, 0));
        m.put("name", b.name);
        m.put("cover_image_file", s(b.cover));
        m.put("item_count", offers.values().stream().filter(o -> o.brand == b.id && inCity(o, city)).count());
        return m;
    }

    /** One offer as PItemData; firstImage (if >= 0) is put first among the images. */
    private Map<String, Object> item(Offer o, int user, int firstImage) {
        Brand b = brands.get(o.brand);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        // The app sends an offer's city_id back as main_cat_id for similar offers, so it carries the main category;
        // the offer's city, which the city/{city} segments filter on, is not in the answer.
        m.put("city_id", o.main_cat);
        m.put("cat_id", o.brand);
        m.put("name", s(o.name));
        m.put("eng_name", s(o.eng_name));
        m.put("description", s(o.description));
        m.put("address", s(o.address));
        m.put("cat_name", b == null ? "" : s(b.name));
        m.put("cat_cover", b == null ? "" : s(b.cover));
        m.put("coupon", s(o.coupon));
        m.put("coupon_link", s(o.coupon_link));
        m.put("search_tag", s(o.search_tag));
        m.put("added", o.added);
        m.put("expiry_date", o.expiry);
        m.put("touches_count", String.valueOf(o.touches));
        m.put("is_online", o.online);
        m.put("is_favourite", 0);
        List<Image> ordered = new ArrayList<>(o.images);
        ordered.sort(Comparator.comparingInt((Image i) -> i.id == firstImage ? 0 : 1));
        LinkedHashSet<Integer> favs = set(favourites, user);
        List<Object> images = new ArrayList<>();
        for (Image i : ordered) {
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("id", i.id);
            im.put("path", s(i.path));
            im.put("description", s(i.link));
            im.put("coupon_code", s(i.coupon));
            im.put("btn_txt_arabic", s(i.btn_ar));
            im.put("btn_txt_eng", s(i.btn_en));
            im.put("is_bookmark", favs.contains(i.id) ? 1 : 0);
            images.add(im);
        }
        m.put("images", images);
        return m;
    }

    private static Map<String, Object> answer(String status, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("data", data);
        return m;
    }

    private static String param(String[] seg, String name) {
        for (int i = 0; i + 1 < seg.length; i++) {
            if (seg[i].equals(name)) {
                return seg[i + 1];
            }
        }
        return null;
    }

    private static int num(String v) {
        try {
            return v == null ? -1 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    /** Reads a JSON object body (values as strings); falls back to form encoding. */
    private static Map<String, String> parseBody(String body) {
        Map<String, String> m = new HashMap<>();
        String t = body.trim();
        if (t.startsWith("{")) {
            JsonObject o = JsonParser.parseString(t).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!t.isEmpty()) {
            for (String pair : t.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A solid-colour RGB PNG written by hand (no AWT needed). */
    private static byte[] makePng(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
