/*
 * Keeps every user, entry, tag, relation, notice and photo only in memory, filled at construction
 * from the seed JSON, so unlike a real API server nothing outlasts the process. Entries, tags and
 * notices take their ids from one counter whose first value is 1001. Seed entries are renumbered
 * by post time, so id order matches date order. The JSON builders work out per-viewer fields such
 * as followed, niced, blocked and visible entries again on every call, so no view state is stored.
 */
package jp.dallevan.host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * State of the API server replacement (stubs/host): users, relations, entries, tags, notices and photos, in memory,
 * and the JSON the app's DTOs read, computed for the viewing user.
 */
final class Store {

    static final String BASE = "http://localhost:" + ApiServer.PORT;
    private static final Pattern HASHTAG = Pattern.compile("[#＃]([^\\s#＃{}]+)");
    private static final Pattern STAMP = Pattern.compile("\\{s\\{stamp:(\\d+)\\}s\\}");

    final JsonObject seed;
    final Map<Long, U> users = new LinkedHashMap<>();
    /** Entries by id; ids grow, so walking {@link #entries()} gives newest first. */
    final Map<Long, E> entryMap = new LinkedHashMap<>();
    final Map<Long, T> tags = new LinkedHashMap<>();
    final List<N> notices = new ArrayList<>();
    /** Relations {from, to, time}, newest first. */
    final List<long[]> follows = new ArrayList<>(), requests = new ArrayList<>(), blocks = new ArrayList<>(),
            pushes = new ArrayList<>(), tagFollows = new ArrayList<>(), tagViews = new ArrayList<>();
    final Map<String, byte[]> photos = new LinkedHashMap<>();
    final List<String> trackLog = new ArrayList<>();
    private long seq = 1000;

    static final class U {
        long id;
        String deca, nick, bio = "", thumbId, coverId;
        int thumbType, coverType, layout = 1;
        boolean official, pickup, priv, fb, tw, fbPub, twPub, amebaPub, nicePush = true, commentPush = true,
                followPush = true, postPush = true;
        long seenEvent;
    }

    static final class E {
        long id, owner, date, regist, edit, locationId;
        String text = "", title, thumbId, photoType, lat, lon, place;
        List<String> photos = new ArrayList<>();
        int layout, privacy;
        List<Long> tags = new ArrayList<>(), nices = new ArrayList<>();
        List<C> comments = new ArrayList<>();
        int[] sns = new int[4];
    }

    static final class C {
        long id, user, time;
        String text;
        List<Long> nices = new ArrayList<>();
    }

    static final class N {
        long id, to, from, post, comment, time;
        String group, icon, message;
        boolean read;
        JsonObject extra;
    }

    static final class T {
        long id;
        String name;
    }

