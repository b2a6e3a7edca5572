// Stand-in for the app's backend (the server behind AppConstants.MAIN_URL): the in-memory data and
// the work of every call, seeded from /backend/seed.json. BackendServer does the HTTP side.
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    /** One request: its header identity, body fields, stored uploads and the client's base URL. */
    static final class Req {
        String userId, token, base;
        final Map<String, String> p = new LinkedHashMap<>();
        /** Multipart file parts already stored: part name to relative path. */
        final Map<String, String> files = new TreeMap<>();

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static final class Post {
        String id, userId, labelId, content, dynamicType, dynamicStatus, dynamicAdd, addDetails, createTime;
        double latitude, longitude;
        int hits;
        List<String> media = new ArrayList<>();
    }

    static final class Label {
        String labelId, lableName, labelImg, lableContent, createTime;
    }

    static final class Comment {
        String id, dynId, userId, content, commentType, createTime;
    }

    static final class Pair {
        String dynamicId, userId, likeId, blackId;
    }

    private static final class Seed {
        List<Map<String, String>> users;
        Map<String, String> village;
        List<Label> labels;
        List<Post> posts;
        List<Pair> likes, follows;
        List<Comment> comments;
    }

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> village;
    private final List<Label> labels;
    private final List<Post> posts;
    private final List<Pair> likes, follows, blacks = new ArrayList<>();
    private final List<Comment> comments;
    private final List<Map<String, String>> reports = new ArrayList<>(), visits = new ArrayList<>();
    private final Map<String, String> requestTokens = new LinkedHashMap<>();
    private int seq = 100;

    /** OSS object paths stored by PUT (as requested, without the leading slash). */
    private final List<String> ossObjects = new ArrayList<>();

    Store() {
        Seed s = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8), Seed.class);
        for (Map<String, String> u : s.users) users.put(u.get("userId"), new LinkedHashMap<>(u));
        village = s.village;
        labels = s.labels;
        posts = s.posts;
        likes = s.likes;
        follows = s.follows;
        comments = s.comments;
    }

    synchronized void addOssObject(String path) {
        ossObjects.add(path);
    }

    // ---- envelope ----

    private static Map<String, Object> answer(boolean ok, String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isTrue", ok);
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return answer(true, "200", "操作成功", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return answer(true, "200", msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return answer(false, "500", msg, null);
    }

    private static Map<String, Object> page(List<?> all, Req r, int defaultSize) {
        int no = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), defaultSize));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rows", new ArrayList<>(all.subList(from, to)));
        d.put("count", String.valueOf(all.size()));
        d.put("size", String.valueOf(to - from));
        return ok(d);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String shown(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    private static String url(Req r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : r.base + path;
    }

    // ---- dispatch ----

    synchronized Map<String, Object> call(String path, Req r) {
        Map<String, String> me;
        if (path.equals("user/getUserListData")) {
            me = null; // the group-member screen sends no session headers
        } else if (path.equals("user/findByUserId")) {
            // The userId header names the user looked up; the token alone identifies the caller.
            me = users.values().stream().filter(u -> u.get("token").equals(r.token)).findFirst().orElse(null);
            if (me == null) return answer(false, "2002", "登录已失效，请重新登录", null);
        } else {
            me = users.get(r.userId);
            if (me == null || !me.get("token").equals(r.token)) {
                return answer(false, "2002", "登录已失效，请重新登录", null);
            }
        }
        String uid = me == null ? null : me.get("userId");
        switch (path) {
            case "user/getrequesttokens": return ok(newRequestToken(uid));
            case "user/getpow": {
                Map<String, String> u = users.get(r.p("userId").isEmpty() ? uid : r.p("userId"));
                return u == null ? fail("用户不存在") : ok(u.get("pow"));
            }
            case "user/getUserListIsUsed": {
                Map<String, String> used = new TreeMap<>();
                for (Map<String, String> u : users.values()) used.put(u.get("userId"), "1");
                return ok(new Gson().toJson(used));
            }
            case "user/getUserList": return userList(r, uid);
            case "user/getUserListData": {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map<String, String> u : users.values()) {
                    Map<String, String> m = new LinkedHashMap<>();
                    for (String k : new String[]{"realName", "headImg", "userMobile", "userGender", "villageName",
                            "userId", "villageId", "remarks"})
                        m.put(k, profile(r, u).get(k));
                    map.put(u.get("userId"), m);
                }
                return ok(map);
            }
            case "user/findByUserId": {
                Map<String, String> u = users.get(r.userId);
                return u == null ? fail("用户不存在") : ok(profile(r, u));
            }
            case "user/getFirstPageUserInfo": return firstPage(r, uid);
            case "user/likeUser": {
                String other = r.p("likeId");
                if (!users.containsKey(other) || other.equals(uid)) return fail("不能关注该用户");
                return ok(toggle(follows, f -> uid.equals(f.userId) && other.equals(f.likeId), () -> {
                    Pair f = new Pair(); f.userId = uid; f.likeId = other; return f;
                }));
            }
            case "user/isBlackUser": return ok(blacked(uid, r.p("blackId")));
            case "user/blackUser": {
                String other = r.p("blackId");
                if (!users.containsKey(other) || other.equals(uid)) return fail("不能拉黑该用户");
                return ok(toggle(blacks, b -> uid.equals(b.userId) && other.equals(b.blackId), () -> {
                    Pair b = new Pair(); b.userId = uid; b.blackId = other; return b;
                }));
            }
            case "user/updateheadimg": {
                String file = r.files.get("file");
                if (file == null) return fail("请选择头像图片");
                me.put("headImg", file);
                return ok("头像上传成功", true);
            }
            case "user/updateUsername": {
                String name = r.p("userName");
                if (name.isEmpty()) return fail("昵称不能为空");
                me.put("userName", name);
                return ok("昵称修改成功", true);
            }
            case "label/getLatestDynamicLabel":
                return labels.isEmpty() ? fail("暂无话题")
                        : ok(label(r, labels.stream().max(Comparator.comparing(l -> l.createTime)).get()));
            case "label/getDynamicLabelList":
                return page(labels.stream().sorted(Comparator.comparing((Label l) -> l.createTime).reversed())
                        .map(l -> label(r, l)).collect(Collectors.toList()), r, 10);
            case "label/getDynamicLabelDetails": {
                Label l = labels.stream().filter(x -> x.labelId.equals(r.p("labelId"))).findFirst().orElse(null);
                if (l == null) return fail("话题不存在");
                Map<String, Object> d = new LinkedHashMap<>();
                Map<String, Object> info = label(r, l);
                d.put("likeTopicCount", info.remove("count"));
                d.put("topicInfo", info);
                return ok(d);
            }
            case "dynamic/getPageDynamicListByCondition": return postList(r, uid);
            case "dynamic/getLikeUserPageDynamicListByUserId":
                return page(rows(r, uid, posts.stream()
                        .filter(p -> approved(p) && follows(uid, p.userId) && !blacked(uid, p.userId)).sorted(NEWEST)), r, 10);
            case "dynamic/getDynamicDetails": {
                Post p = post(r.p("id"));
                if (p == null || !(approved(p) || p.userId.equals(uid))) return fail("随拍不存在或已删除");
                p.hits++;
                Map<String, Object> d = row(r, uid, p);
                d.put("headImgs", likes.stream().filter(l -> l.dynamicId.equals(p.id)).limit(3)
                        .map(l -> url(r, users.get(l.userId).get("headImg"))).collect(Collectors.toList()));
                return ok(d);
            }
            case "dynamic/dynamicUserLog": {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("userId", uid);
                v.put("time", now());
                visits.add(v);
                return ok(true);
            }
            case "dynamic/likeDynamic": return likeDynamic(r, uid);
            case "dynamic/getDynamicLikeList": {
                List<Pair> ls = new ArrayList<>(likes);
                java.util.Collections.reverse(ls);
                return page(ls.stream().filter(l -> l.dynamicId.equals(r.p("dynId")))
                        .map(l -> person(r, users.get(l.userId))).collect(Collectors.toList()), r, 20);
            }
            case "dynamic/addDynamic": {
                if (r.p("content").isEmpty() && r.files.isEmpty()) return fail("请输入内容或选择图片");
                List<String> media = r.files.entrySet().stream().filter(e -> e.getKey().startsWith("uritempFile"))
                        .sorted(Comparator.comparingInt(e -> num(e.getKey().substring(11), 0)))
                        .map(Map.Entry::getValue).collect(Collectors.toList());
                addPost(r, uid, "0", media);
                return ok("随拍发布成功", true);
            }
            case "dynamic/addDynamicForVedio": {
                String key = r.p("vedioUrl");
                // Path-style or host-style, the stored path ends with the object key.
                String object = ossObjects.stream()
                        .filter(o -> !key.isEmpty() && (o.equals(key) || o.endsWith("/" + key))).findFirst().orElse(null);
                if (object == null) return fail("视频未上传成功，请重新发布");
                List<String> media = new ArrayList<>();
                media.add("oss/" + object);
                media.add(r.files.getOrDefault("uritempFile", ""));
                addPost(r, uid, "1", media);
                return ok("随拍发布成功", true);
            }
            case "dynamic/delDynamic": {
                Post p = post(r.p("dynamicId"));
                if (p == null) return fail("随拍不存在或已删除");
                if (!p.userId.equals(uid)) return fail("只能删除自己的随拍");
                posts.remove(p);
                likes.removeIf(l -> l.dynamicId.equals(p.id));
                comments.removeIf(c -> c.dynId.equals(p.id));
                return ok("删除成功", false);
            }
            case "dynamic/addReport": {
                if (r.p("reason").isEmpty() && r.p("content").isEmpty()) return fail("请选择举报原因");
                Map<String, String> rep = new LinkedHashMap<>();
                for (String k : new String[]{"dynamicId", "commentId", "type", "reason", "content"}) rep.put(k, r.p(k));
                rep.put("userId", uid);
                rep.put("createTime", now());
                reports.add(rep);
                return ok("举报成功，我们会尽快处理", true);
            }
            case "comment/getPageDynCommentList":
                return page(comments.stream().filter(c -> c.dynId.equals(r.p("dynId")))
                        .sorted(Comparator.comparing((Comment c) -> c.createTime).reversed()).map(c -> {
                            Map<String, Object> m = person(r, users.get(c.userId));
                            m.put("id", c.id);
                            m.put("content", c.content);
                            m.put("time", shown(c.createTime));
                            return m;
                        }).collect(Collectors.toList()), r, 20);
            case "comment/addComment": {
                if (post(r.p("articleId")) == null) return fail("随拍不存在或已删除");
                if (r.p("content").isEmpty()) return fail("评论内容不能为空");
                Comment c = new Comment();
                c.id = "c" + (++seq);
                c.dynId = r.p("articleId");
                c.userId = uid;
                c.content = r.p("content");
                c.commentType = r.p("commentType");
                c.createTime = now();
                comments.add(c);
                return ok("评论成功", true);
            }
            case "oss/getCredentialsBySts": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                d.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
                d.put("securityToken", UUID.randomUUID().toString());
                d.put("endpoint", BackendServer.ossEndpoint(r.base));
                d.put("time", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                return ok(d);
            }
            default: return answer(false, "404", "接口不存在: " + path, null);
        }
    }

    // ---- users ----

    private Map<String, String> profile(Req r, Map<String, String> u) {
        Map<String, String> m = new LinkedHashMap<>(u);
        m.remove("token");
        m.remove("pow");
        m.put("headImg", url(r, u.get("headImg")));
        m.put("villageId", village.get("villageId"));
        m.put("villageName", village.get("villageName"));
        return m;
    }

    /** The author fields shown beside posts, comments and likes. */
    private Map<String, Object> person(Req r, Map<String, String> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "headImg", "realName", "userName", "villageName", "remarks"})
            m.put(k, profile(r, u).get(k));
        return m;
    }

    private Map<String, Object> userList(Req r, String uid) {
        String key = r.p("keyWord"), villageId = r.p("villageId");
        return page(users.values().stream()
                .filter(u -> !u.get("userId").equals(uid))
                .filter(u -> villageId.isEmpty() || villageId.equals(village.get("villageId")))
                .filter(u -> key.isEmpty() || u.get("realName").contains(key) || u.get("userName").contains(key)
                        || u.get("userMobile").contains(key))
                .sorted(Comparator.comparing((Map<String, String> u) -> u.get("fist"))
                        .thenComparing(u -> u.get("realName")))
                .map(u -> profile(r, u)).collect(Collectors.toList()), r, 300);
    }

    private Map<String, Object> firstPage(Req r, String uid) {
        String other = r.p("otherUserId").isEmpty() ? uid : r.p("otherUserId");
        Map<String, String> u = users.get(other);
        if (u == null) return fail("用户不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userInfo", profile(r, u));
        d.put("isLike", other.equals(uid) ? "" : follows(uid, other) ? "1" : "0");
        d.put("attentionCount", String.valueOf(follows.stream().filter(f -> other.equals(f.userId)).count()));
        d.put("fansCount", String.valueOf(follows.stream().filter(f -> other.equals(f.likeId)).count()));
        return ok(d);
    }

    private boolean follows(String uid, String other) {
        return follows.stream().anyMatch(f -> uid.equals(f.userId) && other.equals(f.likeId));
    }

    private boolean blacked(String uid, String other) {
        return blacks.stream().anyMatch(b -> uid.equals(b.userId) && other.equals(b.blackId));
    }

    /** Adds or removes the matching pair; answers whether it is there now. */
    private static boolean toggle(List<Pair> list, Predicate<Pair> match, java.util.function.Supplier<Pair> make) {
        if (list.removeIf(match)) return false;
        list.add(make.get());
        return true;
    }

    private String newRequestToken(String uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        requestTokens.put(uid, t);
        return t;
    }

    // ---- labels ----

    private Map<String, Object> label(Req r, Label l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("labelId", l.labelId);
        m.put("lableName", l.lableName);
        m.put("labelImg", url(r, l.labelImg));
        m.put("lableContent", l.lableContent);
        m.put("times", shown(l.createTime));
        m.put("count", String.valueOf(posts.stream().filter(p -> approved(p) && l.labelId.equals(p.labelId)).count()));
        return m;
    }

    // ---- posts ----

    private static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.createTime)
            .thenComparing(p -> num(p.id.substring(1), 0)).reversed();

    private static boolean approved(Post p) {
        return "1".equals(p.dynamicStatus);
    }

    private Post post(String id) {
        return posts.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private long likeCount(Post p) {
        return likes.stream().filter(l -> l.dynamicId.equals(p.id)).count();
    }

    private Map<String, Object> postList(Req r, String uid) {
        String type = r.p("type"), other = r.p("otherUserId");
        Predicate<Post> keep;
        switch (type) {
            case "my":
            case "otherUser":
                // A user's own page also lists their pending and rejected posts.
                keep = p -> p.userId.equals(other) && (approved(p) || other.equals(uid));
                break;
            case "topic":
                keep = p -> approved(p) && r.p("labelId").equals(p.labelId) && !blacked(uid, p.userId);
                break;
            case "myVillage": // every seed user lives in the one village
            default:
                keep = p -> approved(p) && !blacked(uid, p.userId);
        }
        Comparator<Post> order = "hot".equals(r.p("sortType"))
                ? Comparator.comparingLong((Post p) -> likeCount(p)).thenComparingInt(p -> p.hits).reversed()
                        .thenComparing(NEWEST)
                : NEWEST;
        return page(rows(r, uid, posts.stream().filter(keep).sorted(order)), r, 10);
    }

    private List<Map<String, Object>> rows(Req r, String uid, java.util.stream.Stream<Post> s) {
        return s.map(p -> row(r, uid, p)).collect(Collectors.toList());
    }

    /** One post as seen by the requester uid. */
    private Map<String, Object> row(Req r, String uid, Post p) {
        Map<String, Object> m = person(r, users.get(p.userId));
        Label l = labels.stream().filter(x -> x.labelId.equals(p.labelId)).findFirst().orElse(null);
        m.put("id", p.id);
        m.put("content", p.content);
        m.put("labelId", p.labelId == null ? "" : p.labelId);
        m.put("lableName", l == null ? "" : l.lableName);
        m.put("dynamicType", p.dynamicType);
        m.put("dynamicStatus", p.dynamicStatus);
        m.put("imgArr", p.media.stream().map(x -> url(r, x)).collect(Collectors.toList()));
        m.put("dynamicAdd", p.dynamicAdd == null ? "" : p.dynamicAdd);
        m.put("addDetails", p.addDetails == null ? "" : p.addDetails);
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("likes", String.valueOf(likeCount(p)));
        m.put("hits", String.valueOf(p.hits));
        m.put("comment", String.valueOf(comments.stream().filter(c -> c.dynId.equals(p.id)).count()));
        boolean liked = likes.stream().anyMatch(x -> x.dynamicId.equals(p.id) && x.userId.equals(uid));
        m.put("isLikeDynamic", liked ? "1" : "0");
        m.put("isLikeUser", p.userId.equals(uid) ? "" : follows(uid, p.userId) ? "1" : "0");
        m.put("times", shown(p.createTime));
        return m;
    }

    private void addPost(Req r, String uid, String type, List<String> media) {
        Post p = new Post();
        p.id = "p" + (++seq);
        p.userId = uid;
        p.content = r.p("content");
        p.labelId = r.p("labelId");
        p.dynamicType = type;
        p.dynamicStatus = "1"; // no moderation desk in the stand-in: published at once
        p.media = media;
        p.dynamicAdd = r.p("dynamicAdd");
        p.addDetails = r.p("addDetails");
        try {
            p.latitude = Double.parseDouble(r.p("latitude"));
            p.longitude = Double.parseDouble(r.p("longitude"));
        } catch (NumberFormatException ignored) {
            // no place picked
        }
        p.createTime = now();
        posts.add(p);
    }

    private Map<String, Object> likeDynamic(Req r, String uid) {
        String expected = requestTokens.get(uid);
        Map<String, Object> a;
        Post p = post(r.p("dynamicId"));
        if (expected == null || !expected.equals(r.p("requestToken"))) {
            a = fail("操作过于频繁，请稍后再试");
        } else if (p == null) {
            a = fail("随拍不存在或已删除");
        } else {
            p.hits++;
            a = ok(toggle(likes, l -> l.dynamicId.equals(p.id) && l.userId.equals(uid), () -> {
                Pair l = new Pair(); l.dynamicId = p.id; l.userId = uid; return l;
            }));
        }
        a.put("requestToken", newRequestToken(uid));
        return a;
    }
}
