package jp.dallevan.host;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import jp.dallevan.host.ApiServer.Fail;
import jp.dallevan.host.ApiServer.Req;
import jp.dallevan.host.Store.C;
import jp.dallevan.host.Store.E;
import jp.dallevan.host.Store.T;
import jp.dallevan.host.Store.U;

/** Posting, editing and reading entries, their comments and nices, in the API server replacement (stubs/host). */
final class EntryRoutes {

    private static final String[] SNS = {"facebookPostFlag", "twitterPostFlag", "mixiPostFlag", "amebaPostFlag"};

    private EntryRoutes() {
    }

    /** The legacy paths, whose answers go into {"result":..}. */
    static JsonElement legacy(Store s, Req r) {
        U me = r.me;
        String top = r.seg[0];
        if (r.is("GET", 1, "entry")) {
            JsonArray tags = new JsonArray();
            for (E e : s.visible(me, me)) {
                for (long id : e.tags) {
                    if (tags.size() < 10 && !tags.contains(new JsonPrimitive(s.tags.get(id).name))) {
                        tags.add(s.tags.get(id).name);
                    }
                }
            }
            return Store.o("stampPackageList", packages(s), "tagList", tags);
        }
        if (r.is("POST", 1, "entry")) {
            E e = s.newEntry(me, r.f("entryText"));
            photos(e, r);
            e.title = r.f("title");
            e.photoType = r.f("amebaPostPhotoType");
            e.privacy = UserRoutes.num(r.f("privacyType"));
            geo(s, e, r.f("latLong"), r.f("locationId"));
            if (r.f("dateTag") != null && r.f("dateTag").length() >= 12) {
                try {
                    e.date = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(r.f("dateTag")).getTime();
                } catch (ParseException x) {
                    throw new Fail(400);
                }
            }
            return sns(e, me, r, SNS);
        }
        if (r.is("POST", 2, "entry", "retry")) {
            E e = own(s, r, r.f("postId"));
            return sns(e, me, r, SNS);
        }
        if ("entry".equals(top) && r.seg.length == 3) {
            E e = own(s, r, r.seg[1]);
            if (r.method.equals("DELETE")) {
                s.entryMap.remove(e.id);
                s.dropNotices(-1, -1, null, e.id, -1);
                return null;
            }
            if (r.method.equals("GET")) {
                return dto(s, e);
            }
            if (r.flag("textUpdateFlag")) {
                s.setText(e, r.f("entryText"));
            }
            if (r.flag("photoUpdateFlag")) {
                photos(e, r);
            }
            if (r.flag("geoUpdateFlag")) {
                geo(s, e, r.f("latLong"), r.f("locationId"));
            }
            if (r.flag("privacyTypeUpdateFlag")) {
                e.privacy = UserRoutes.num(r.f("privacyType"));
            }
            if (r.flag("titleUpdateFlag")) {
                e.title = r.f("title");
            }
            if (r.f("amebaPostPhotoType") != null) {
                e.photoType = r.f("amebaPostPhotoType");
            }
            e.edit = System.currentTimeMillis();
            return sns(e, me, r, SNS);
        }
        if (r.is("POST", 2, "tag", "suggest")) {
            String text = r.f("entryText") == null ? "" : r.f("entryText").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (T t : s.tags.values()) {
                if (list.size() < 10 && text.contains(t.name.toLowerCase(Locale.ROOT))) {
                    list.add(t.name);
                }
            }
            return Store.o("tagList", list);
        }
        if (r.is("POST", 2, "photo", "exists")) {
            JsonArray exists = new JsonArray();
            for (String id : (r.f("photoIds") == null ? "" : r.f("photoIds")).split(",")) {
                if (!id.trim().isEmpty()) {
                    boolean posted = false; // an entry holds it: the draft that uploaded it was posted
                    for (E e : s.entryMap.values()) {
                        posted |= e.photos.contains(id.trim());
                    }
                    exists.add(posted);
                }
            }
            return Store.o("exists", exists);
        }
        if (r.is("GET", 1, "stamp")) {
            return Store.o("packageList", packages(s));
        }
        if (r.is("GET", 1, "geolocation")) {
            return places(s, r);
        }
        if (r.is("GET", 2, "sns_post_status")) {
            E e = own(s, r, r.seg[1]);
            return Store.o("facebookStatusCode", e.sns[0], "twitterStatusCode", e.sns[1], "mixiStatusCode", e.sns[2],
                    "amebaStatusCode", e.sns[3]);
        }
        throw new Fail(404);
    }

