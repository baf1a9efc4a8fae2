/*
 * Answers account, profile, settings, relation, feed, calendar, search and notification requests
 * by reading and changing the in-memory store, with the signed-in account in r.me. Outside the
 * profile, the counts and the lists readable on open accounts, every path throws Fail with 400
 * unless the path's user is the signed-in one. A follow of a private account becomes a request
 * that the other side accepts or refuses. Notice messages are fixed Japanese templates filled in
 * with the sender's nickname. Facebook and Twitter connections are only flags set through
 * settings, and no request reaches those services.
 */
package jp.dallevan.host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jp.dallevan.host.ApiServer.Fail;
import jp.dallevan.host.ApiServer.Req;
import jp.dallevan.host.Store.E;
import jp.dallevan.host.Store.N;
import jp.dallevan.host.Store.T;
import jp.dallevan.host.Store.U;

/** Users, relations, settings, feeds, calendar and notifications of the API server replacement (stubs/host). */
final class UserRoutes {

    private UserRoutes() {
    }

    /** /user paths: the account behind the Ameba sign-in. */
    static Object legacy(Store s, Req r) {
        if (r.is("GET", 2, "user", "ameba")) {
            return Store.o("result", r.me != null);
        }
        if (r.is("GET", 2, "user")) {
            U u = s.byDeca(r.seg[1]);
            return Store.o("result", u == null ? Store.o("status", 0) : s.detail(u, r.me != null ? r.me : u));
        }
        if (r.is("POST", 1, "user")) {
            if (r.me == null) {
                r.me = s.addUser(s.next(), r.deca, r.deca);
                r.me.priv = !"1".equals(r.q.get("visible"));
            }
            return Store.o("result", s.detail(r.me, r.me));
        }
        if (r.is("POST", 2, "user") && r.me != null && r.seg[1].equals(r.me.deca)) {
            U me = r.me;
            if (r.f("nickname") != null) {
                me.nick = r.f("nickname");
            }
            if (r.f("coverPhotoId") != null) {
                me.coverId = r.f("coverPhotoId");
                me.coverType = num(r.f("coverPhotoType"));
            }
            if (r.f("thumbnailPhotoId") != null) {
                me.thumbId = r.f("thumbnailPhotoId");
                me.thumbType = num(r.f("thumbnailPhotoType"));
            }
            if (r.flag("bioUpdateFlag")) {
                me.bio = r.f("bio") == null ? "" : r.f("bio");
            }
            if (r.f("feedLayoutType") != null && !r.f("feedLayoutType").isEmpty()) {
                me.layout = num(r.f("feedLayoutType"));
            }
            return Store.o("result", s.detail(me, me));
        }
        throw new Fail(r.me == null ? 401 : 400);
    }

    static int num(String s) {
        return s == null || !s.matches("-?\\d+") ? 0 : Integer.parseInt(s);
    }

    private static String str(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : null;
    }

