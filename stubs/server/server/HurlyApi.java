// Stand-in for the Jelly app's own backend (the replacement server): the Hurly feed server (config hurly_servlets_base_url).
package server;

import java.util.*;

/**
 * hurly.core.util.http.RequestSender: every call is a POST of JSON to base + service, logged in with
 * "Cookie: id=<hurly token>" (its own session, made by user login/create). 403 logs the app out of Hurly.
 * Page tokens are the next offset; 5184001 means no more pages.
 */
final class HurlyApi {
    static final long NO_MORE = 5184001L;

    static final class HUser { long id; String profileId, token, name = "", photo = "", gender = "", birthDate = "", email = "", registerId = ""; }

    static class Votable {
        long id, userId, created = System.currentTimeMillis();
        String content = "";
        final Map<Long, Integer> votes = new HashMap<>();
        long points() { long s = 0; for (int v : votes.values()) s += v; return s; }
        String myVote(HUser u) { Integer v = u == null ? null : votes.get(u.id); return v == null ? "" : v > 0 ? "up" : "down"; }
    }

    static final class Thread extends Votable {
        String title = "", type = "text", photo = "", captionTop = "", captionBottom = "";
        long photoWidth, photoHeight;
        boolean nsfw;
        List<Object> tags = new ArrayList<>();
        final Set<Long> flaggedBy = new HashSet<>();
    }

    static final class Comment extends Votable { long threadId, parentId; }

    static final class Note { long id, userId, threadId, updated; String type; long status; }

    static final Map<Long, HUser> users = new LinkedHashMap<>();
    static final Map<Long, Thread> threads = new LinkedHashMap<>();
    static final Map<Long, Comment> comments = new LinkedHashMap<>();
    static final List<Note> notes = new ArrayList<>();
    static final List<long[]> activity = new ArrayList<>(); // {userId, threadId, kind 0 created 1 commented 2 voted}

    static void dispatch(Http h) throws Exception {
        Map<String, Object> b = "upload".equals(h.path) ? null : h.json();
        HUser me = null;
        String token = h.cookie("id");
        for (HUser u : users.values()) if (token != null && token.equals(u.token)) me = u;
        switch (h.path) {
            case "user": user(h, b, me); break;
            case "thread": thread(h, b, me); break;
            case "comment": comment(h, b, me); break;
            case "notifications": notifications(h, b, login(me)); break;
            case "activity": activity(h, b); break;
            case "ids": ids(h, b); break;
            case "upload": {
                login(me);
                Store.Media m = Store.addMedia(me.profileId, h.body, h.ex.getRequestHeaders().getFirst("Content-Type"), "");
                m.shared = true;
                h.send(200, Json.map("url", m.url()));
                break;
            }
            default: throw new Http.Status(404);
        }
    }

    static HUser login(HUser me) { if (me == null) throw new Http.Status(403); return me; }

    static HUser byProfile(String profileId) {
        for (HUser u : users.values()) if (u.profileId.equals(profileId)) return u;
        return null;
    }

    /** action login|create {profileId}: {id} and Set-Cookie id=<token>; update {name, photo, gender, birthDate, email}. */
    static void user(Http h, Map<String, Object> b, HUser me) throws Exception {
        String action = Json.str(b, "action"), profileId = Json.str(b, "profileId");
        if ("update".equals(action)) {
            login(me);
            if (b.containsKey("name")) me.name = Json.str(b, "name");
            if (b.containsKey("photo")) me.photo = Json.str(b, "photo");
            if (b.containsKey("gender")) me.gender = Json.str(b, "gender");
            if (b.containsKey("birthDate")) me.birthDate = Json.str(b, "birthDate");
            if (b.containsKey("email")) me.email = Json.str(b, "email");
            h.send(200, Json.map("id", me.id));
            return;
        }
        Store.User jelly = Store.users.get(profileId);
        HUser u = byProfile(profileId);
        if ("create".equals(action)) {
            if (jelly == null) throw new Http.Status(404);
            if (u == null) {
                u = new HUser();
                u.id = Store.nextId();
                u.profileId = profileId;
                u.name = Json.str(jelly.p, "fullName");
                u.photo = Store.pictureUrl(jelly);
                users.put(u.id, u);
            }
        } else if (!"login".equals(action)) throw new Http.Status(400);
        if (u == null) throw new Http.Status(404);
        if (u.token == null) u.token = Store.token();
        if (!Json.str(b, "registerId").isEmpty()) u.registerId = Json.str(b, "registerId");
        h.header("Set-Cookie", "id=" + u.token + "; Path=/");
        h.send("create".equals(action) ? 201 : 200, Json.map("id", u.id));
    }

