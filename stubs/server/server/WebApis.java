// Stand-in for the Jelly app's own backend (the replacement server): the outside web APIs, answered from this server's data.
package server;

import server.Store.Media;

import java.nio.ByteBuffer;
import java.util.*;

/**
 * For when a setting points the code here: YouTube Data v3 (/youtube/v3/search|channels|videos) over its own videos
 * and the videos uploaded to Hurly, Flickr REST (/services/rest/, flickrj-android's format=json) over the public pictures and
 * Hurly images (chat media and private pictures stay out), and Google's reverse geocode (/maps/api/geocode/json?address=lat,lon) from a small table of cities.
 */
final class WebApis {
    static void dispatch(Http h, String api) throws Exception {
        switch (api) {
            case "youtube": youtube(h); break;
            case "flickr": flickr(h); break;
            default: geocode(h);
        }
    }

    /** The YouTube stand-in's own videos, there from its start as the memes are (channel "jelly", thumbnails the blank placeholder): title, seconds. */
    static void ownVideos() {
        Object[][] videos = {{"First date ideas", 95}, {"Funny cats compilation", 242}, {"Pasta dinner for two", 380}, {"Top 10 love songs", 615}};
        for (Object[] v : videos) { // an mp4 header (ftyp, mvhd) that gives its length
            ByteBuffer mp4 = ByteBuffer.allocate(56).putInt(24).put("ftypmp42".getBytes()).putInt(0).put("mp42isom".getBytes())
                    .putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1).putInt((Integer) v[1]);
            Media m = Store.addMedia(null, mp4.array(), "video/mp4", (String) v[0]);
            m.owner = "jelly";
            m.shared = true;
        }
    }

    static List<Media> ofType(String prefix, String query) {
        List<Media> list = new ArrayList<>();
        String q = query.toLowerCase();
        for (Media m : Store.media.values()) {
            if (m.shared && m.type.startsWith(prefix) && (q.isEmpty() || (title(m) + " " + owner(m)).toLowerCase().contains(q))) list.add(0, m);
        }
        return list;
    }

    static String title(Media m) { return m.name.isEmpty() || m.name.startsWith("dummy_filename") ? "Video " + m.id : m.name; }

    static String owner(Media m) { Store.User u = Store.users.get(String.valueOf(m.owner)); return u == null ? "" : Json.str(u.p, "fullName"); }

    static List<String> ids(Http h) {
        List<String> ids = new ArrayList<>();
        for (String id : h.q("id").split(",")) if (!id.isBlank()) ids.add(id.trim());
        return ids;
    }

    static void youtube(Http h) throws Exception {
        if (h.q("key").isEmpty()) { h.send(403, Json.map("error", Json.map("code", 403, "message", "no key"))); return; }
        List<Object> items = new ArrayList<>();
        Map<String, Object> answer = Json.map("items", items);
        switch (h.path) {
            case "search": {
                List<Media> videos = ofType("video/", h.q("q"));
                // Page tokens here are plain numeric offsets, unlike YouTube's opaque token
                // strings; a token that is not all digits starts at 0.
                int from = h.q("pageToken").matches("\\d+") ? Integer.parseInt(h.q("pageToken")) : 0;
                // Defaults to 10 with no upper bound, unlike YouTube search, which defaults to 5
                // and allows at most 50.
                int size = h.q("maxResults").matches("\\d+") ? Integer.parseInt(h.q("maxResults")) : 10;
                for (Media m : videos.subList(Math.min(from, videos.size()), Math.min(from + size, videos.size()))) {
                    String thumb = m.thumbId != null && Store.media.containsKey(m.thumbId) ? Store.media.get(m.thumbId).url() : Store.base + "/files/blank.jpg";
                    items.add(Json.map("id", Json.map("kind", "youtube#video", "videoId", m.id), "snippet", Json.map("title", title(m),
                            "channelId", String.valueOf(m.owner), "thumbnails", Json.map("medium", Json.map("url", thumb), "high", Json.map("url", thumb)))));
                }
                if (from + size < videos.size()) answer.put("nextPageToken", Integer.toString(from + size));
                break;
            }
            case "channels":
                for (String id : ids(h)) {
                    Store.User u = Store.users.get(id);
                    if (u != null || id.equals("jelly")) items.add(Json.map("id", id, "snippet", Json.map("title", u == null ? "Jelly" : Json.str(u.p, "fullName"))));
                }
                break;
            case "videos":
                for (String id : ids(h)) {
                    Media m = Store.media.get(id);
                    if (m != null) items.add(Json.map("id", id, "statistics", Json.map("viewCount", Long.toString(m.views)),
                            "contentDetails", Json.map("duration", isoDuration(mp4Seconds(m.data)))));
                }
                break;
            default: throw new Http.Status(404);
        }
        h.send(200, answer);
    }

    /** The length of an MP4 from its mvhd box (timescale and duration), 0 when not found. */
    static long mp4Seconds(byte[] d) {
        for (int i = 4; i + 24 < d.length; i++) {
            if (d[i] == 'm' && d[i + 1] == 'v' && d[i + 2] == 'h' && d[i + 3] == 'd') {
                ByteBuffer b = ByteBuffer.wrap(d, i + 4, d.length - i - 4);
                int version = b.get();
                b.position(b.position() + 3 + (version == 1 ? 16 : 8));
                long scale = b.getInt() & 0xffffffffL, duration = version == 1 ? b.getLong() : b.getInt() & 0xffffffffL;
                return scale == 0 ? 0 : duration / scale;
            }
        }
        return 0;
    }

    static String isoDuration(long s) {
        return "PT" + (s >= 3600 ? s / 3600 + "H" : "") + (s >= 60 ? s / 60 % 60 + "M" : "") + s % 60 + "S";
    }

    static void flickr(Http h) throws Exception {
        if (h.q("api_key").isEmpty()) { h.send(200, Json.map("stat", "fail", "code", 100, "message", "Invalid API Key")); return; }
        String method = h.q("method");
        if (!method.equals("flickr.photos.getRecent") && !method.equals("flickr.photos.search")) {
            h.send(200, Json.map("stat", "fail", "code", 112, "message", "Method \"" + method + "\" not found"));
            return;
        }
        List<Media> images = ofType("image/", method.endsWith("search") ? h.q("text") : "");
        // No cap here, unlike Flickr, which limits per_page to 500.
        int perPage = h.q("per_page").matches("\\d+") ? Math.max(1, Integer.parseInt(h.q("per_page"))) : 100;
        int page = h.q("page").matches("\\d+") ? Math.max(1, Integer.parseInt(h.q("page"))) : 1;
        List<Object> photos = new ArrayList<>();
        for (Media m : images.subList(Math.min((page - 1) * perPage, images.size()), Math.min(page * perPage, images.size()))) {
            // Secret and server are fixed and the title is the media id, unlike Flickr, which
            // returns each photo's own values.
            Map<String, Object> p = Json.map("id", m.id, "owner", String.valueOf(m.owner), "secret", "0", "server", "0", "farm", 0,
                    "title", m.id, "ispublic", 1, "isfriend", 0, "isfamily", 0);
            // The url fields come on every photo, unlike Flickr, which adds them only when they
            // are asked for through extras.
            for (String size : List.of("sq", "m", "l")) p.put("url_" + size, m.url());
            photos.add(p);
        }
        h.send(200, Json.map("photos", Json.map("page", page, "pages", (images.size() + perPage - 1) / perPage, "perpage", perPage,
                "total", Integer.toString(images.size()), "photo", photos), "stat", "ok"));
    }

    static final Object[][] CITIES = {
            {"New York", "New York", "United States", 40.71, -74.01}, {"Los Angeles", "California", "United States", 34.05, -118.24},
            {"Chicago", "Illinois", "United States", 41.88, -87.63}, {"Mexico City", "Mexico City", "Mexico", 19.43, -99.13},
            {"Guadalajara", "Jalisco", "Mexico", 20.67, -103.35}, {"Monterrey", "Nuevo Leon", "Mexico", 25.69, -100.32},
            {"Madrid", "Madrid", "Spain", 40.42, -3.70}, {"Buenos Aires", "Buenos Aires", "Argentina", -34.60, -58.38},
            {"Sao Paulo", "Sao Paulo", "Brazil", -23.55, -46.63}, {"London", "England", "United Kingdom", 51.51, -0.13},
            {"Paris", "Ile-de-France", "France", 48.86, 2.35}, {"Berlin", "Berlin", "Germany", 52.52, 13.40},
            {"Tokyo", "Tokyo", "Japan", 35.68, 139.69}, {"Sydney", "New South Wales", "Australia", -33.87, 151.21},
    };

    static Object[] nearest(double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) return null;
        Object[] best = null;
        double bestKm = 300; // farther than this from every known city: no name
        for (Object[] c : CITIES) {
            double km = Store.km(lat, lon, (Double) c[3], (Double) c[4]);
            if (km < bestKm) { bestKm = km; best = c; }
        }
        return best;
    }

    static String placeName(double lat, double lon) {
        Object[] c = nearest(lat, lon);
        return c == null ? "" : c[0] + ", " + c[2];
    }

    static void geocode(Http h) throws Exception {
        // Both address and latlng are read as coordinates, unlike Google, where address is
        // geocoded forward from a text address.
        String[] ll = h.q("address").isEmpty() ? h.q("latlng").split(",") : h.q("address").split(",");
        Object[] c = null;
        try { c = nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())); } catch (RuntimeException ignored) { }
        // Missing input also gives ZERO_RESULTS, unlike Google, which answers INVALID_REQUEST when
        // neither parameter is given.
        if (c == null) { h.send(200, Json.map("results", new ArrayList<>(), "status", "ZERO_RESULTS")); return; }
        List<Object> parts = Json.list(Json.map("long_name", c[0], "short_name", c[0], "types", Json.list("locality", "political")),
                Json.map("long_name", c[1], "short_name", c[1], "types", Json.list("administrative_area_level_1", "political")),
                Json.map("long_name", c[2], "short_name", c[2], "types", Json.list("country", "political")));
        // Gives only one result, a listed city within 300 km, whereas Google can return several
        // addresses for a point.
        h.send(200, Json.map("results", Json.list(Json.map("address_components", parts, "formatted_address", c[0] + ", " + c[1] + ", " + c[2],
                "geometry", Json.map("location", Json.map("lat", c[3], "lng", c[4])))), "status", "OK"));
    }
}
