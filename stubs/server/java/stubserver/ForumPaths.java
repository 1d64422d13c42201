// Part of the stand-in for the app's backend (see StubServer): the paths of the circles and forum.
package stubserver;

import static stubserver.StubServer.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * POST /quan/home        -> {status,result:[each section {type:"0",id,name,cover:""}, then its first 3 circles]}
 *                        circle: {type:"1",id,name,cover}
 * POST /quan/list        cid -> {status,result:[circle]}, the section's circles
 * POST /forum/viewreply  id -> {status,result:{id,forum_id,uid,nickname,avatar,dengji,content,shijian}}
 */
final class ForumPaths {
    private ForumPaths() {
    }

    private static final Shape CIRCLE = new Shape() {
        @Override
        public JSONObject of(JSONObject q) throws JSONException {
            return copy(q, "id", "name", "cover").put("type", "1");
        }
    };

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("/quan/home", ForumPaths::quanHome);
        routes.put("/quan/list", ForumPaths::quanList);
        routes.put("/forum/viewreply", ForumPaths::viewReply);
    }

    static Object quanHome(Http.Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : rows("quan_cates")) {
            out.put(copy(c, "id", "name", "cover").put("type", "0"));
            List<JSONObject> circles = where("quan", "cid", c.optString("id"));
            for (JSONObject q : circles.subList(0, Math.min(3, circles.size()))) {
                out.put(CIRCLE.of(q));
            }
        }
        return result(out);
    }

    static Object quanList(Http.Req r) throws JSONException {
        return page(where("quan", "cid", r.p("cid")), r, CIRCLE, "还没有圈子");
    }

    static Object viewReply(Http.Req r) throws JSONException {
        JSONObject c = byId("forum_reply", r.p("id"));
        if (c == null) {
            throw no("评论不存在或已删除");
        }
        return result(author(copy(c, "id", "forum_id", "content", "shijian"), c.optString("uid")));
    }
}