    /** /1/users/{id}/... */
    static Object v1(Store s, Req r) {
        U me = r.me;
        U u = ApiServer.user(s, r, r.seg(2));
        String sub = r.seg(3);
        int n = r.seg.length;
        if (n == 3 && r.method.equals("GET")) {
            return s.detail(u, me);
        }
        if ("contents".equals(sub)) {
            return Store.o("follows", Store.ends(s.follows, u.id, 0, 0).size(), "followers",
                    Store.ends(s.follows, u.id, 1, 0).size(), "entries", s.visible(u, me).size(), "blocks",
                    Store.ends(s.blocks, u.id, 0, 0).size(), "followTags", Store.ends(s.tagFollows, u.id, 0, 0).size());
        }
        if (r.is("GET", 4, null, null, null, "entries") || r.is("GET", 4, null, null, null, "followers")
                || r.is("GET", 4, null, null, null, "follows") || r.is("GET", 4, null, null, null, "followTags")
                || "calendar".equals(sub)) {
            if (!s.open(u, me)) {
                throw new Fail(400);
            }
            return lists(s, r, u, sub);
        }
        if (u != me) {
            throw new Fail(400);
        }
        if (n == 3 && r.method.equals("PUT")) {
            JsonObject b = r.json();
            if (str(b, "nickName") != null) {
                me.nick = str(b, "nickName");
            }
            if ("1".equals(str(b, "bioUpdateFlag"))) {
                me.bio = str(b, "bio") == null ? "" : str(b, "bio");
            }
            if (str(b, "thumbnailPhotoId") != null) {
                me.thumbId = str(b, "thumbnailPhotoId");
                me.thumbType = num(str(b, "thumbnailPhotoType"));
            }
            if (str(b, "coverPhotoId") != null) {
                me.coverId = str(b, "coverPhotoId");
                me.coverType = num(str(b, "coverPhotoType"));
            }
            return true;
        }
        if (r.is("PUT", 4, null, null, null, "settings")) {
            for (Map.Entry<String, JsonElement> p : r.json().entrySet()) {
                if (!p.getValue().isJsonNull()) {
                    setting(me, p.getKey(), "1".equals(p.getValue().getAsString()));
                }
            }
            return true;
        }
        if (r.is("GET", 4, null, null, null, "events")) {
            List<JsonObject> all = events(s, me);
            if (r.q.get("sinceId") == null && !all.isEmpty()) {
                me.seenEvent = all.get(0).get("entryId").getAsLong();
            }
            return ApiServer.bySince(all, r, "entryId", true);
        }
        if (r.is("GET", 5, null, null, null, "events", "hasUnread")) {
            for (JsonObject e : events(s, me)) {
                if (e.get("entryId").getAsLong() > me.seenEvent && e.getAsJsonObject("owner").get("userId").getAsLong() != me.id) {
                    return true;
                }
            }
            return false;
        }
        if (r.is("GET", 5, null, null, null, "follows")) {
            JsonObject out = new JsonObject();
            for (String id : r.seg[4].split(",")) {
                U t = ApiServer.user(s, r, id.trim());
                out.add(id.trim(), s.followStatus(t, me));
            }
            return out;
        }
        if (r.is("GET", 5, null, null, null, "followTags")) {
            JsonObject out = new JsonObject();
            for (String id : r.seg[4].split(",")) {
                out.addProperty(id.trim(), Store.has(s.tagFollows, me.id, Long.parseLong(id.trim())));
            }
            return out;
        }
        if ("followTags".equals(sub) && n == 5) {
            T t = s.tags.get(Long.parseLong(r.seg[4]));
            if (t == null) {
                throw new Fail(404);
            }
            if (r.method.equals("PUT")) {
                Store.add(s.tagFollows, me.id, t.id);
            } else {
                Store.remove(s.tagFollows, me.id, t.id);
            }
            return true;
        }
        if ("follows".equals(sub) || "blocks".equals(sub) || "updatePushes".equals(sub) && n == 5) {
            return relation(s, r, me, ApiServer.user(s, r, r.seg(4)));
        }
        if (r.is("GET", 4, null, null, null, "updatePushes")) {
            List<JsonObject> all = new ArrayList<>();
            for (long id : Store.ends(s.pushes, me.id, 0, 0)) {
                all.add(Store.merge(s.user(s.users.get(id), me, false), Store.o("push", true)));
            }
            return ApiServer.bySince(all, r, "userId", false);
        }
        if (r.is("GET", 5, null, null, null, "history", "tags")) {
            List<String> exclude = new ArrayList<>();
            Collections.addAll(exclude, (r.q.containsKey("excludeIds") ? r.q.get("excludeIds") : "").split(","));
            List<JsonObject> all = new ArrayList<>();
            for (long id : Store.ends(s.tagViews, me.id, 0, 0)) {
                if (!exclude.contains(Long.toString(id))) {
                    all.add(s.tag(s.tags.get(id), me));
                }
            }
            return ApiServer.byOffset(all, r);
        }
        if (r.is("GET", 4, null, null, null, "notifications")) {
            String type = r.q.get("type");
            List<JsonObject> all = new ArrayList<>();
            for (N x : s.notices) {
                if (x.to == me.id && (type == null || "all".equals(type) || type.equals(x.group))) {
                    all.add(s.notice(x, me));
                }
            }
            JsonObject page = ApiServer.bySince(all, r, "noticeId", true);
            for (JsonElement e : page.getAsJsonArray("data")) {
                for (N x : s.notices) {
                    x.read |= x.id == e.getAsJsonObject().get("noticeId").getAsLong();
                }
            }
            return page;
        }
        if (r.is("GET", 5, null, null, null, "notifications", "count")) {
            int[] c = new int[5];
            List<String> groups = Arrays.asList("nice", "comment", "follow", "campaign");
            for (N x : s.notices) {
                if (x.to == me.id && !x.read) {
                    c[0]++;
                    c[1 + groups.indexOf(x.group)]++;
                }
            }
            return Store.o("summary", c[0], "nice", c[1], "comment", c[2], "follow", c[3], "campaign", c[4], "draw", 0);
        }
        if (r.is("GET", 4, null, null, null, "search")) {
            String query = r.q.get("query") == null ? "" : r.q.get("query").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            for (U x : s.users.values()) {
                if (x != me && !Store.has(s.blocks, x.id, me.id)
                        && (x.nick.toLowerCase(Locale.ROOT).contains(query) || x.deca.toLowerCase(Locale.ROOT).contains(query))) {
                    all.add(s.user(x, me, false));
                }
            }
            return ApiServer.byOffset(all, r);
        }
        if (r.is("GET", 5, null, null, null, "connections")) {
            boolean fb = "fb".equals(r.seg[4]);
            List<JsonObject> all = new ArrayList<>();
            for (U x : s.users.values()) {
                if (x != me && (fb ? me.fb && x.fb : me.tw && x.tw) && !s.blocked(x.id, me.id)) {
                    all.add(s.user(x, me, false));
                }
            }
            return ApiServer.byOffset(all, r);
        }
        throw new Fail(404);
    }