    static String name(long userId) { HUser u = users.get(userId); return u == null ? "" : u.name; }

    static String photo(long userId) { HUser u = users.get(userId); return u == null ? "" : u.photo; }

    static Map<String, Object> postJson(Thread t, HUser me, boolean withComments) {
        Map<String, Object> j = Json.map("id", t.id, "isNsfw", t.nsfw, "title", t.title, "flaggedByMe", me != null && t.flaggedBy.contains(me.id),
                "content", t.content, "userId", t.userId, "userName", name(t.userId), "userPhoto", photo(t.userId),
                "points", t.points(), "commentCount", commentsOf(t.id, -1).size(), "photo", t.photo, "type", t.type,
                "photoWidth", t.photoWidth, "photoHeight", t.photoHeight, "myVote", t.myVote(me),
                "captionTop", t.captionTop, "captionBottom", t.captionBottom, "tags", t.tags);
        List<Object> list = new ArrayList<>();
        if (withComments) for (Comment c : sub(commentsOf(t.id, 0), 0)) list.add(commentJson(c, me, true));
        j.put("comments", list);
        return j;
    }

    static Map<String, Object> commentJson(Comment c, HUser me, boolean withReplies) {
        List<Comment> replies = commentsOf(c.threadId, c.id);
        List<Object> list = new ArrayList<>();
        if (withReplies) for (Comment r : sub(replies, 0)) list.add(commentJson(r, me, false));
        return Json.map("id", c.id, "content", c.content, "points", c.points(), "myVote", c.myVote(me), "userId", c.userId,
                "userName", name(c.userId), "userPhoto", photo(c.userId), "replyCount", replies.size(), "comments", list,
                "nextPageToken", replies.size() > 10 ? 10L : NO_MORE, "creationDate", ForumApi.date(c.created));
    }

