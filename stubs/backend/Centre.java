// Stands in for the app server's endpoints of notices, feedback and complaints.
package backend;

import static backend.Backend.fail;
import static backend.Backend.on;

import com.example.playwithme.config.UrlConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Centre {

    /** A feedback or complaint as the server keeps it. */
    public static class Post {
        public int id, memberId;
        public String content, plaintObject, orderId;
    }

    static final int PAGE_SIZE = 10;
    public static final List<Post> feedbacks = new ArrayList<Post>();
    public static final List<Post> complaints = new ArrayList<Post>();

    static void routes() {
        // modle.Notice: {page, results: NoticeList[]}
        on(UrlConfig.NOTICE_LIST, r -> {
            JsonArray all = Store.list("notices");
            int from = (page(r) - 1) * PAGE_SIZE;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
                rows.add(all.get(i));
            }
            JsonObject o = new JsonObject();
            o.add("page", page(r, all.size()));
            o.add("results", rows);
            return o;
        });
        on(UrlConfig.FEED_BACK, r -> {
            Post p = post(r, r.p("feedbackContent"), "反馈内容不能为空");
            feedbacks.add(p);
            return p.id;
        });
        // FeedBackActivity: feedbackContent + plaintObject (0 business, 1 employee); ComplaintActivity: content + orderId
        on(UrlConfig.COMPLAINT, r -> {
            Post p = post(r, r.p("feedbackContent", "content"), "投诉内容不能为空");
            p.plaintObject = r.p("plaintObject");
            p.orderId = r.p("orderId");
            if (p.plaintObject != null && !p.plaintObject.matches("[01]")) {
                throw fail("投诉对象不正确");
            }
            complaints.add(p);
            return p.id;
        });
    }

    /** A restarted store starts with no feedback or complaints. */
    static void reset() {
        feedbacks.clear();
        complaints.clear();
    }

    private static Post post(Backend.Req r, String content, String empty) {
        Post p = new Post();
        p.memberId = r.user().id;
        if (content == null) {
            throw fail(empty);
        }
        p.content = content;
        p.id = Store.newId();
        return p;
    }

    /** The page asked for (1 when none is sent). */
    static int page(Backend.Req r) {
        try {
            return Math.max(1, Integer.parseInt(String.valueOf(r.p("page"))));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** modle.PageData of the page asked for, over a list of this size. */
    static JsonObject page(Backend.Req r, int size) {
        int no = page(r);
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", no);
        o.addProperty("nextPage", no + 1);
        o.addProperty("hasNext", no * PAGE_SIZE < size);
        return o;
    }
}