    Store(JsonObject seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (JsonElement el : seed.getAsJsonArray("users")) {
            JsonObject s = el.getAsJsonObject();
            U u = addUser(s.get("userId").getAsLong(), s.get("deca").getAsString(), s.get("nick").getAsString());
            u.bio = s.get("bio").getAsString();
            u.official = s.has("official") && s.get("official").getAsBoolean();
            u.pickup = s.has("pickup") && s.get("pickup").getAsBoolean();
            for (JsonElement en : s.getAsJsonArray("entries")) {
                E e = newEntry(u, en.getAsJsonObject().get("text").getAsString());
                e.date = e.regist = e.edit = now - en.getAsJsonObject().get("hoursAgo").getAsLong() * 3600000L;
            }
        }
        // Seed entries get their ids in the order they were posted, as later ones do.
        List<E> byDate = new ArrayList<>(entryMap.values());
        java.util.Collections.sort(byDate, new java.util.Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return Long.compare(a.regist, b.regist);
            }
        });
        entryMap.clear();
        for (E e : byDate) {
            e.id = next();
            entryMap.put(e.id, e);
        }
    }

    long next() {
        return ++seq;
    }

    U addUser(long id, String deca, String nick) {
        U u = new U();
        u.id = id;
        u.deca = deca;
        u.nick = nick;
        users.put(id, u);
        return u;
    }

    U byDeca(String deca) {
        for (U u : users.values()) {
            if (u.deca.equals(deca)) {
                return u;
            }
        }
        return null;
    }

    E newEntry(U owner, String text) {
        E e = new E();
        e.id = next();
        e.owner = owner.id;
        e.date = e.regist = e.edit = System.currentTimeMillis();
        setText(e, text);
        entryMap.put(e.id, e);
        return e;
    }

    void setText(E e, String text) {
        e.text = text == null ? "" : text;
        e.tags.clear();
        Matcher m = HASHTAG.matcher(e.text);
        while (m.find()) {
            T t = tag(m.group(1));
            if (t != null && !e.tags.contains(t.id)) {
                e.tags.add(t.id);
            }
        }
    }

    List<E> entries() {
        List<E> list = new ArrayList<>(entryMap.values());
        java.util.Collections.reverse(list);
        return list;
    }

    boolean banned(String name) {
        for (JsonElement b : seed.getAsJsonArray("bannedTags")) {
            if (b.getAsString().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The tag of this name, made when first met; null for a banned name. */
    T tag(String name) {
        name = name.startsWith("#") || name.startsWith("＃") ? name.substring(1) : name;
        if (name.isEmpty() || banned(name)) {
            return null;
        }
        for (T t : tags.values()) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        T t = new T();
        t.id = next();
        t.name = name;
        tags.put(t.id, t);
        return t;
    }

    // ---- relations

    static boolean has(List<long[]> rel, long a, long b) {
        for (long[] r : rel) {
            if (r[0] == a && r[1] == b) {
                return true;
            }
        }
        return false;
    }

    static boolean remove(List<long[]> rel, long a, long b) {
        for (int i = 0; i < rel.size(); i++) {
            if (rel.get(i)[0] == a && rel.get(i)[1] == b) {
                rel.remove(i);
                return true;
            }
        }
        return false;
    }

    static void add(List<long[]> rel, long a, long b) {
        remove(rel, a, b);
        rel.add(0, new long[] {a, b, System.currentTimeMillis()});
    }

    /** The other ends of a's relations (side 0) or of those to a (side 1), newest first, since a time. */
    static List<Long> ends(List<long[]> rel, long a, int side, long since) {
        List<Long> out = new ArrayList<>();
        for (long[] r : rel) {
            if (r[side] == a && r[2] >= since) {
                out.add(r[1 - side]);
            }
        }
        return out;
    }

    boolean blocked(long a, long b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    /** Whether v may see u's entries and lists: u itself, a public account, or a follower of a private one. */
    boolean open(U u, U v) {
        return u.id == v.id || !u.priv || has(follows, v.id, u.id);
    }

    boolean canSee(E e, U v) {
        U o = users.get(e.owner);
        if (o.id == v.id) {
            return true;
        }
        if (blocked(o.id, v.id) || e.privacy == 2) {
            return false;
        }
        return e.privacy == 0 && !o.priv || has(follows, v.id, o.id);
    }

    List<E> visible(U owner, U v) {
        List<E> out = new ArrayList<>();
        for (E e : entries()) {
            if ((owner == null || e.owner == owner.id) && canSee(e, v)) {
                out.add(e);
            }
        }
        return out;
    }

    void notice(long to, long from, String group, String icon, long post, long comment, String text) {
        if (to == from) {
            return;
        }
        N n = new N();
        n.id = next();
        n.to = to;
        n.from = from;
        n.group = group;
        n.icon = icon;
        n.post = post;
        n.comment = comment;
        n.time = System.currentTimeMillis();
        n.message = String.format(text, "<em>" + users.get(from).nick + "</em>");
        notices.add(0, n);
    }

    void dropNotices(long to, long from, String icon, long post, long comment) {
        for (int i = notices.size() - 1; i >= 0; i--) {
            N n = notices.get(i);
            if ((to < 0 || n.to == to) && (from < 0 || n.from == from) && (icon == null || icon.equals(n.icon))
                    && (post < 0 || n.post == post) && (comment < 0 || n.comment == comment)) {
                notices.remove(i);
            }
        }
    }

    // ---- JSON

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Boolean) {
                j.addProperty((String) kv[i], (Boolean) v);
            } else if (v instanceof Number) {
                j.addProperty((String) kv[i], (Number) v);
            } else if (v != null) {
                j.addProperty((String) kv[i], v.toString());
            }
        }
        return j;
    }

    static JsonObject merge(JsonObject j, JsonObject more) {
        for (Map.Entry<String, JsonElement> p : more.entrySet()) {
            j.add(p.getKey(), p.getValue());
        }
        return j;
    }

    static JsonObject counted(JsonArray data, int total) {
        return o("data", data, "total", total);
    }

    static String photoUrl(String id) {
        return id == null || id.isEmpty() ? null : BASE + "/photos/" + id;
    }

    JsonObject followStatus(U u, U v) {
        return o("followed", has(follows, v.id, u.id), "requested", has(requests, v.id, u.id));
    }

    JsonObject user(U u, U v, boolean withEntries) {
        JsonObject j = o("userId", u.id, "decaUserId", u.deca, "nickName", u.nick, "thumbnailPhotoUrl", photoUrl(u.thumbId),
                "officialFlag", u.official, "subscribed", has(pushes, v.id, u.id), "followrequestFlag", u.priv,
                "blocked", has(blocks, v.id, u.id), "bio", u.bio,
                "followers", o("total", ends(follows, u.id, 1, 0).size()));
        if (u.id != v.id) {
            j.add("followStatus", followStatus(u, v));
        }
        if (withEntries) {
            JsonArray data = new JsonArray();
            if (open(u, v)) {
                for (E e : visible(u, v)) {
                    if (data.size() < 3) {
                        data.add(entry(e, v));
                    }
                }
            }
            j.add("entries", o("data", data));
        }
        return j;
    }

    JsonObject detail(U u, U v) {
        JsonObject j = user(u, v, false);
        JsonObject connect = o("ameba", o("profileUrl", ApiServer.WEB + "top/" + u.deca));
        if (u.tw) {
            connect.add("twitter", o("profileUrl", ApiServer.WEB + "twitter/" + u.deca));
        }
        if (u.fb) {
            connect.add("facebook", o("profileUrl", ApiServer.WEB + "facebook/" + u.deca));
        }
        merge(j, o("feedLayoutType", u.layout, "status", 1, "coverPhotoUrl", photoUrl(u.coverId), "coverPhotoId", u.coverId,
                "coverPhotoType", u.coverType, "thumbnailPhotoId", u.thumbId, "thumbnailPhotoType", u.thumbType,
                "facebookConnectFlag", u.fb, "twitterConnectFlag", u.tw, "facebookPubFlag", u.fbPub, "twitterPubFlag",
                u.twPub, "amebaPubFlag", u.amebaPub, "connect", connect));
        if (u.id == v.id) {
            merge(j, o("nicePushFlag", u.nicePush, "commentPushFlag", u.commentPush, "followPushFlag", u.followPush,
                    "postEntryPushFlag", u.postPush, "postAlbumId", u.deca + "-post", "postFollowersAlbumId",
                    u.deca + "-followers", "postOnlyMeAlbumId", u.deca + "-onlyme", "thumbnailAlbumId",
                    u.deca + "-thumbnail", "coverAlbumId", u.deca + "-cover"));
        }
        return j;
    }

    String thumbUrl(E e) {
        return photoUrl(e.thumbId != null && !e.thumbId.isEmpty() ? e.thumbId : e.photos.isEmpty() ? null : e.photos.get(0));
    }

    JsonObject entry(E e, U v) {
        U o = users.get(e.owner);
        Matcher st = STAMP.matcher(e.text);
        String plain = e.text.replaceAll(STAMP.pattern(), "");
        JsonObject inner = o("entryId", e.id, "userId", e.owner, "datetimeTag", e.date, "entryText", e.text,
                "entryTextShort", plain.length() > 140 ? plain.substring(0, 140) : plain, "photoCount", e.photos.size(),
                "thumbnailPhotoId", e.thumbId, "thumbnailPhotoUrl", thumbUrl(e), "thumbnailStampId",
                st.find() ? Long.parseLong(st.group(1)) : 0, "photoLayoutType", e.layout, "deleteFlag", 0,
                "registDatetime", e.regist, "editDatetime", e.edit);
        JsonArray photos = new JsonArray();
        for (int i = 0; i < e.photos.size(); i++) {
            photos.add(o("entryId", e.id, "entryNo", 1, "postId", e.id, "postNo", 1, "photoId", e.photos.get(i),
                    "photoUrl", photoUrl(e.photos.get(i)), "photoNo", i + 1, "userId", e.owner, "privacyType", e.privacy,
                    "registDatetime", e.regist, "editDatetime", e.edit));
        }
        JsonArray tagNames = new JsonArray();
        for (long id : e.tags) {
            tagNames.add(o("name", tags.get(id).name));
        }
        boolean commented = false;
        for (C c : e.comments) {
            commented |= c.user == v.id;
        }
        JsonObject j = o("entryId", e.id, "entryNo", 1, "postId", e.id, "postNo", 1, "privacyType", e.privacy,
                "entry", inner, "owner", user(o, v, false), "niced", e.nices.contains(v.id), "commented", commented,
                "photos", counted(photos, photos.size()), "tags", counted(tagNames, tagNames.size()),
                "comments", counted(new JsonArray(), e.comments.size()),
                "nices", counted(new JsonArray(), e.nices.size()));
        if (e.lat != null) {
            j.add("geo", o("lat", Float.parseFloat(e.lat), "lon", Float.parseFloat(e.lon), "name", e.place));
        }
        return j;
    }

    JsonObject comment(C c, U v) {
        return o("commentId", c.id, "entryText", c.text, "registDatetime", c.time, "user", user(users.get(c.user), v, false),
                "niceCount", c.nices.size(), "niced", c.nices.contains(v.id));
    }

    JsonObject tag(T t, U v) {
        JsonArray entries = new JsonArray();
        int total = 0;
        String image = null;
        for (E e : visible(null, v)) {
            if (e.tags.contains(t.id)) {
                if (total++ < 6) {
                    entries.add(entry(e, v));
                }
                image = image == null ? thumbUrl(e) : image;
            }
        }
        List<Long> fans = ends(tagFollows, t.id, 1, 0);
        JsonArray followers = new JsonArray(), friends = new JsonArray();
        int friendCount = 0;
        for (long id : fans) {
            if (followers.size() < 10) {
                followers.add(user(users.get(id), v, false));
            }
            if (has(follows, v.id, id) && friendCount++ < 10) {
                friends.add(user(users.get(id), v, false));
            }
        }
        int lastDay = ends(tagFollows, t.id, 1, System.currentTimeMillis() - 86400000L).size();
        return o("id", t.id, "name", t.name, "imageUrl", image, "entries", counted(entries, total),
                "followers", counted(followers, fans.size()), "lastDayFollowers", counted(new JsonArray(), lastDay),
                "friendFollowers", counted(friends, friendCount), "followed", has(tagFollows, v.id, t.id));
    }

    JsonObject notice(N n, U v) {
        E e = entryMap.get(n.post);
        U from = users.get(n.from);
        JsonObject j = o("noticeId", n.id, "postId", n.post, "postNo", n.post == 0 ? 0 : 1, "commentId", n.comment,
                "message", n.message, "iconType", n.icon, "thumbnailPhotoUrl", e == null ? null : thumbUrl(e),
                "readFlag", n.read, "group", n.group,
                "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(n.time)),
                "user", from == null ? null : user(from, v, false), "followStatus", from == null ? null : followStatus(from, v));
        return n.extra == null ? j : merge(j, n.extra);
    }
}
