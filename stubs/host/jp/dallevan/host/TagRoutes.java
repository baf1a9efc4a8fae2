/*
 * Answers tag, recommendation, ranking, official, curation, ad-banner and topic requests from the
 * in-memory store and the seed. Tag and user rankings are recomputed on every request by counting
 * visible entries or followers. Banners are generated single-colour PNG placeholders kept in the
 * photo map rather than real artwork. Topic times are set relative to now from each seed item's
 * hoursAgo.
 */
package jp.dallevan.host;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import javax.imageio.ImageIO;

import jp.dallevan.host.ApiServer.Fail;
import jp.dallevan.host.ApiServer.Req;
import jp.dallevan.host.Store.E;
import jp.dallevan.host.Store.T;
import jp.dallevan.host.Store.U;

/** Tags, recommendations, rankings, officials and the seed's curations, banners and topics (API server replacement, stubs/host). */
final class TagRoutes {

    private TagRoutes() {
    }

    static Object v1(Store s, Req r) {
        U me = r.me;
        String area = r.seg(1), id = r.seg(2);
        if (r.is("POST", 3, "1", "tags", "resolve")) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> p : r.json().entrySet()) {
                T t = s.tag(p.getValue().getAsString());
                if (t == null) {
                    throw new Fail(400);
                }
                out.add(p.getValue().getAsString(), s.tag(t, me));
            }
            return out;
        }
        if (r.is("GET", 3, "1", "tags", "pickups")) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : ranked(s, me, null)) {
                if (t.has("imageUrl")) {
                    all.add(Store.o("name", t.get("name"), "imageUrl", t.get("imageUrl")));
                }
            }
            return ApiServer.byOffset(all, r);
        }
        if ("tags".equals(area) && id != null && id.matches("\\d+")) {
            T t = s.tags.get(Long.parseLong(id));
            if (t == null) {
                throw new Fail(404);
            }
            if (r.is("GET", 3)) {
                Store.add(s.tagViews, me.id, t.id);
                return s.tag(t, me);
            }
            if (r.is("GET", 4, null, null, null, "entries")) {
                List<JsonObject> all = new ArrayList<>();
                for (E e : s.visible(null, me)) {
                    if (e.tags.contains(t.id)) {
                        all.add(s.entry(e, me));
                    }
                }
                return ApiServer.bySince(all, r, "entryId", true);
            }
        }
        if (r.is("GET", 4, "1", "recommends", null, "tags")) {
            U u = ApiServer.user(s, r, id);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : ranked(s, me, null)) {
                if (!Store.has(s.tagFollows, u.id, t.get("id").getAsLong())) {
                    all.add(t);
                }
            }
            return ApiServer.bySince(all, r, "id", false);
        }
        if (r.is("GET", 4, "1", "recommends", null, "users")) {
            U u = ApiServer.user(s, r, id);
            List<JsonObject> all = new ArrayList<>();
            for (U x : byFollowers(s, false)) {
                if (x != u && !Store.has(s.follows, u.id, x.id) && !s.blocked(x.id, u.id)) {
                    all.add(s.user(x, me, true));
                }
            }
            return ApiServer.bySince(all, r, "userId", false);
        }
        if (r.is("GET", 3, "1", "rankings", "tags")) {
            String exclude = r.q.containsKey("excludeIds") ? r.q.get("excludeIds") : "";
            return ApiServer.byOffset(ranked(s, me, Arrays.asList(exclude.split(","))), r);
        }
        if (r.is("GET", 3, "1", "rankings", "users")) {
            List<JsonObject> all = new ArrayList<>();
            for (U x : byFollowers(s, true)) {
                all.add(Store.merge(s.user(x, me, true), Store.o("rank", all.size() + 1)));
            }
            return ApiServer.byOffset(all, r);
        }
        if (r.is("GET", 2, "1", "officials") || r.is("GET", 3, "1", "officials", "pickups")) {
            List<JsonObject> all = new ArrayList<>();
            for (U x : s.users.values()) {
                if (x.official && (id == null || x.pickup)) {
                    all.add(s.user(x, me, true));
                }
            }
            return ApiServer.byOffset(all, r);
        }
        if (r.is("GET", 2, "1", "curations")) {
            return ApiServer.bySince(seed(s, "curations"), r, "curationId", false);
        }
        if (r.is("GET", 3, "1", "ads")) {
            JsonObject byPosition = s.seed.getAsJsonObject("centerTexts");
            List<JsonObject> banners = new ArrayList<>();
            for (JsonObject b : byPosition.has(id) ? seed(byPosition, id) : new ArrayList<JsonObject>()) {
                String photo = "banner" + id + "-" + banners.size();
                if (!s.photos.containsKey(photo)) {
                    s.photos.put(photo, solidPng(new Color(0x1E88E5 + 0x302000 * banners.size()), 320, 100));
                }
                banners.add(Store.merge(b.deepCopy(), Store.o("bannerUrl", Store.BASE + "/photos/" + photo)));
            }
            return ApiServer.byOffset(banners, r);
        }
        if (r.is("GET", 3, "1", "topics", "ameba")) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : seed(s, "topics")) {
                all.add(Store.merge(t.deepCopy(), Store.o("createAt",
                        System.currentTimeMillis() - t.get("hoursAgo").getAsLong() * 3600000L)));
            }
            return ApiServer.byOffset(all, r);
        }
        throw new Fail(404);
    }

    /** A placeholder image (a banner, an ad): one solid colour. */
    static byte[] solidPng(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static List<JsonObject> seed(Store s, String key) {
        return seed(s.seed, key);
    }

    private static List<JsonObject> seed(JsonObject from, String key) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : from.getAsJsonArray(key)) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    /** Tags that have entries the viewer sees, most entries first, less those excluded. */
    private static List<JsonObject> ranked(Store s, U me, List<String> exclude) {
        List<JsonObject> all = new ArrayList<>();
        for (T t : s.tags.values()) {
            JsonObject j = s.tag(t, me);
            if (j.getAsJsonObject("entries").get("total").getAsInt() > 0
                    && (exclude == null || !exclude.contains(Long.toString(t.id)))) {
                all.add(j);
            }
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.getAsJsonObject("entries").get("total").getAsInt() - a.getAsJsonObject("entries").get("total").getAsInt();
            }
        });
        return all;
    }

    /** Users (or official ones only) with the most followers first. */
    private static List<U> byFollowers(final Store s, boolean officialOnly) {
        List<U> all = new ArrayList<>();
        for (U u : s.users.values()) {
            if (u.official || !officialOnly) {
                all.add(u);
            }
        }
        Collections.sort(all, new Comparator<U>() {
            @Override
            public int compare(U a, U b) {
                return Store.ends(s.follows, b.id, 1, 0).size() - Store.ends(s.follows, a.id, 1, 0).size();
            }
        });
        return all;
    }
}
