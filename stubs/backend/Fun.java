// Stands in for the app server's endpoints of activities, the feed, stars and selfies.
package backend;

import static backend.Backend.fail;
import static backend.Backend.failText;
import static backend.Backend.item;
import static backend.Backend.now;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.Backend.results;
import static backend.Backend.url;

import com.example.playwithme.config.UrlConfig;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Fun {

    /** rows per page of every list answer */
    static final int PAGE = 5;

    /** One activity; serialized as-is as modle.ActivtyList / ActivityDetailItem (ownerType 1: launched by a member). */
    public static class Act {
        public int id, status, ownerType = 1, clientId, createMemberId, maxPerson;
        public String subject, description, address, startTime, creatTime, nickName, clientName, path;
        public List<Store.Img> images = new ArrayList<Store.Img>();
        public List<Store.Account> mems = new ArrayList<Store.Account>();
        /** members who deleted it from their play records */
        public transient List<Store.Account> hidden = new ArrayList<Store.Account>();
    }

    /** One share of the feed; serialized as-is as modle.ShareList. */
    public static class Post {
        public int id;
        public String createTime, shareContent;
        public Store.Account createMem;
        public List<Pic> images = new ArrayList<Pic>();
        public List<Comment> comments = new ArrayList<Comment>();
        public List<Praise> praise = new ArrayList<Praise>();
    }

    public static class Pic {
        public String uploadFileUrl;
    }

    public static class Comment {
        public String content, creatTime, createMemberName;
        public Store.Account createMem;
    }

    public static class Praise {
        public String creatTime;
        public Store.Account praiseMem;
    }

    /** newest first */
    public static final List<Act> activities = new ArrayList<Act>();
    /** newest first */
    public static final List<Post> posts = new ArrayList<Post>();
    /** selfies by member id */
    public static final Map<Integer, List<Store.Img>> selfies = new HashMap<Integer, List<Store.Img>>();

    static void routes() {
        on(UrlConfig.STAR_LIST, r -> page(Store.list("stars").asList(), r, PAGE));
        on(UrlConfig.ACTIVITY_LIST, r -> page(activities, r, PAGE));
        on(UrlConfig.ACTIVITY_DETAIL, r -> item(act(r)));
        on(UrlConfig.ACTIVITY_JOIN, r -> {
            Store.Account a = r.user();
            Act act = act(r);
            if (act.mems.contains(a)) {
                throw failText("该活动已参加");
            }
            if (act.mems.size() >= act.maxPerson) {
                throw failText("活动人数已满");
            }
            act.mems.add(a);
            return "成功报名";
        });
        on(UrlConfig.CREATE_IMAGE, Fun::upload);
        on(UrlConfig.ACTIVITY_CREATE, r -> {
            Store.Account a = r.user();
            String subject = r.p("subject"), time = r.p("startTime"), address = r.p("address"),
                    max = r.p("maxPerson"), text = r.p("description");
            if (subject == null || time == null || address == null || max == null || text == null) {
                throw failText("活动信息不完整");
            }
            if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") || !date(time)) {
                throw failText("活动时间不正确");
            }
            if (!max.matches("[1-9]\\d{0,3}")) {
                throw failText("参与人数不正确");
            }
            Act act = launch(a, subject);
            act.startTime = time;
            act.address = address;
            act.maxPerson = Integer.parseInt(max);
            act.description = text;
            for (String url : String.valueOf(r.p("path")).split(";")) {
                if (url.startsWith("/")) {
                    act.images.add(img(url));
                }
            }
            if (!act.images.isEmpty()) {
                act.path = act.images.get(0).showUrl;
            }
            return "发布成功";
        });
        on(UrlConfig.IATTEND, r -> {
            Store.Account a = r.user();
            List<Act> mine = new ArrayList<Act>();
            for (Act act : activities) {
                if (act.mems.contains(a) && !act.hidden.contains(a)) {
                    mine.add(act);
                }
            }
            return page(mine, r, PAGE);
        });
        on(UrlConfig.DEL_IATTEND, r -> {
            Store.Account a = r.user();
            Act act = act(r);
            if (!act.mems.contains(a) || act.hidden.contains(a)) {
                throw failText("没有这条玩乐记录");
            }
            act.hidden.add(a);
            return "删除成功";
        });
        on(UrlConfig.IORIGINATOR, r -> {
            Store.Account a = r.user();
            List<Act> mine = new ArrayList<Act>();
            for (Act act : activities) {
                if (act.createMemberId == a.id) {
                    mine.add(act);
                }
            }
            return page(mine, r, PAGE);
        });
        on(UrlConfig.SHARE_LIST, r -> page(posts, r, PAGE));
        on(UrlConfig.PRAISE, r -> {
            Store.Account a = r.user();
            Post p = post(r.p("shareId"));
            for (Praise pr : p.praise) {
                if (pr.praiseMem == a) {
                    throw failText("您已经赞过了");
                }
            }
            Praise pr = new Praise();
            pr.creatTime = now();
            pr.praiseMem = a;
            p.praise.add(pr);
            return "点赞成功";
        });
        // COMM: the caller appends the share id after ".html" (comment.html12), so this takes the paths below
        // the share folder that no other route takes; the share is the shareId param
        on(UrlConfig.COMM.substring(0, UrlConfig.COMM.lastIndexOf('/') + 1), r -> {
            String name = UrlConfig.COMM.substring(UrlConfig.COMM.lastIndexOf('/') + 1);
            if (!r.tail.startsWith(name)) {
                throw fail("没有这个接口");
            }
            Store.Account a = r.user();
            Post p = post(r.p("shareId"));
            String text = r.p("commentContent");
            if (text == null) {
                throw fail("评论内容不能为空");
            }
            Comment c = new Comment();
            c.content = text;
            c.creatTime = now();
            c.createMemberName = a.nickName;
            c.createMem = a;
            p.comments.add(c);
            return "评论成功";
        });
        on(UrlConfig.UPLOAD_PHOTO_GROUP, Fun::upload);
        on(UrlConfig.RELEASE, r -> {
            Store.Account a = r.user();
            String text = r.p("shareContent"), urls = r.p("urls");
            if (text == null && urls == null) {
                throw failText("分享的内容不能为空");
            }
            Post p = share(a, text);
            for (String url : String.valueOf(urls).split(";")) {
                if (url.startsWith("/")) {
                    Pic pic = new Pic();
                    pic.uploadFileUrl = url;
                    p.images.add(pic);
                }
            }
            return "发表成功";
        });
        on(UrlConfig.PERSONAL_SHARE, r -> {
            Store.Account a = r.user();
            List<Post> mine = new ArrayList<Post>();
            for (Post p : posts) {
                if (p.createMem == a) {
                    mine.add(p);
                }
            }
            return results(mine);
        });
        on(UrlConfig.DEL_PERSONAL_SHARE, r -> {
            Store.Account a = r.user();
            Post p = post(r.p("id"));
            if (p.createMem != a) {
                throw failText("只能删除自己的分享");
            }
            posts.remove(p);
            return "删除成功";
        });
        // orderType 0: popularity (level), 1: age; direction true: ascending; toPage counts from 0
        on(UrlConfig.SELF_GET, r -> {
            final boolean byAge = "1".equals(r.p("orderType")), up = !"false".equals(r.p("direction"));
            List<Store.Account> all = new ArrayList<Store.Account>(Store.accounts);
            Collections.sort(all, new Comparator<Store.Account>() {
                public int compare(Store.Account x, Store.Account y) {
                    int c = byAge ? Integer.compare(age(x), age(y)) : Integer.compare(x.level, y.level);
                    return up ? c : -c;
                }
            });
            String to = r.p("toPage");
            int from = Math.min(PAGE * Math.max(0, to == null ? 0 : Integer.parseInt(to)), all.size());
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Store.Account a : all.subList(from, Math.min(from + PAGE, all.size()))) {
                rows.add(album(a));
            }
            return rows;
        });
        on(UrlConfig.SELF_DETAIL, r -> {
            Store.Account a = Store.byId(r.tail);
            if (a == null) {
                throw fail("用户不存在");
            }
            return album(a);
        });
        on(UrlConfig.SELF_UPLOAD, r -> {
            Store.Account a = r.user();
            Store.Img img = img(r.save("photoFile"));
            album(a.id).add(img);
            return img;
        });
    }

    /** An activity launched by this member now, first in the list; returns it (also for tests). */
    public static Act launch(Store.Account by, String subject) {
        synchronized (Store.class) {
            Act act = new Act();
            act.id = Store.newId();
            act.subject = subject;
            act.createMemberId = by.id;
            act.nickName = by.nickName;
            act.creatTime = now();
            act.startTime = act.creatTime;
            act.maxPerson = 10;
            act.path = "/upload/seed/activity.png";
            activities.add(0, act);
            return act;
        }
    }

    /** A share posted by this member now, first in the feed; returns it (also for tests). */
    public static Post share(Store.Account by, String text) {
        synchronized (Store.class) {
            Post p = new Post();
            p.id = Store.newId();
            p.createMem = by;
            p.shareContent = text;
            p.createTime = now();
            posts.add(0, p);
            return p;
        }
    }

    /** A restarted store starts with no activities, shares or selfies. */
    static void reset() {
        activities.clear();
        posts.clear();
        selfies.clear();
    }

    private static Act act(Backend.Req r) {
        for (Act act : activities) {
            if (String.valueOf(act.id).equals(r.p("id"))) {
                return act;
            }
        }
        throw fail("活动不存在");
    }

    private static Post post(String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        throw failText("分享不存在");
    }

    /** modle.OrginalUrl of an image uploaded by a member */
    private static JsonObject upload(Backend.Req r) throws Exception {
        r.user();
        return url(r.save("imageFile"));
    }

    private static Store.Img img(String url) {
        Store.Img img = new Store.Img();
        img.id = Store.newId();
        img.showUrl = url;
        return img;
    }

    private static List<Store.Img> album(int memberId) {
        List<Store.Img> l = selfies.get(memberId);
        if (l == null) {
            l = new ArrayList<Store.Img>();
            selfies.put(memberId, l);
        }
        return l;
    }

    /** modle.SelfPhotoList */
    private static JsonObject album(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(a.id));
        o.addProperty("nickName", a.nickName);
        o.addProperty("age", a.age);
        o.addProperty("level", a.level);
        o.addProperty("introduce", a.introduce);
        o.add("selfPhotoVos", Backend.gson.toJsonTree(album(a.id)));
        return o;
    }

    private static int age(Store.Account a) {
        return a.age == null || !a.age.matches("\\d+") ? 0 : Integer.parseInt(a.age);
    }

    private static boolean date(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