    private static E own(Store s, Req r, String postId) {
        E e = postId != null && postId.matches("\\d+") ? s.entryMap.get(Long.parseLong(postId)) : null;
        if (e == null) {
            throw new Fail(404);
        }
        if (e.owner != r.me.id) {
            throw new Fail(400);
        }
        return e;
    }

    private static void photos(E e, Req r) {
        e.photos.clear();
        for (String id : (r.f("photoIds") == null ? "" : r.f("photoIds")).split(",")) {
            if (!id.trim().isEmpty()) {
                e.photos.add(id.trim());
            }
        }
        e.thumbId = r.f("thumbnailPhotoId") == null || r.f("thumbnailPhotoId").isEmpty() ? null : r.f("thumbnailPhotoId");
        e.layout = UserRoutes.num(r.f("photoLayoutType"));
    }

    private static void geo(Store s, E e, String latLong, String locationId) {
        e.lat = e.lon = e.place = null;
        e.locationId = 0;
        if (latLong != null && latLong.contains(",") && !"null".equals(latLong)) {
            e.lat = latLong.split(",")[0].trim();
            e.lon = latLong.split(",")[1].trim();
            e.locationId = UserRoutes.num(locationId);
            for (JsonElement p : s.seed.getAsJsonArray("places")) {
                if (p.getAsJsonObject().get("locationId").getAsLong() == e.locationId) {
                    e.place = p.getAsJsonObject().get("name").getAsString();
                }
            }
        }
    }

    /** Shares the entry to each asked service: done (200) where the user is connected, refused (401) where not. */
    private static JsonObject sns(E e, U me, Req r, String... flags) {
        boolean[] connected = {me.fb, me.tw, false, true};
        for (int i = 0; i < 4; i++) {
            if (r.flag(flags[i])) {
                e.sns[i] = connected[i] ? 200 : 401;
            }
        }
        return Store.o("postId", e.id, "twitterConnect", me.tw, "facebookConnect", me.fb, "amebaConnectFlag", true,
                "mixiConnectFlag", false);
    }

    private static JsonArray packages(Store s) {
        JsonArray list = new JsonArray();
        for (JsonElement id : s.seed.getAsJsonArray("stampPackages")) {
            list.add(Store.o("packageId", id.getAsLong()));
        }
        return list;
    }

    private static JsonObject dto(Store s, E e) {
        JsonArray photos = new JsonArray();
        for (String id : e.photos) {
            photos.add(Store.o("photoId", id, "photoUrl", Store.photoUrl(id)));
        }
        return Store.o("postId", e.id, "postNo", 1, "dateTag", new SimpleDateFormat("yyyyMMddHHmm", Locale.US)
                .format(new Date(e.date)), "entryText", e.text, "title", e.title, "photoCount", e.photos.size(),
                "thumbnailPhotoId", e.thumbId, "thumbnailPhotoUrl", s.thumbUrl(e), "photos", photos, "locationId",
                e.locationId, "geolocation", e.lat == null ? null : Store.o("locationId", e.locationId, "lat", e.lat,
                        "lon", e.lon, "name", e.place), "photoLayoutType", e.layout, "privacyType", e.privacy,
                "amebaPostPhotoType", e.photoType);
    }

