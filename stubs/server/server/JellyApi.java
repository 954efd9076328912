// Stand-in for the Jelly app's own backend (the replacement server): the Jelly servlets (config servlets_base_url).
package server;

import server.Store.Media;
import server.Store.User;

import java.util.*;

/**
 * One handler per resource, as jelly.request.RequestSender calls them: base + service, a JSON body on every verb,
 * the session as "Cookie: id=<token>". A missing or unknown session answers 403, which makes the app log out.
 */
final class JellyApi {
    static final Map<String, Route> ROUTES = new HashMap<>();

    interface Route { void handle(Http h) throws Exception; }

    static {
        ROUTES.put("login", JellyApi::login);
        ROUTES.put("profile", JellyApi::profile);
        ROUTES.put("profileProps", JellyApi::profileProps);
        ROUTES.put("passwordRecovery", JellyApi::passwordRecovery);
        ROUTES.put("emailVerification", JellyApi::emailVerification);
        ROUTES.put("search", JellyApi::search);
        ROUTES.put("hotList", JellyApi::hotList);
        ROUTES.put("relation", JellyApi::relation);
        ROUTES.put("match", JellyApi::match);
        ROUTES.put("validateMatch", JellyApi::validateMatch);
        ROUTES.put("getNames", JellyApi::getNames);
        ROUTES.put("preferences", JellyApi::preferences);
        ROUTES.put("picture", JellyApi::picture);
        ROUTES.put("media", JellyApi::media);
        ROUTES.put("iap", JellyApi::iap);
        ROUTES.put("player", JellyApi::player);
        ROUTES.put("installation", JellyApi::installation);
        ROUTES.put("eventTracking", JellyApi::eventTracking);
    }

    static void dispatch(Http h) throws Exception {
        String service = h.path.split("/")[0];
        Route r = ROUTES.get(service);
        if (r == null) throw new Http.Status(404);
        r.handle(h);
    }

    static String domain = "127.0.0.1";

    /** The signed-in user of this request, or 403. */
    static User me(Http h) {
        String token = h.cookie("id");
        User u = token == null ? null : Store.byToken.get(token);
        if (u == null) throw new Http.Status(403);
        u.lastActive = System.currentTimeMillis();
        return u;
    }

    static void require(boolean ok, int status) { if (!ok) throw new Http.Status(status); }

    static User other(String id) {
        User u = Store.users.get(id);
        if (u == null) throw new Http.Status(404);
        return u;
    }

    // ---- accounts and sessions ----

    /** The answer of login and sign-up: Set-Cookie id=<token> with the configured Domain, body {id, installationId}. */
    private static void session(Http h, User u, int status) throws Exception {
        Map<String, Object> b = h.json();
        String regId = Json.str(b, "androidRegId");
        if (!regId.isEmpty()) u.regIds.add(regId);
        h.header("Set-Cookie", "id=" + u.token + "; Domain=" + domain + "; Path=/");
        long install = Json.num(b, "installationId", -1);
        h.send(status, Json.map("id", u.id, "installationId", install >= 0 ? install : Analytics.newInstallation(b)));
    }

    static void login(Http h) throws Exception {
        require("POST".equals(h.method), 405);
        Map<String, Object> b = h.json();
        String email = Json.str(b, "email").trim();
        require(!email.isEmpty(), 401); // a Facebook sign-in can't be checked here
        for (User u : Store.users.values()) {
            if (u.email.equalsIgnoreCase(email) || Json.str(u.p, "fullName").equalsIgnoreCase(email)) {
                require(u.password != null && u.password.equals(Json.str(b, "password")), 401);
                u.lastActive = System.currentTimeMillis();
                session(h, u, 200);
                return;
            }
        }
        throw new Http.Status(401);
    }

