// Part of the stand-in for the app's backend (see StubServer): the paths of the home tab and its menu screens.
// POST /article/view   id -> {status,result:{id,title,shijian,content}}
// POST /product/view   id -> {status,result:{id,title,cover,price,info}}
// POST /shop/view      id -> {status,result:{id,title,cover,info}}
// POST /song/list      -> {status,result:[{id,title}]}
// POST /video/list     -> {status,result:[{id,cover,info}]}
// POST /video/view     id -> {status,result:{id,title,cover,info}}
// POST /product/list   -> {status,result:[{id,title,price,cover,stock,sells}]} (the shop's goods)
// POST /expert/list    -> {status,result:[{id,name,avatar,info}]}
// POST /expert/ask     auth,expert_id,info -> {status,msg}; adds a question for that expert
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class HomePaths {
    private HomePaths() {
    }

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("/article/view", r -> one("articles", r, "文章", "id", "title", "shijian", "content"));
        routes.put("/product/view", r -> one("products", r, "商品", "id", "title", "cover", "price", "info"));
        routes.put("/shop/view", r -> one("shops", r, "店铺", "id", "title", "cover", "info"));
        routes.put("/song/list", r -> list("songs", r, "id", "title"));
        routes.put("/video/list", r -> list("videos", r, "id", "cover", "info"));
        routes.put("/video/view", r -> one("videos", r, "视频", "id", "title", "cover", "info"));
        routes.put("/product/list", r -> list("products", r, "id", "title", "price", "cover", "stock", "sells"));
        routes.put("/expert/list", r -> list("experts", r, "id", "name", "avatar", "info"));
        routes.put("/expert/ask", HomePaths::ask);
    }

    static Object one(String table, Http.Req r, String what, String... keys) throws JSONException {
        JSONObject row = StubServer.byId(table, r.p("id"));
        if (row == null) {
            throw StubServer.no(what + "不存在");
        }
        return StubServer.result(StubServer.copy(row, keys));
    }

    static Object list(String table, Http.Req r, final String... keys) throws JSONException {
        return StubServer.page(StubServer.rows(table), r, row -> StubServer.copy(row, keys), "没有内容");
    }

    static Object ask(Http.Req r) throws JSONException {
        JSONObject u = StubServer.user(r);
        if (r.p("info").trim().isEmpty()) {
            throw StubServer.no("请输入咨询内容");
        }
        StubServer.rows("asks").add(new JSONObject().put("id", StubServer.nextId("asks", "id"))
                .put("expert_id", r.p("expert_id")).put("pid", "0").put("uid", u.optString("uid"))
                .put("info", r.p("info")).put("reply", "").put("shijian", StubServer.now()));
        return StubServer.ok("提交成功");
    }
}