    private static void setting(U me, String key, boolean on) {
        if (key.equals("facebookConnectFlag")) {
            me.fb = on;
            me.fbPub &= on;
        } else if (key.equals("facebookPubFlag")) {
            me.fbPub = on && me.fb;
        } else if (key.equals("twitterConnectFlag")) {
            me.tw = on;
            me.twPub &= on;
        } else if (key.equals("twitterPubFlag")) {
            me.twPub = on && me.tw;
        } else if (key.equals("amebaPubFlag")) {
            me.amebaPub = on;
        } else if (key.equals("followRequestFlag")) {
            me.priv = on;
        } else if (key.equals("commentPushFlag")) {
            me.commentPush = on;
        } else if (key.equals("nicePushFlag")) {
            me.nicePush = on;
        } else if (key.equals("followPushFlag")) {
            me.followPush = on;
        } else if (key.equals("postEntryPushFlag")) {
            me.postPush = on;
        } else {
            throw new Fail(400);
        }
    }

    /** follows/{id}[/requests|/receives], blocks/{id}, updatePushes/{id}. */
    private static Object relation(Store s, Req r, U me, U t) {
        boolean on = !r.method.equals("DELETE");
        String sub = r.seg[3], more = r.seg(5);
        if (t == me || on && s.blocked(me.id, t.id) && !"blocks".equals(sub)) {
            throw new Fail(400);
        }
        if ("blocks".equals(sub)) {
            if (on) {
                Store.add(s.blocks, me.id, t.id);
                for (List<long[]> rel : Arrays.asList(s.follows, s.requests, s.pushes)) {
                    Store.remove(rel, me.id, t.id);
                    Store.remove(rel, t.id, me.id);
                }
            } else {
                Store.remove(s.blocks, me.id, t.id);
            }
        } else if ("updatePushes".equals(sub)) {
            if (on) {
                Store.add(s.pushes, me.id, t.id);
            } else {
                Store.remove(s.pushes, me.id, t.id);
            }
        } else if ("receives".equals(more)) {
            if (!Store.remove(s.requests, t.id, me.id)) {
                throw new Fail(400);
            }
            s.dropNotices(me.id, t.id, "REQUEST", -1, -1);
            if (on) {
                Store.add(s.follows, t.id, me.id);
            }
        } else if ("requests".equals(more) || more == null && on && t.priv && !Store.has(s.follows, me.id, t.id)) {
            if (!on) {
                Store.remove(s.requests, me.id, t.id);
                s.dropNotices(t.id, me.id, "REQUEST", -1, -1);
            } else if (!Store.has(s.follows, me.id, t.id) && !Store.has(s.requests, me.id, t.id)) {
                Store.add(s.requests, me.id, t.id);
                s.notice(t.id, me.id, "follow", "REQUEST", 0, 0, "%sさんからフォローリクエストが届きました");
            }
        } else if (more == null && on) {
            if (!Store.has(s.follows, me.id, t.id)) {
                Store.add(s.follows, me.id, t.id);
                s.notice(t.id, me.id, "follow", "FOLLOW", 0, 0, "%sさんがあなたをフォローしました");
            }
        } else if (more == null) {
            Store.remove(s.follows, me.id, t.id);
            Store.remove(s.pushes, me.id, t.id);
        } else {
            throw new Fail(404);
        }
        return true;
    }

