// Stand-in for the Jelly app's own backend (the replacement server): main, routing and the remote JSON files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * The app's own backend cannot be had; this small JDK-only program does its work with in-memory data.
 * Start: javac -d /tmp/srv $(find stubs/server -name '*.java') && java -cp /tmp/srv server.BackendServer [port]
 * (default 8080, listening on 127.0.0.1 only); `... server.BackendServer --write-assets DIR [port]` instead writes the
 * remote JSON files into DIR (the app's asset copies, read before the first fetch) and exits. Env PROSODY_CONFIG (optional): the prosody config that prosodyctl
 * uses when it makes each new user's XMPP account (see Xmpp). Paths on http://127.0.0.1:PORT:
 *   /config.json /versions.json /w_config.json /w_versions.json /dictionary_<lang>.json /catalog.json /games.json
 *   /memes.json /memes/<image> /h_tags.json /h_category_tags.json /ads_providers.json /downtime.json   remote JSON
 *   (isDown while the file target/run/down exists; the api, hurly and forums paths below then answer 503)
 *   /api/<service>        Jelly servlets (servlets_base_url = uploads_base_url)       see JellyApi
 *   /analytics/installation, /analytics/eventTracking        (analytics_base_url)    see JellyApi
 *   /hurly/<service>      Hurly server (hurly_servlets_base_url)                      see HurlyApi
 *   /forums/<service>     forum servlets (forums_base_url)                            see ForumApi
 *   /files/<id>           the bytes of uploaded media and pictures; /share?id=<thread> a shared Hurly thread
 *   /youtube/v3/*, /services/rest/, /maps/api/geocode/json   outside APIs             see WebApis
 */
public final class BackendServer {
    static final long STARTED = System.currentTimeMillis() / 1000 * 1000;
    static byte[] blank;

    public static void main(String[] args) throws Exception {
        boolean assets = args.length > 1 && args[0].equals("--write-assets");
        int port = args.length > (assets ? 2 : 0) ? Integer.parseInt(args[assets ? 2 : 0]) : 8080;
        Store.base = "http://127.0.0.1:" + port;
        if (assets) {
            for (String name : List.of("config.json", "versions.json", "w_config.json", "w_versions.json", "dictionary_en.json",
                    "catalog.json", "games.json", "memes.json", "h_tags.json", "h_category_tags.json", "ads_providers.json")) {
                java.nio.file.Files.writeString(java.nio.file.Path.of(args[1], name), Json.write(json(name)));
            }
            return;
        }
        System.setProperty("java.awt.headless", "true");
        blank = blankJpeg();
        WebApis.ownVideos();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("[server] Jelly backend stand-in on " + Store.base);
        String keys = System.getenv("HTTPS_KEYSTORE"); // flickrj-android builds https URLs only: the same paths over TLS on 8443
        if (keys != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new FileInputStream(keys), "changeit".toCharArray());
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
            km.init(store, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", BackendServer::handle);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();
        }
    }

    static void handle(HttpExchange ex) {
        String p = ex.getRequestURI().getPath();
        Http h = null;
        try {
            String[][] prefixes = {{"/api/", "api"}, {"/analytics/", "api"}, {"/hurly/", "hurly"}, {"/forums/", "forums"},
                    {"/youtube/v3/", "youtube"}, {"/services/rest", "flickr"}, {"/maps/api/geocode/", "geocode"}};
            String kind = "file", rest = p.substring(1);
            for (String[] pre : prefixes) {
                if (p.startsWith(pre[0])) { kind = pre[1]; rest = p.substring(pre[0].length()); break; }
            }
            h = new Http(ex, rest);
            if (List.of("api", "hurly", "forums").contains(kind) && down()) throw new Http.Status(503);
            synchronized (Store.LOCK) {
                switch (kind) {
                    case "api": JellyApi.dispatch(h); break;
                    case "hurly": HurlyApi.dispatch(h); break;
                    case "forums": ForumApi.dispatch(h); break;
                    case "file": file(h); break;
                    default: WebApis.dispatch(h, kind);
                }
            }
        } catch (Http.Status s) {
            answer(h, ex, s.code);
        } catch (Exception e) {
            e.printStackTrace();
            answer(h, ex, 500);
        } finally {
            System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        }
    }

    private static void answer(Http h, HttpExchange ex, int code) {
        try {
            if (h != null && !h.answered) h.send(code, Json.map());
            else if (h == null) { ex.sendResponseHeaders(code, -1); ex.close(); }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    // ---- remote JSON files and stored bytes ----

    static String b() { return Store.base; }

    static Map<String, Object> appConfig() {
        return Json.map("version", 1L, "servlets_base_url", b() + "/api/", "servlets_domain", "127.0.0.1",
                "uploads_base_url", b() + "/api/", "analytics_base_url", b() + "/analytics", "forums_base_url", b() + "/forums/",
                "hurly_servlets_base_url", b() + "/hurly/", "hurly_share_url", b() + "/share?id=",
                "hurly_category_tags_url", b() + "/h_category_tags.json", "hurly_tags_url", b() + "/h_tags.json",
                "dictionary_url", b() + "/dictionary", "dictionary_languages", Json.list("en"),
                "xmpp_host", Xmpp.HOST, "xmpp_port", 5222L, "memes_url", b() + "/memes.json", "memes_media_url", b() + "/memes/",
                "iab_products_url", b() + "/catalog.json", "ads_providers_url", b() + "/ads_providers.json",
                "games_url", b() + "/games.json", "downtime_url", b() + "/downtime.json",
                "hotlist", true, "random_jumbo_tiles_prob", 0L, "force_subscription", false,
                "build_update_dialog_max_build_num", 0L, "build_update_dialog_max_build_num_forced", 0L,
                "ads_in_browse", false, "ads_in_chats_lists_frequency", 10L, "ads_in_chats_lists_offset", 2L,
                "min_pictures_for_full_profile", 3L, "block_landing_on_pendings", false, "block_landing_on_pendings_first_n_days", 3L,
                "addons_premium", Json.list(), "facebook_post_url", b() + "/share?id=0", "facebook_post_pictures", Json.list(),
                "source_id_store", "11324", "source_id_pending", "", "source_id_chats", "", "source_id_plus", "",
                "source_campaign_url", b() + "/landing/", "telcel_terms_and_conditions", "");
    }

    static Map<String, Object> engineConfig() {
        Map<String, Object> c = Json.map("version", 1L, "xmpp_host", Xmpp.HOST, "xmpp_port", 5222L,
                "memes_url", b() + "/memes.json", "memes_media_url", b() + "/memes/");
        for (String module : List.of("photo_or_video", "location", "meme", "mic", "youtube", "image_search", "gifts")) c.put(module, true);
        return c;
    }

    static final String[][] DICTIONARY = {
            {"bodytype", "slim", "athletic", "average", "curvy", "large"},
            {"language", "english", "spanish", "portuguese", "french", "german", "italian"},
            {"ethnicity", "asian", "black", "hispanic", "indian", "middle_eastern", "mixed", "white", "other"},
            {"education", "high_school", "college", "bachelors", "masters", "doctorate"},
            {"religion", "agnostic", "atheist", "buddhist", "christian", "hindu", "jewish", "muslim", "spiritual", "other"},
            {"interest", "movies", "music", "sports", "travel", "reading", "cooking", "games", "art", "outdoors", "fitness"},
            {"lookingfor", "dating", "friendship", "relationship", "chat"},
    };

    static Map<String, Object> dictionary() {
        Map<String, Object> d = Json.map("version", 1L, "gender.male", "Male", "gender.female", "Female",
                "reportCodes", Json.map("1", "Spam", "2", "Offensive content", "3", "Fake profile", "4", "Underage"));
        for (String[] list : DICTIONARY) {
            d.put(list[0], new ArrayList<>(Arrays.asList(list).subList(1, list.length)));
            for (int i = 1; i < list.length; i++) {
                String label = list[i].replace('_', ' ');
                d.put(list[0] + "." + list[i], Character.toUpperCase(label.charAt(0)) + label.substring(1));
            }
        }
        return d;
    }

    static Map<String, Object> product(String sku, String price) {
        return Json.map("sku", sku, "telcel", Json.map("price", price, "subscribed_price", price, "code", sku.substring(sku.lastIndexOf('.') + 1)));
    }

    static Map<String, Object> catalog() {
        String p = "com.obroria.jelly.";
        return Json.map("version", 1L,
                "products", Json.list(product(p + "subscription_live", "$4.99"), product(p + "credits_100", "$0.99"),
                        product(p + "credits_500", "$3.99"), product(p + "jumbo_tile_7", "$1.99")),
                "player_products", Json.list(product(p + "player.1weeks", "$1.99"), product(p + "player.1months", "$4.99")),
                "player_products_premium", Json.list(product(p + "player.3months", "$9.99")));
    }

    /** Hurly tags: the ones used by threads, most used first. */
    static List<Object> tagsInUse() {
        Map<Object, Integer> count = new HashMap<>();
        for (HurlyApi.Thread t : HurlyApi.threads.values()) for (Object tag : t.tags) count.merge(tag, 1, Integer::sum);
        List<Object> tags = new ArrayList<>(count.keySet());
        tags.sort((x, y) -> count.get(y) - count.get(x));
        return tags;
    }

    /** The remote JSON file NAME, or null. */
    static Map<String, Object> json(String name) {
        switch (name) {
            case "config.json": return appConfig();
            case "w_config.json": return engineConfig();
            case "versions.json": return Json.map("config.json", 1L, "dictionary_en.json", 1L, "catalog.json", 1L, "games.json", 1L,
                    "ads_providers.json", 1L, "memes.json", 1L, "h_tags.json", 1L, "h_category_tags.json", 1L);
            case "w_versions.json": return Json.map("w_config.json", 1L, "memes.json", 1L);
            case "catalog.json": return catalog();
            case "games.json": return Json.map("version", 1L, "games", Json.list(Json.map("title", "Jelly Pop", "url", b() + "/games/pop.html",
                    "thumbnail_url", b() + "/files/blank.jpg", "stars", 4L)));
            case "memes.json": return Json.map("version", 1L, "memes", Json.list(Json.map("image", "meme1.png", "top", "", "bottom", "")));
            case "h_tags.json": return Json.map("version", 1L, "tags", tagsInUse());
            case "h_category_tags.json": {
                List<Object> cats = new ArrayList<>();
                for (Object tag : tagsInUse()) cats.add(Json.map("name", tag, "icon", (long) cats.size()));
                return Json.map("version", 1L, "tags", cats);
            }
            case "ads_providers.json": return Json.map("version", 1L);
            case "downtime.json": return down() ? Json.map("isDown", true, "isActive", true, "title", "Jelly is down for maintenance",
                    "details", "We'll be back soon.", "retrySeconds", 0L) : Json.map("isDown", false, "isActive", true, "title", "", "details", "", "retrySeconds", 0L);
            default: return name.matches("dictionary_[a-z]{2}\\.json") ? dictionary() : null;
        }
    }

    static void file(Http h) throws Exception {
        String name = h.path;
        Map<String, Object> json = json(name);
        if (name.equals("share")) { // a shared Hurly thread
            HurlyApi.Thread t = HurlyApi.threads.get(Json.num(Json.map("id", h.q("id")), "id", -1));
            if (t == null) throw new Http.Status(404);
            h.sendBytes(200, ("<html><body><h1>" + t.title.replace("<", "&lt;") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
        } else if (json != null) {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            h.header("Last-Modified", f.format(new Date(STARTED)));
            h.send(200, json);
        } else if (name.equals("games/pop.html")) { // the one game: a page the WebView opens
            h.sendBytes(200, "<html><body><h1>Jelly Pop</h1></body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
        } else if (name.equals("files/blank.jpg") || name.startsWith("memes/")) {
            h.sendBytes(200, blank, "image/jpeg"); // a blank placeholder picture: the backend's own images can't be had
        } else if (name.startsWith("files/") && Store.media.containsKey(name.substring(6))) {
            Store.Media m = Store.media.get(name.substring(6));
            m.views++;
            h.sendBytes(200, m.data, m.type);
        } else throw new Http.Status(404);
    }

    /** Down while the file target/run/down (under the folder the server starts in, as services.sh starts it) exists: its servlets answer 503. */
    static boolean down() { return new java.io.File("target/run/down").exists(); }

    static byte[] blankJpeg() throws Exception {
        BufferedImage img = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 480; x++) for (int y = 0; y < 360; y++) img.setRGB(x, y, 0xdddddd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
