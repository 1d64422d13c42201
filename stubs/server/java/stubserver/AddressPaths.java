// Part of the stand-in for the app's backend (see StubServer): the path of the user's saved addresses.
// POST /address/my   auth -> {status,result:[{id,name,phone,province,city,area,address}]} (the user's saved addresses)
package stubserver;

import org.json.JSONException;

import java.util.Map;

final class AddressPaths {
    private AddressPaths() {
    }

    static void register(Map<String, StubServer.Api> routes) {
        routes.put("/address/my", AddressPaths::addressMy);
    }

    static Object addressMy(Http.Req r) throws JSONException {
        String uid = StubServer.user(r).optString("uid");
        return StubServer.page(StubServer.where("addresses", "uid", uid), r, a -> {
            String[] area = a.optString("area").split("-", 3);
            return StubServer.copy(a, "id", "name", "phone", "address")
                    .put("province", area[0]).put("city", area[1]).put("area", area[2]);
        }, "您还没有收货地址");
    }
}
