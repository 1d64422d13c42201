// Part of the stand-in for the app's backend (see StubServer): the paths of the find tab, articles, news and stores.
// POST /article/getcate -> {status,result:[{id,name}]} (the article categories)
// POST /news/getlist    cid -> {status,result:[{type,id,title,cover,shijian}]}: a title (type 1), the category's
//                       store cards (type 2), a title, its news newest first (type 3: the id and title of the
//                       article the news links to, which the row opens through /article/view)
// POST /store/view      id -> {status,result:{id,title,cover,info}}
// POST /news/view       id -> {status,result:{id,title,cover,info,shijian}}
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class FindPaths {
    private FindPaths() {
    }

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("/article/getcate", r -> StubServer.result(new JSONArray(StubServer.rows("article_cates"))));
        routes.put("/news/getlist", FindPaths::newsList);
        routes.put("/store/view", r -> HomePaths.one("stores", r, "商家", "id", "title", "cover", "info"));
        routes.put("/news/view", r -> HomePaths.one("news", r, "资讯", "id", "title", "cover", "info", "shijian"));
    }

    static Object newsList(Http.Req r) throws JSONException {
        JSONArray rows = new JSONArray().put(row("1", new JSONObject().put("title", "推荐商家")));
        for (JSONObject s : StubServer.where("stores", "cid", r.p("cid"))) {
            rows.put(row("2", s));
        }
        rows.put(row("1", new JSONObject().put("title", "最新资讯")));
        for (JSONObject n : StubServer.newestFirst(StubServer.where("news", "cid", r.p("cid")))) {
            JSONObject article = StubServer.byId("articles", n.optString("article_id"));
            rows.put(row("3", n).put("id", article.optString("id")).put("title", article.optString("title")));
        }
        return StubServer.result(rows);
    }

    static JSONObject row(String type, JSONObject from) throws JSONException {
        return StubServer.copy(from, "id", "title", "cover", "shijian").put("type", type);
    }
}