    /** Comments of a thread: parent -1 all, 0 top level, else the replies to that comment; oldest first. */
    static List<Comment> commentsOf(long threadId, long parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.threadId == threadId && (parent < 0 || c.parentId == parent)) list.add(c);
        return list;
    }

    static <T> List<T> sub(List<T> list, long from) {
        return list.subList((int) Math.min(from, list.size()), (int) Math.min(from + 10, list.size()));
    }

    static long nextToken(int size, long from) { return from + 10 < size ? from + 10 : NO_MORE; }

    static Thread threadOf(Map<String, Object> b) {
        Thread t = threads.get(Json.num(b, "threadId", -1));
        if (t == null) throw new Http.Status(404);
        return t;
    }

    static void thread(Http h, Map<String, Object> b, HUser me) throws Exception {
        switch (Json.str(b, "action")) {
            case "find": { // sort 1 newest, 2 top, 3 (the app's) hot: points over age; tagName filters
                List<Thread> list = new ArrayList<>();
                String tag = Json.str(b, "tagName");
                for (Thread t : threads.values()) if (tag.isEmpty() || t.tags.contains(tag)) list.add(t);
                long sort = Json.num(b, "sort", 1), now = System.currentTimeMillis();
                Comparator<Thread> newest = (x, y) -> Long.compare(y.created, x.created);
                if (sort == 2) list.sort(Comparator.comparingLong((Thread t) -> -t.points()).thenComparing(newest));
                else if (sort == 3) list.sort(Comparator.comparingDouble((Thread t) -> -(t.points() + 1) / Math.pow((now - t.created) / 3_600_000.0 + 2, 1.5)));
                else list.sort(newest);
                long from = Math.max(0, Json.num(b, "nextPageToken", 0));
                List<Object> out = new ArrayList<>();
                for (Thread t : sub(list, from)) out.add(postJson(t, me, false));
                h.send(200, Json.map("threads", out, "nextPageToken", nextToken(list.size(), from)));
                return;
            }
            case "get": h.send(200, Json.map("thread", postJson(threadOf(b), me, true))); return;
            case "create": {
                login(me);
                Thread t = new Thread();
                t.id = Store.nextId();
                t.userId = me.id;
                t.title = Json.str(b, "title").trim();
                if (t.title.isEmpty()) throw new Http.Status(400);
                t.tags = Json.arr(b, "tags");
                t.nsfw = Json.bool(b, "isNsfw");
                t.content = Json.str(b, "content");
                t.type = b.containsKey("type") ? Json.str(b, "type") : "text";
                t.photo = Json.str(b, "photo");
                t.photoWidth = Json.num(b, "photoWidth", 0);
                t.photoHeight = Json.num(b, "photoHeight", 0);
                t.captionTop = Json.str(b, "captionTop");
                t.captionBottom = Json.str(b, "captionBottom");
                threads.put(t.id, t);
                activity.add(new long[]{me.id, t.id, 0});
                h.send(201, Json.map("id", t.id));
                return;
            }
            case "vote": {
                Thread t = threadOf(b);
                vote(t, login(me), b);
                notify(t.userId, t.id, "thread", me);
                h.send(200, Json.map("points", t.points()));
                return;
            }
            case "flag": threadOf(b).flaggedBy.add(login(me).id); h.send(200, Json.map()); return;
            case "unflag": threadOf(b).flaggedBy.remove(login(me).id); h.send(200, Json.map()); return;
            default: throw new Http.Status(400);
        }
    }

    static void vote(Votable v, HUser me, Map<String, Object> b) {
        String type = Json.str(b, "type");
        if ("delete".equals(type)) v.votes.remove(me.id);
        else if ("up".equals(type) || "down".equals(type)) v.votes.put(me.id, "up".equals(type) ? 1 : -1);
        else throw new Http.Status(400);
        if (!"delete".equals(type)) activity.add(new long[]{me.id, v instanceof Comment ? ((Comment) v).threadId : v.id, 2});
    }

    static void comment(Http h, Map<String, Object> b, HUser me) throws Exception {
        String action = Json.str(b, "action");
        if ("findParents".equals(action) || "findChildren".equals(action)) {
            boolean children = "findChildren".equals(action);
            List<Comment> list = commentsOf(threadOf(b).id, children ? Json.num(b, "parentId", 0) : 0);
            long from = Math.max(0, Json.num(b, children ? "nextPageTokenChildren" : "nextPageTokenParents", 0));
            List<Object> out = new ArrayList<>();
            for (Comment c : sub(list, from)) out.add(commentJson(c, me, !children));
            h.send(200, Json.map("comments", out, "nextPageTokenComments", nextToken(list.size(), from)));
        } else if ("create".equals(action)) {
            Thread t = threadOf(b);
            Comment c = new Comment();
            c.id = Store.nextId();
            c.userId = login(me).id;
            c.threadId = t.id;
            c.parentId = Json.num(b, "parentId", 0);
            c.content = Json.str(b, "content").trim();
            Comment parent = comments.get(c.parentId);
            if (c.content.isEmpty() || (c.parentId != 0 && (parent == null || parent.threadId != t.id))) throw new Http.Status(400);
            comments.put(c.id, c);
            activity.add(new long[]{me.id, t.id, 1});
            notify(t.userId, t.id, "comment", me);
            if (parent != null && parent.userId != t.userId) notify(parent.userId, t.id, "comment", me);
            h.send(201, Json.map("id", c.id));
        } else if ("vote".equals(action)) {
            Comment c = comments.get(Json.num(b, "commentId", -1));
            if (c == null) throw new Http.Status(404);
            vote(c, login(me), b);
            notify(c.userId, c.threadId, "thread", me);
            h.send(200, Json.map("points", c.points()));
        } else throw new Http.Status(400);
    }

    /** One notification per owner, thread and type, brought back to unread on each new vote or comment. */
    static void notify(long owner, long threadId, String type, HUser actor) {
        if (owner == actor.id) return;
        Note n = null;
        for (Note x : notes) if (x.userId == owner && x.threadId == threadId && x.type.equals(type)) n = x;
        if (n == null) {
            n = new Note();
            n.id = Store.nextId();
            n.userId = owner;
            n.threadId = threadId;
            n.type = type;
            notes.add(n);
        }
        n.status = 0;
        n.updated = System.currentTimeMillis();
    }

    static Map<String, Object> threadFields(Thread t, Map<String, Object> j) {
        j.putAll(Json.map("threadId", t.id, "threadTitle", t.title, "threadPhoto", t.photo, "threadPhotoWidth", t.photoWidth,
                "threadPhotoHeight", t.photoHeight, "threadCaptionTop", t.captionTop, "threadCaptionBottom", t.captionBottom,
                "threadContent", t.content, "userId", t.userId, "userName", name(t.userId)));
        return j;
    }

    static void notifications(Http h, Map<String, Object> b, HUser me) throws Exception {
        if ("consume".equals(Json.str(b, "action"))) {
            List<Object> ids = Json.arr(b, "notificationIds");
            for (Note n : notes) if (n.userId == me.id && ids.contains(n.id)) n.status = Json.num(b, "consumeStatus", 2);
            h.send(200, Json.map());
            return;
        }
        List<Note> mine = new ArrayList<>();
        for (Note n : notes) if (n.userId == me.id && threads.containsKey(n.threadId)) mine.add(n);
        mine.sort((x, y) -> Long.compare(y.updated, x.updated));
        List<Object> out = new ArrayList<>();
        for (Note n : mine) {
            Thread t = threads.get(n.threadId);
            out.add(threadFields(t, Json.map("type", n.type, "voteCount", t.votes.size(), "commentCount", commentsOf(t.id, -1).size(),
                    "notificationId", n.id, "status", n.status)));
        }
        h.send(200, out);
    }

    /** A user's history: threads created, commented on and voted on, newest first. */
    static void activity(Http h, Map<String, Object> b) throws Exception {
        long userId = Json.num(b, "userId", -1);
        List<long[]> list = new ArrayList<>();
        for (long[] a : activity) if (a[0] == userId && threads.containsKey(a[1])) list.add(0, a);
        long from = Math.max(0, Json.num(b, "nextPageToken", 0));
        List<Object> out = new ArrayList<>();
        for (long[] a : sub(list, from)) {
            out.add(threadFields(threads.get(a[1]), Json.map("activityType", a[2] == 0 ? "created" : a[2] == 1 ? "commented" : "voted")));
        }
        h.send(200, Json.map("activities", out, "nextPageToken", nextToken(list.size(), from)));
    }

    /** {profileId} -> {id} (the Hurly user of a Jelly profile), {id} -> {profileId}. */
    static void ids(Http h, Map<String, Object> b) throws Exception {
        if (b.containsKey("profileId")) {
            HUser u = byProfile(Json.str(b, "profileId"));
            if (u == null) throw new Http.Status(404);
            h.send(200, Json.map("id", u.id));
        } else {
            HUser u = users.get(Json.num(b, "id", -1));
            if (u == null) throw new Http.Status(404);
            h.send(200, Json.map("profileId", u.profileId));
        }
    }
}