    static User byEmail(String email) {
        for (User u : Store.users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    static void profile(Http h) throws Exception {
        Map<String, Object> b = h.json();
        switch (h.method) {
            case "POST": { // sign up
                String email = Json.str(b, "email").trim(), password = Json.str(b, "password");
                require(email.matches(".+@.{3,}") && password.length() >= 8 && !Json.str(b, "fullName").isBlank(), 400);
                require(byEmail(email) == null, 409);
                User u = new User();
                u.id = Long.toString(Store.nextId());
                u.email = email;
                u.password = password;
                u.token = Store.token(); // the session cookie value, also the XMPP password (see Xmpp)
                u.p.put("fullName", Json.str(b, "fullName").trim());
                u.verifyCode = Store.token();
                if (Json.bool(b, "awardPremiumOneWeek")) u.premiumUntil = System.currentTimeMillis() + 7 * 86_400_000L;
                Store.users.put(u.id, u);
                Store.byToken.put(u.token, u);
                Xmpp.register(u.id, u.token);
                // The verification mail is only printed to standard output in this stub; no mail
                // is sent, so the link must be opened by hand to verify the account.
                System.out.println("[mail] to " + email + ": verify at " + Store.base + "/api/emailVerification?code=" + u.verifyCode);
                session(h, u, 201);
                return;
            }
            case "GET": {
                User me = me(h);
                String id = h.path.contains("/") ? h.path.substring(h.path.indexOf('/') + 1) : me.id;
                User u = other(id);
                require(!u.blocked.containsKey(me.id), 404);
                if (Json.bool(b, "countView") && !me.ghost && !u.id.equals(me.id)) u.viewedBy.put(me.id, System.currentTimeMillis());
                h.send(200, Store.userJson(u, me));
                return;
            }
            case "PUT": {
                User me = me(h);
                for (String k : Store.PROFILE_FIELDS) if (b.containsKey(k) && !"locationName".equals(k)) me.p.put(k, b.get(k));
                if (b.containsKey("location")) me.p.put("locationName", WebApis.placeName(Store.lat(me), Store.lon(me)));
                h.send(200, Store.userJson(me, me));
                return;
            }
            case "DELETE": {
                User me = me(h);
                Store.users.remove(me.id);
                Store.byToken.remove(me.token);
                for (User u : Store.users.values()) {
                    u.ratings.remove(me.id); u.maybes.remove(me.id); u.shareWith.remove(me.id);
                    u.blocked.remove(me.id); u.viewedBy.remove(me.id); u.receivedFrom.remove(me.id);
                }
                Xmpp.unregister(me.id);
                h.send(200, Json.map());
                return;
            }
            default: throw new Http.Status(405);
        }
    }

    static void profileProps(Http h) throws Exception {
        User me = me(h);
        Map<String, Object> b = h.json(), answer = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            switch (e.getKey()) {
                case "androidRegId": me.regIds.add(Json.str(b, "androidRegId")); break;
                case "isGhost": me.ghost = Json.bool(b, "isGhost"); break;
                case "isPremium": case "facebookToken": case "dateNightTimestamp": case "currentTopics": case "facebookPictures":
                    me.p.put(e.getKey(), e.getValue()); break;
                case "location":
                    me.p.put("location", e.getValue());
                    me.p.put("locationName", WebApis.placeName(Store.lat(me), Store.lon(me)));
                    answer.put("locationName", me.p.get("locationName"));
                    break;
                default: throw new Http.Status(400);
            }
        }
        h.send(200, answer);
    }

    static void passwordRecovery(Http h) throws Exception {
        User u = byEmail(Json.str(h.json(), "email").trim());
        require(u != null, 404);
        if (u.password == null) { h.send(201, Json.map()); return; } // a Facebook account has no password
        u.password = Store.token().substring(0, 10);
        // The new password is only printed to standard output in this stub rather than mailed, so
        // the user can't learn it from the app side alone.
        System.out.println("[mail] to " + u.email + ": your new Jelly password is " + u.password);
        h.send(200, Json.map());
    }

    static void emailVerification(Http h) throws Exception {
        if ("GET".equals(h.method) && !h.q("code").isEmpty()) { // the link in the mail
            for (User u : Store.users.values()) {
                if (h.q("code").equals(u.verifyCode)) { u.verified = true; h.text(200, "verified"); return; }
            }
            throw new Http.Status(404);
        }
        User me = me(h);
        Map<String, Object> b = h.json();
        if ("changeEmail".equals(Json.str(b, "type"))) {
            String email = Json.str(b, "email").trim();
            require(email.matches(".+@.{3,}"), 400);
            User owner = byEmail(email);
            require(owner == null || owner == me, 409);
            me.email = email;
            me.verified = false;
        }
        me.verifyCode = Store.token();
        // As with sign-up, this verification mail is only printed to standard output here; nothing
        // is sent to the address.
        System.out.println("[mail] to " + me.email + ": verify at " + Store.base + "/api/emailVerification?code=" + me.verifyCode);
        h.send(200, Json.map());
    }

    // ---- search and lists ----

    @SuppressWarnings("unchecked")
    static void search(Http h) throws Exception {
        User me = me(h);
        Map<String, Object> b = h.json(), prefs = me.prefs;
        Set<Object> ignored = new HashSet<>(Json.arr(b, "ids"));
        double lat = Json.dbl(b, "lat", Store.lat(me)), lon = Json.dbl(b, "lon", Store.lon(me));
        String name = Json.str(b, "fullName").trim().toLowerCase();
        boolean soft = Json.bool(b, "useSoftFilters");
        List<Object> wanted = Json.arr(me.p, "interestedIn");
        List<User> found = new ArrayList<>();
        for (User u : Store.users.values()) {
            if (u == me || u.ghost || ignored.contains(u.id) || Store.blockedEither(me, u)) continue;
            if (!name.isEmpty()) {
                if (Json.str(u.p, "fullName").toLowerCase().contains(name)) found.add(u);
                continue;
            }
            if (Store.rating(me, u) == 2) continue;
            if (!Json.bool(b, "includeFriends") && Store.matched(me, u)) continue;
            if (!Json.bool(b, "includeMaybes") && me.maybes.contains(u.id)) continue;
            if (!wanted.isEmpty() && !wanted.contains(Json.str(u.p, "gender"))) continue;
            if (Json.bool(b, "onlineFilter") && Json.bool(prefs, "searchIsOnline") && "0".equals(Store.presence(u))) continue;
            Map<String, Object> age = Json.sub(prefs, "searchAge");
            int a = Store.age(u);
            if (age != null && a >= 0 && (a < Json.num(age, "min", 0) || a > Json.num(age, "max", 200))) continue;
            long distance = Json.num(prefs, "searchDistance", 0);
            if (distance > 0 && !Double.isNaN(lat) && !Double.isNaN(Store.lat(u))
                    && Store.km(lat, lon, Store.lat(u), Store.lon(u)) > distance) continue;
            if (!soft && !softMatch(u, prefs)) continue; // useSoftFilters: the pages past the settings-overridden row
            found.add(u);
        }
        found.sort(Comparator.comparingDouble((User u) -> Double.isNaN(lat) || Double.isNaN(Store.lat(u)) ? 1e9
                : Store.km(lat, lon, Store.lat(u), Store.lon(u))).thenComparing(u -> -u.lastActive));
        h.send(200, page(found, (int) Json.num(b, "index", 0), 20, me));
    }

    /** The preference filters (searchHeight, lists of "key.item", yes/no flags); an empty or null filter passes. */
    private static boolean softMatch(User u, Map<String, Object> prefs) {
        List<Object> heights = Json.arr(prefs, "searchHeight");
        if (!heights.isEmpty() && u.p.get("height") instanceof Number) {
            double height = Json.dbl(u.p, "height", 0), min = 1e9, max = -1e9;
            for (Object o : heights) { double v = ((Number) o).doubleValue(); min = Math.min(min, v); max = Math.max(max, v); }
            if (height < min || height > max) return false;
        }
        String[][] lists = {{"searchBodyTypes", "bodyType"}, {"searchEthnicities", "ethnicity"}, {"searchEducations", "education"},
                {"searchReligions", "religion"}, {"searchLanguages", "languages"}};
        for (String[] f : lists) {
            List<Object> allowed = Json.arr(prefs, f[0]);
            if (allowed.isEmpty()) continue;
            Object v = u.p.get(f[1]);
            List<Object> have = v instanceof List ? Json.arr(u.p, f[1]) : Json.list(v);
            if (Collections.disjoint(allowed, have)) return false;
        }
        for (String k : List.of("HasChildren", "HasPets", "IsSmoker", "IsDrinker")) {
            Object want = prefs.get("search" + k), have = u.p.get(Character.toLowerCase(k.charAt(0)) + k.substring(1));
            if (want instanceof Boolean && have instanceof Boolean && !want.equals(have)) return false;
        }
        return true;
    }

    static List<Object> page(List<User> list, int index, int size, User viewer) {
        List<Object> out = new ArrayList<>();
        for (int i = index; i < Math.min(list.size(), index + size); i++) out.add(Store.userJson(list.get(i), viewer)); // index: the offset the app sends
        return out;
    }

    static void hotList(Http h) throws Exception {
        User me = me(h);
        List<User> list = new ArrayList<>();
        for (User u : Store.hotList()) if (u != me && !u.ghost && !Store.blockedEither(me, u)) list.add(u);
        h.send(200, page(list, (int) Json.num(h.json(), "index", 0), 50, me));
    }

    // ---- relations and matches ----

    static void relation(Http h) throws Exception {
        User me = me(h);
        Map<String, Object> b = h.json();
        String name = Json.str(b, "name");
        if ("GET".equals(h.method)) {
            List<User> list = new ArrayList<>();
            Map<User, Long> times = new HashMap<>();
            for (User u : Store.users.values()) {
                if (u == me || Store.blockedEither(me, u)) continue;
                boolean in;
                switch (name) {
                    case "viewedBy": in = me.viewedBy.containsKey(u.id); times.put(u, me.viewedBy.get(u.id)); break;
                    case "pending": in = Store.rating(u, me) == 1 && Store.rating(me, u) == 0; break;
                    case "maybe": in = me.maybes.contains(u.id); break;
                    case "shareWith": in = me.shareWith.contains(u.id); break;
                    case "friends": case "match": in = Store.matched(me, u); break;
                    default: throw new Http.Status(400);
                }
                if (in) list.add(u);
            }
            if ("viewedBy".equals(name)) list.sort((x, y) -> Long.compare(times.get(y), times.get(x)));
            List<Object> out = new ArrayList<>();
            for (User u : list) {
                Map<String, Object> j = Json.bool(b, "getProfiles") ? Store.userJson(u, me) : Json.map("id", u.id);
                if (times.containsKey(u)) j.put("viewedByTimestamp", times.get(u));
                out.add(j);
            }
            h.send(200, out);
            return;
        }
        boolean add = "POST".equals(h.method);
        require(add || "DELETE".equals(h.method), 405);
        User u = other(Json.str(b, "id"));
        switch (name) {
            case "maybe": if (add) me.maybes.add(u.id); else me.maybes.remove(u.id); break;
            case "shareWith": if (add) me.shareWith.add(u.id); else me.shareWith.remove(u.id); break;
            case "block":
                if (add) {
                    me.blocked.put(u.id, Json.num(b, "reportCode", 0));
                    // A block with a report code is only logged to standard output in this stub;
                    // the report goes nowhere else.
                    System.out.println("[report] " + me.id + " blocked " + u.id + " code " + Json.num(b, "reportCode", 0));
                } else me.blocked.remove(u.id);
                break;
            case "viewedBy": if (add && !me.ghost && u != me) u.viewedBy.put(me.id, System.currentTimeMillis()); break;
            default: throw new Http.Status(400);
        }
        h.send(200, Json.map());
    }

    static void match(Http h) throws Exception {
        User me = me(h);
        Map<String, Object> b = h.json();
        User u = other(Json.str(b, "to"));
        int status = (int) Json.num(b, "matchStatus", -1);
        require(status >= 0 && status <= 2 && u != me, 400);
        if (status == 0) me.ratings.remove(u.id); else me.ratings.put(u.id, status);
        if (status == 2) me.maybes.remove(u.id);
        h.send(200, Json.map("match", Store.matched(me, u) && !Store.blockedEither(me, u)));
    }

    /** Asked on each XMPP subscribe: may REQUESTERID chat with me? Only a mutual match may. */
    static void validateMatch(Http h) throws Exception {
        User me = me(h);
        User u = Store.users.get(Json.str(h.json(), "requesterId"));
        h.send(200, Json.map("isValid", u != null && Store.matched(me, u) && !Store.blockedEither(me, u)));
    }

    static void getNames(Http h) throws Exception {
        me(h);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object id : Json.arr(h.json(), "profileIds")) {
            User u = Store.users.get(String.valueOf(id));
            if (u != null) out.put(u.id, Json.str(u.p, "fullName"));
        }
        h.send(200, out);
    }