    /** Places of the seed nearest the asked point first, those matching the query only, 30 a page from page 1. */
    private static JsonObject places(Store s, Req r) {
        final double lat = Double.parseDouble(r.q.get("lat")), lon = Double.parseDouble(r.q.get("lon"));
        String query = r.q.get("query");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : s.seed.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject();
            if (query == null || place.get("name").getAsString().contains(query)) {
                found.add(Store.merge(Store.o("ngFlag", false, "deleteFlag", false), place));
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
            }
        });
        int page = Math.max(1, UserRoutes.num(r.q.get("pageNo")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 30; i < found.size() && i < page * 30; i++) {
            list.add(found.get(i));
        }
        return Store.o("locationList", list, "nextFlag", found.size() > page * 30);
    }

    private static double distance(JsonObject p, double lat, double lon) {
        double dy = p.get("lat").getAsDouble() - lat, dx = p.get("lon").getAsDouble() - lon;
        return dx * dx + dy * dy;
    }

    /** /1/entries/... */
    static Object v1(Store s, Req r) {
        U me = r.me;
        if (r.is("GET", 3, "1", "entries", "recent")) {
            List<JsonObject> all = new ArrayList<>();
            for (E e : s.visible(null, me)) {
                if (e.privacy == 0 && !s.users.get(e.owner).priv) {
                    all.add(s.entry(e, me));
                }
            }
            return ApiServer.bySince(all, r, "entryId", true);
        }
        String[] pin = r.seg(2) == null ? new String[0] : r.seg[2].split("-");
        E e = pin.length == 2 && pin[0].matches("\\d+") ? s.entryMap.get(Long.parseLong(pin[0])) : null;
        if (e == null || !s.canSee(e, me)) {
            throw new Fail(404);
        }
        String sub = r.seg(3);
        if (r.is("GET", 3)) {
            return s.entry(e, me);
        }
        if ("nices".equals(sub) && r.seg.length == 4) {
            if (r.method.equals("GET")) {
                List<JsonObject> all = new ArrayList<>();
                for (int i = e.nices.size() - 1; i >= 0; i--) {
                    all.add(s.user(s.users.get(e.nices.get(i)), me, false));
                }
                return ApiServer.bySince(all, r, "userId", false);
            }
            e.nices.remove(me.id);
            s.dropNotices(e.owner, me.id, "NICE", e.id, 0);
            if (r.method.equals("POST")) {
                e.nices.add(me.id);
                s.notice(e.owner, me.id, "nice", "NICE", e.id, 0, "%sさんがあなたの投稿にいいね！しました");
            }
            return true;
        }
        if (r.is("GET", 4, null, null, null, "comments")) {
            List<JsonObject> all = new ArrayList<>();
            for (int i = e.comments.size() - 1; i >= 0; i--) {
                all.add(s.comment(e.comments.get(i), me));
            }
            return ApiServer.bySince(all, r, "commentId", true);
        }
        if (r.is("POST", 4, null, null, null, "comments")) {
            JsonObject body = r.json();
            C c = new C();
            c.id = s.next();
            c.user = me.id;
            c.time = System.currentTimeMillis();
            c.text = body.get("text").getAsString();
            e.comments.add(c);
            s.notice(e.owner, me.id, "comment", "COMMENT", e.id, c.id, "%sさんがあなたの投稿にコメントしました");
            if (body.has("replies") && body.get("replies").isJsonArray()) {
                for (JsonElement reply : body.getAsJsonArray("replies")) {
                    String id = reply.getAsString().split("_")[0];
                    if (id.matches("\\d+") && s.users.containsKey(Long.parseLong(id)) && Long.parseLong(id) != e.owner) {
                        s.notice(Long.parseLong(id), me.id, "comment", "COMMENT_REPLY", e.id, c.id,
                                "%sさんがコメントであなたに返信しました");
                    }
                }
            }
            return c.id;
        }
        C c = null;
        for (C x : e.comments) {
            if (Long.toString(x.id).equals(r.seg(4))) {
                c = x;
            }
        }
        if (c == null || !"comments".equals(sub)) {
            throw new Fail(404);
        }
        if (r.is("GET", 5)) {
            return s.comment(c, me);
        }
        if (r.is("DELETE", 5)) {
            if (c.user != me.id && e.owner != me.id) {
                throw new Fail(400);
            }
            e.comments.remove(c);
            s.dropNotices(-1, -1, null, e.id, c.id);
            return true;
        }
        if (r.seg.length == 6 && "nices".equals(r.seg[5])) {
            c.nices.remove(me.id);
            s.dropNotices(c.user, me.id, "COMMENT_NICE", e.id, c.id);
            if (r.method.equals("POST")) {
                c.nices.add(me.id);
                s.notice(c.user, me.id, "nice", "COMMENT_NICE", e.id, c.id, "%sさんがあなたのコメントにいいね！しました");
            }
            return true;
        }
        throw new Fail(404);
    }
}
