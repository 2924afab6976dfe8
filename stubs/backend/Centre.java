// Stands in for the app server's endpoints of notices, feedback and complaints.
package backend;

import static backend.Backend.fail;
import static backend.Backend.on;
import static backend.Backend.page;

import com.example.playwithme.config.UrlConfig;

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
        on(UrlConfig.NOTICE_LIST, r -> page(Store.list("notices").asList(), r, PAGE_SIZE));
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
}