    /** Search preferences: {} until the app PUTs its own. */
    static void preferences(Http h) throws Exception {
        User me = me(h);
        if ("PUT".equals(h.method)) { me.prefs = new LinkedHashMap<>(h.json()); h.send(200, Json.map()); }
        else h.send(200, me.prefs);
    }

    // ---- pictures and media ----

    static Http.Part filePart(Http h) {
        for (Http.Part p : h.multipart().values()) if (p.filename != null || p.name.startsWith("dummy_filename")) return p;
        throw new Http.Status(400);
    }

    static void picture(Http h) throws Exception {
        if ("GET".equals(h.method)) { // picture/<profileId>: the profile picture URL as plain text
            User u = other(h.path.substring(h.path.indexOf('/') + 1));
            h.text(200, Store.pictureUrl(u));
            return;
        }
        User me = me(h);
        if ("DELETE".equals(h.method)) {
            List<Object> ids = Json.arr(h.json(), "ids");
            me.pictures.removeIf(p -> ids.contains(p.get("id")) && Store.media.remove(Json.str(p, "id")) != null);
            h.send(200, Json.map());
            return;
        }
        if ("PUT".equals(h.method)) { // photos.moveto: {type, ids} moves the pictures to that album, first in the ids' order
            String type = Json.str(h.json(), "type");
            require(List.of("profile", "normal", "private").contains(type), 400);
            List<Map<String, Object>> moved = new ArrayList<>();
            for (Object id : Json.arr(h.json(), "ids")) for (Map<String, Object> p : me.pictures) if (id.equals(p.get("id"))) moved.add(p);
            me.pictures.removeAll(moved);
            for (Map<String, Object> p : moved) { p.put("album", type); Store.media.get(Json.str(p, "id")).shared = !"private".equals(type); }
            me.pictures.addAll(0, moved);
            h.send(200, Json.map());
            return;
        }
        Map<String, Http.Part> parts = h.multipart();
        String type = parts.containsKey("type") ? parts.get("type").text() : "normal";
        require(List.of("profile", "normal", "private", "certification").contains(type), 400);
        Http.Part file = filePart(h);
        Media m = Store.addMedia(me.id, file.data, file.contentType, file.filename);
        if ("certification".equals(type)) { // the certification video (VerificationChecker): the profile's certificationVideo
            require(m.type.startsWith("video/"), 400);
            me.certificationVideo = m.url();
            h.send(201, Json.map("id", m.id, "url", m.url(), "type", type));
            return;
        }
        require(m.type.startsWith("image/"), 400);
        m.shared = !"private".equals(type);
        Map<String, Object> pic = Json.map("id", m.id, "url", m.url(), "type", parts.containsKey("source") ? parts.get("source").text() : "", "album", type);
        me.pictures.add(pic); // appended, as the app adds it to the album; type: where it comes from ("camera": the selfie tag)
        h.send(201, pic);
    }