    /** Lists of another user's that a private account shows to followers only. */
    private static Object lists(Store s, Req r, U u, String sub) {
        U me = r.me;
        List<JsonObject> all = new ArrayList<>();
        if (sub.equals("entries")) {
            boolean photoOnly = "true".equals(r.q.get("photoOnly"));
            for (E e : s.visible(u, me)) {
                if (!photoOnly || !e.photos.isEmpty()) {
                    all.add(s.entry(e, me));
                }
            }
            return ApiServer.bySince(all, r, "entryId", true);
        }
        if (sub.equals("followTags")) {
            for (long id : Store.ends(s.tagFollows, u.id, 0, 0)) {
                all.add(s.tag(s.tags.get(id), me));
            }
            return ApiServer.bySince(all, r, "id", false);
        }
        if (sub.equals("follows") || sub.equals("followers")) {
            for (long id : Store.ends(s.follows, u.id, sub.equals("follows") ? 0 : 1, 0)) {
                all.add(s.user(s.users.get(id), me, false));
            }
            return ApiServer.bySince(all, r, "userId", false);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (r.seg.length == 6) {
            for (E e : s.visible(u, me)) {
                if (day.format(new Date(e.date)).equals(r.seg[4] + r.seg[5])) {
                    all.add(s.entry(e, me));
                }
            }
            if (all.isEmpty()) {
                throw new Fail(404);
            }
            return ApiServer.bySince(all, r, "entryId", true);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(r.seg[4].substring(0, 4)), Integer.parseInt(r.seg[4].substring(4)) - 1, 1);
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        List<E> mine = s.visible(u, me);
        JsonArray data = new JsonArray();
        while (c.get(Calendar.MONTH) != (month + 1) % 12 || c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            String tag = day.format(c.getTime());
            JsonObject d = Store.o("dateTag", tag, "entryCount", 0);
            for (E e : mine) {
                if (day.format(new Date(e.date)).equals(tag)) {
                    if (d.get("entryCount").getAsInt() == 0) {
                        d.addProperty("privacyType", e.privacy);
                    }
                    d.addProperty("entryCount", d.get("entryCount").getAsInt() + 1);
                    if (!d.has("photoUrl") && s.thumbUrl(e) != null) {
                        d.addProperty("photoUrl", s.thumbUrl(e));
                        d.addProperty("entryType", "photo");
                    }
                }
            }
            data.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Store.o("data", data);
    }

    /** The signed-in user's feed: own entries, followed users' and those of followed tags (with their sources). */
    private static List<JsonObject> events(Store s, U me) {
        List<JsonObject> all = new ArrayList<>();
        for (E e : s.visible(null, me)) {
            boolean direct = e.owner == me.id || Store.has(s.follows, me.id, e.owner);
            JsonArray sources = new JsonArray();
            for (long id : e.tags) {
                if (Store.has(s.tagFollows, me.id, id)) {
                    sources.add(Store.o("type", "TAG", "tagText", s.tags.get(id).name));
                }
            }
            if (direct || sources.size() > 0) {
                JsonObject j = s.entry(e, me);
                if (!direct) {
                    j.add("eventSources", sources);
                }
                all.add(j);
            }
        }
        return all;
    }
}
