// Stand-in for the Jelly app's own backend (the replacement server): the forum servlets (config forums_base_url).
package server;

import java.text.SimpleDateFormat;
import java.util.*;

/** jelly.forum.ForumRequest: the Jelly RequestSender (Jelly session cookie) on another base. Authors are profile ids. */
final class ForumApi {
    static final class Entry {
        long id, threadId, parentId, created = System.currentTimeMillis();
        String author, title = "", content;
        final Map<String, Integer> votes = new HashMap<>();
        int up() { int n = 0; for (int v : votes.values()) if (v > 0) n++; return n; }
        int down() { return votes.size() - up(); }
    }

    static final Map<Long, Entry> threads = new LinkedHashMap<>(), comments = new LinkedHashMap<>();
    static final List<Object[]> activity = new ArrayList<>(); // {author, threadId, activityType}
    private static long threadSeq = 0;

    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZ", Locale.US).format(new Date(ms)); }

    static void dispatch(Http h) throws Exception {
        Store.User me = JellyApi.me(h);
        Map<String, Object> b = h.json();
        String action = Json.str(b, "action");
        switch (h.path) {
            case "thread":
                if ("findSingle".equals(action)) h.send(200, threadJson(entry(threads, Json.num(b, "id", -1)), me, Json.num(b, "order", 0)));
                else if ("find".equals(action)) {
                    List<Object> out = new ArrayList<>();
                    for (Entry t : threads.values()) out.add(0, threadJson(t, me, 0));
                    h.send(200, out);
                } else if ("save".equals(action)) { // a new thread: {title, content}
                    Entry t = entry(me, Json.str(b, "content"));
                    t.id = ++threadSeq;
                    t.threadId = t.id;
                    t.title = Json.str(b, "title").trim();
                    JellyApi.require(!t.title.isEmpty(), 400);
                    threads.put(t.id, t);
                    activity.add(new Object[]{me.id, t.id, "created"});
                    h.send(201, Json.map("id", t.id));
                } else throw new Http.Status(400);
                return;
            case "comment": {
                JellyApi.require("save".equals(action), 400);
                Entry t = entry(threads, Json.num(b, "threadId", -1));
                Entry c = entry(me, Json.str(b, "content"));
                c.id = Store.nextId();
                c.threadId = t.id;
                c.parentId = Json.num(b, "parentId", 0);
                JellyApi.require(c.parentId == 0 || comments.containsKey(c.parentId), 400);
                comments.put(c.id, c);
                activity.add(new Object[]{me.id, t.id, "commented"});
                h.send(201, Json.map("id", c.id));
                return;
            }
            case "threadFeedback": case "commentFeedback": {
                boolean thread = "threadFeedback".equals(h.path);
                Entry e = entry(thread ? threads : comments, Json.num(b, thread ? "threadId" : "commentId", -1));
                String type = Json.str(b, "type");
                if ("delete".equals(type)) e.votes.remove(me.id);
                else { JellyApi.require("up".equals(type) || "down".equals(type), 400); e.votes.put(me.id, "up".equals(type) ? 1 : -1); }
                if (!"delete".equals(type)) activity.add(new Object[]{me.id, e.threadId, thread ? "voted" : "votedComment"});
                h.send(200, Json.map("upvotes", e.up(), "downvotes", e.down()));
                return;
            }
            case "activity": {
                String author = b.containsKey("author") ? Json.str(b, "author") : me.id;
                List<Object> out = new ArrayList<>();
                for (Object[] a : activity) {
                    Entry t = threads.get((Long) a[1]);
                    if (!a[0].equals(author) || t == null) continue;
                    out.add(0, Json.map("threadId", t.id, "threadTitle", t.title, "threadContent", t.content, "threadAuthor", t.author,
                            "threadCreationDate", date(t.created), "activityType", a[2]));
                }
                h.send(200, out);
                return;
            }
            default: throw new Http.Status(404);
        }
    }

    static Entry entry(Store.User me, String content) {
        JellyApi.require(!content.trim().isEmpty(), 400);
        Entry e = new Entry();
        e.author = me.id;
        e.content = content.trim();
        return e;
    }

    static Entry entry(Map<Long, Entry> map, long id) {
        Entry e = map.get(id);
        if (e == null) throw new Http.Status(404);
        return e;
    }

    static Map<String, Object> common(Entry e, Store.User me) {
        Integer v = e.votes.get(me.id);
        return Json.map("id", e.id, "author", e.author, "content", e.content, "myVote", v == null ? "" : v > 0 ? "up" : "down",
                "upvotes", e.up(), "downvotes", e.down(), "creationDate", date(e.created));
    }

    /** The app's sorts: 3 popular (best first), 1 chronological (newest first), 4 controversial (most votes both ways first); otherwise oldest first. */
    static List<Object> replies(long threadId, long parent, Store.User me, long order) {
        List<Entry> list = new ArrayList<>();
        for (Entry c : comments.values()) if (c.threadId == threadId && c.parentId == parent) list.add(c);
        if (order == 3) list.sort(Comparator.comparingInt((Entry c) -> c.down() - c.up()));
        else if (order == 1) Collections.reverse(list);
        else if (order == 4) list.sort(Comparator.comparingInt((Entry c) -> -Math.min(c.up(), c.down())));
        List<Object> out = new ArrayList<>();
        for (Entry c : list) {
            Map<String, Object> j = common(c, me);
            j.put("comments", replies(threadId, c.id, me, order));
            out.add(j);
        }
        return out;
    }

    static Map<String, Object> threadJson(Entry t, Store.User me, long order) {
        Map<String, Object> j = common(t, me);
        j.put("title", t.title);
        int count = 0;
        for (Entry c : comments.values()) if (c.threadId == t.id) count++;
        j.put("commentCount", count);
        j.put("comments", replies(t.id, 0, me, order));
        return j;
    }
}