    static void media(Http h) throws Exception {
        if ("GET".equals(h.method)) { // media/<id> -> {"uri"}
            me(h);
            Media m = Store.media.get(h.path.substring(h.path.indexOf('/') + 1));
            require(m != null, 404);
            h.send(200, Json.map("uri", m.url()));
            return;
        }
        User me = me(h);
        Http.Part file = filePart(h);
        h.send(200, Json.map("id", Store.addMedia(me.id, file.data, file.contentType, file.filename).id));
    }

    // ---- purchases and the player ----

    static void iap(Http h) throws Exception {
        User me = me(h);
        Map<String, Object> b = h.json();
        switch (Json.str(b, "type")) {
            case "jumboTiles":
                long days = Json.num(b, "days", 0);
                require(days > 0, 400);
                me.jumboUntil = Math.max(me.jumboUntil, System.currentTimeMillis()) + days * 86_400_000L;
                break;
            case "register": // a store purchase report: kept, since no store can confirm it here
                require(!Json.str(b, "sku").isEmpty(), 400);
                me.purchases.add(b);
                break;
            default: throw new Http.Status(400);
        }
        h.send(200, Json.map());
    }

    /**
     * Direct messages to people who are not a match. GET field=sent: {match, messageCount sent to otherId};
     * GET field=received&addToCount=true: counts one message from otherId and answers how many are over the
     * sender's allowance (a positive count makes the app drop the message); POST addToTotal raises the allowance.
     */
    static void player(Http h) throws Exception {
        User me = me(h);
        if ("POST".equals(h.method)) {
            Map<String, Object> b = h.json();
            require("addToTotal".equals(Json.str(b, "action")), 400);
            me.playerCredits += Json.num(b, "count", 0);
            h.send(200, Json.map("total", me.playerCredits));
            return;
        }
        User u = other(h.q("otherId"));
        if ("sent".equals(h.q("field"))) {
            h.send(200, Json.map("match", Store.matched(me, u), "messageCount", u.receivedFrom.getOrDefault(me.id, 0)));
            return;
        }
        require("received".equals(h.q("field")), 400);
        int over = 0;
        if (!Store.matched(me, u) && !Store.premium(u)) {
            int count = me.receivedFrom.getOrDefault(u.id, 0) + ("true".equals(h.q("addToCount")) ? 1 : 0);
            me.receivedFrom.put(u.id, count);
            over = (int) Math.max(0, count - u.playerCredits);
        }
        if (Store.blockedEither(me, u)) over = Math.max(over, 1);
        h.send(200, Json.map("messageCount", over));
    }

