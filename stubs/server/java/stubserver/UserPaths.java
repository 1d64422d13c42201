// Part of the stand-in for the app's backend (see StubServer): the paths of the user tab.
package stubserver;

import static stubserver.StubServer.*;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * POST /api/edit_user     auth,nickname -> {status,msg}; changes the user's nickname
 * POST /api/renzheng      auth,realname,idcard -> {status,msg}; records them and marks the user verified
 * POST /api/view_renzheng username -> {status,result:{username,realname,idcard,shijian}}
 * POST /api/my_order      auth -> {status,result:[{orderID,shijian,address,zhuangtai}]}
 * POST /api/my_cart       auth -> {status,result:[{title,cover,price,number}]}
 */
final class UserPaths {
    private UserPaths() {
    }

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("/api/edit_user", UserPaths::editUser);
        routes.put("/api/renzheng", UserPaths::renzheng);
        routes.put("/api/view_renzheng", UserPaths::viewRenzheng);
        routes.put("/api/my_order", UserPaths::myOrder);
        routes.put("/api/my_cart", UserPaths::myCart);
    }

    static Object editUser(Http.Req r) throws JSONException {
        user(r).put("nickname", r.p("nickname"));
        return ok("修改成功");
    }

    static Object renzheng(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        rows("renzheng").removeAll(where("renzheng", "uid", u.optString("uid")));
        rows("renzheng").add(copy(u, "uid", "username").put("realname", r.p("realname"))
                .put("idcard", r.p("idcard")).put("shijian", now()).put("status", "1"));
        u.put("renzheng", "1");
        return ok("认证成功");
    }

    static Object viewRenzheng(Http.Req r) throws JSONException {
        JSONObject found = find("renzheng", "username", r.p("username"));
        if (found == null) {
            throw no("没有认证信息");
        }
        return result(copy(found, "username", "realname", "idcard", "shijian"));
    }

    static Object myOrder(Http.Req r) throws JSONException {
        return page(where("orders", "uid", user(r).optString("uid")), r, new Shape() {
            @Override
            public JSONObject of(JSONObject o) throws JSONException {
                return copy(o, "orderID", "shijian", "address", "zhuangtai");
            }
        }, "您还没有订单");
    }

    static Object myCart(Http.Req r) throws JSONException {
        return page(where("cart", "uid", user(r).optString("uid")), r, new Shape() {
            @Override
            public JSONObject of(JSONObject c) throws JSONException {
                return copy(byId("products", c.optString("product_id")), "title", "cover", "price")
                        .put("number", c.optString("number"));
            }
        }, "购物车是空的");
    }
}
