// Stand-in for the Jelly app's own backend (the replacement server): the in-memory data and the user JSON.
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;

/** All data lives here, guarded by LOCK (the dispatcher holds it while a handler runs). */
public final class Store {
    public static final Object LOCK = new Object();
    static String base = "http://127.0.0.1:8080";
    private static long seq = 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static synchronized long nextId() { return ++seq; }

    static String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 24; i++) b.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(RANDOM.nextInt(36)));
        return b.toString();
    }

    /** A Jelly account: its credentials, its profile fields as the app sends them, and what the server adds. */
    static final class User {
        String id, email, password, token;
        final Map<String, Object> p = new LinkedHashMap<>();  // fields set through PUT profile / profileProps
        final List<Map<String, Object>> pictures = new ArrayList<>(); // {id,url,type: its source,album}
        final Set<String> shareWith = new LinkedHashSet<>(), regIds = new LinkedHashSet<>(), maybes = new LinkedHashSet<>();
        final Map<String, Integer> ratings = new HashMap<>();  // my matchStatus of others
        final Map<String, Long> blocked = new HashMap<>();     // ids I blocked -> report code
        final Map<String, Long> viewedBy = new HashMap<>();    // viewer -> ms
        final Map<String, Integer> receivedFrom = new HashMap<>(); // player: messages received from a non-match
        Map<String, Object> prefs = new LinkedHashMap<>();
        final List<Object> purchases = new ArrayList<>();
        long lastActive = System.currentTimeMillis(), premiumUntil, jumboUntil, playerCredits = 3;
        boolean verified, ghost;
        String verifyCode, certificationVideo = "";
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, User> byToken = new HashMap<>();

    /** An uploaded file: chat media (POST media), pictures and Hurly uploads; served at /files/<id>. */
    static final class Media {
        String id, owner, type, name, thumbId;
        byte[] data;
        long created = System.currentTimeMillis(), views;
        boolean shared; // a public picture, a Hurly upload or the YouTube stand-in's own video: the only files the Flickr and YouTube stand-ins list
        String url() { return base + "/files/" + id; }
    }

    static final Map<String, Media> media = new LinkedHashMap<>();
    static final Map<String, String> lastVideoOf = new HashMap<>(); // owner -> video awaiting its thumbnail

    static Media addMedia(String owner, byte[] data, String contentType, String filename) {
        Media m = new Media();
        m.id = token(); // not guessable: /files/<id> serves without a session
        m.owner = owner;
        m.data = data;
        m.name = filename == null ? "" : filename;
        m.type = sniff(data, contentType);
        media.put(m.id, m);
        if (owner != null) {
            String video = lastVideoOf.remove(owner);
            if (m.type.startsWith("video/")) lastVideoOf.put(owner, m.id);
            else if (video != null && m.type.startsWith("image/")) media.get(video).thumbId = m.id; // the app sends [mp4, thumb jpg]
        }
        return m;
    }

    /** The content type from the bytes, since the app sends every file as dummy_filename. */
    static String sniff(byte[] d, String declared) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 8 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
            String brand = new String(d, 8, 3);
            return brand.startsWith("3g") ? "audio/3gpp" : "video/mp4";
        }
        return declared == null || declared.isEmpty() ? "application/octet-stream" : declared;
    }

    // ---- relations ----
    static int rating(User from, User to) { return from == null || to == null ? 0 : from.ratings.getOrDefault(to.id, 0); }

    static boolean matched(User a, User b) { return rating(a, b) == 1 && rating(b, a) == 1; }

    static boolean blockedEither(User a, User b) { return a.blocked.containsKey(b.id) || b.blocked.containsKey(a.id); }

    static boolean premium(User u) { return u.premiumUntil > System.currentTimeMillis() || Json.bool(u.p, "isPremium"); }

    static String presence(User u) {
        if (u.ghost) return "0";
        long idle = System.currentTimeMillis() - u.lastActive;
        return idle < 5 * 60_000 ? "2" : idle < 30 * 60_000 ? "1" : "0";
    }

    static int age(User u) {
        try { return Period.between(LocalDate.parse(Json.str(u.p, "birthDate").substring(0, 10)), LocalDate.now()).getYears(); }
        catch (RuntimeException e) { return -1; }
    }

    static double lat(User u) { return Json.dbl(Json.sub(u.p, "location"), "lat", Double.NaN); }

    static double lon(User u) { return Json.dbl(Json.sub(u.p, "location"), "lon", Double.NaN); }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Hot list: users liked by others, most likes first. */
    static List<User> hotList() {
        Map<String, Integer> likes = new HashMap<>();
        for (User u : users.values()) u.ratings.forEach((to, s) -> { if (s == 1) likes.merge(to, 1, Integer::sum); });
        List<User> list = new ArrayList<>();
        for (String id : likes.keySet()) if (users.containsKey(id)) list.add(users.get(id));
        list.sort((a, b) -> likes.get(b.id) - likes.get(a.id));
        return list;
    }

    static List<Map<String, Object>> pictures(User u, String album) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pic : u.pictures) if (album.equals(pic.get("album"))) list.add(pic);
        return list;
    }

    static String pictureUrl(User u) {
        List<Map<String, Object>> pics = pictures(u, "profile");
        return pics.isEmpty() ? base + "/files/blank.jpg" : Json.str(pics.get(0), "url");
    }

    static final List<String> PROFILE_FIELDS = List.of("fullName", "birthDate", "zodiacSign", "gender", "bio", "height",
            "bodyType", "ethnicity", "education", "religion", "blockFacebookFriends", "hasChildren", "hasPets", "isSmoker",
            "isDrinker", "dateNightTimestamp", "lookingFor", "languages", "interestedIn", "interests", "currentTopics",
            "location", "locationName", "facebookPictures");

    /** The user object the app's User.fromJson reads, as VIEWER sees it (null viewer: a list entry). */
    static Map<String, Object> userJson(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", u.id);
        for (String k : PROFILE_FIELDS) if (u.p.containsKey(k)) j.put(k, u.p.get(k));
        for (String k : List.of("hasChildren", "hasPets", "isSmoker", "isDrinker")) j.putIfAbsent(k, null);
        for (String k : List.of("lookingFor", "languages", "interestedIn", "interests", "currentTopics", "facebookPictures"))
            j.putIfAbsent(k, new ArrayList<>());
        List<Map<String, Object>> profilePics = pictures(u, "profile");
        if (profilePics.isEmpty() && !self) profilePics = List.of(Json.map("id", "", "url", base + "/files/blank.jpg", "type", "profile"));
        j.put("profilePictures", profilePics);
        j.put("normalPictures", pictures(u, "normal"));
        boolean mayViewPrivate = self || (viewer != null && u.shareWith.contains(viewer.id));
        j.put("privatePictures", mayViewPrivate ? pictures(u, "private") : new ArrayList<>());
        j.put("totalPics", u.pictures.size());
        j.put("email", self ? u.email : "");
        j.put("isVerified", u.verified);
        j.put("isPremium", premium(u));
        j.put("isServerPremium", false);
        j.put("isEarlyAdopter", false);
        j.put("isCertified", false);
        j.put("isKing", false);
        j.put("jumboTiles", u.jumboUntil > System.currentTimeMillis());
        int rank = hotList().indexOf(u);
        j.put("isInHotList", rank >= 0 && rank < 50);
        j.put("isGhost", u.ghost);
        j.put("matchStatus", rating(viewer, u));
        j.put("lastActive", u.ghost && !self ? 0L : u.lastActive);
        j.put("xmppPresence", presence(u));
        if (self) {
            j.put("shareWith", new ArrayList<>(u.shareWith));
            j.put("androidRegIds", new ArrayList<>(u.regIds));
            j.put("certificationVideo", u.certificationVideo);
        } else {
            j.put("shareWith", viewer != null && u.shareWith.contains(viewer.id) ? List.of(viewer.id) : new ArrayList<>());
        }
        return j;
    }
}