    // ---- analytics (config analytics_base_url) ----

    static final class Analytics {
        static final List<Map<String, Object>> installations = new ArrayList<>(), events = new ArrayList<>();

        static long newInstallation(Map<String, Object> b) {
            Map<String, Object> row = new LinkedHashMap<>(b);
            installations.add(row);
            row.put("id", (long) installations.size());
            return installations.size();
        }
    }

    /** POST installation {data, installationId, countryCode}: answers the installation id as plain text. */
    static void installation(Http h) throws Exception {
        Map<String, Object> b = h.json();
        long id = Json.num(b, "installationId", -1);
        if (id <= 0 || id > Analytics.installations.size()) id = Analytics.newInstallation(b);
        h.text(200, Long.toString(id));
    }

    /** POST eventTracking {eventType, installationId, packageName, packageVersion, data?, number?, profileId?}: answers the installation id. */
    static void eventTracking(Http h) throws Exception {
        Map<String, Object> b = h.json();
        require(!Json.str(b, "eventType").isEmpty(), 400);
        Analytics.events.add(b);
        long id = Json.num(b, "installationId", -1); // the app keeps the answer as its installation id
        h.text(200, Long.toString(id <= 0 || id > Analytics.installations.size() ? Analytics.newInstallation(b) : id));
    }
}
