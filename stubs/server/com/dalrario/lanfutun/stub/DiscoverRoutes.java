/*
 * Part of the stand-in backend server (see StubServer): home services and search, providers, follows, location, map places, cities.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DiscoverRoutes {
    static final int SERVICES_PER_PAGE = 5;
    static final int PROVIDERS_PER_PAGE = 10;
    // The tunke tab recommends at most 15 at a time.
    static final int RECOMMENDED_PER_PAGE = 15;
    // latitude/longitude the app sends when it has no position.
    static final double NO_POSITION = 9999;

    static void register(StubServer server) {
        server.route("services", request -> {
            String keywords = request.get("keywords") == null ? "" : request.get("keywords");
            JsonArray rows = new JsonArray();
            for (JsonElement service : server.table("services")) {
                if (service.getAsJsonObject().get("title").getAsString().contains(keywords)) {
                    rows.add(service);
                }
            }
            return StubServer.page(rows, request.getInt("page", 1), SERVICES_PER_PAGE);
        });
        server.route("hotkeys", request -> keywords(server.table("hotkeys")));
        server.route("tunke/keywords", request -> keywords(server.table("tunke_keywords")));

        // Providers offering one service: active prices that have not run out, nearest first.
        server.route("services/tunke", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.filter("service_prices", "serviceid", request.need("sid"))) {
                JsonObject price = e.getAsJsonObject();
                if (price.get("state").getAsInt() == 1 && !ProviderRoutes.timedOut(price)) {
                    JsonObject row = copy(server.user(price.get("uid").getAsInt()),
                            "uid", "nickname", "realname", "isRealname", "avatar", "latitude", "longitude");
                    row.add("unitprice", price.get("unitprice"));
                    row.add("minquantity", price.get("minquantity"));
                    row.add("pricerule", price.get("pricerule"));
                    rows.add(row);
                }
            }
            return StubServer.page(nearestFirst(rows, request), request.getInt("page", 1), PROVIDERS_PER_PAGE);
        });

        // Recommended tunke (users who take orders), matched by key against name, title,
        // introduction and tags, nearest first.
        server.route("shopList", request -> {
            String key = request.get("key") == null ? "" : request.get("key");
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.filter("users", "iskeke", 1)) {
                JsonObject user = e.getAsJsonObject();
                String text = user.get("nickname").getAsString() + user.get("realname").getAsString()
                        + user.get("title").getAsString() + user.get("introduce").getAsString() + user.get("tag");
                if (text.contains(key)) {
                    rows.add(copy(user, "uid", "id", "nickname", "realname", "isRealname", "avatar", "introduce", "title",
                            "latitude", "longitude"));
                }
            }
            return StubServer.page(nearestFirst(rows, request), request.getInt("page", 1), RECOMMENDED_PER_PAGE);
        });

        server.route("shop/userDetail", request -> {
            JsonObject user = server.user(Integer.parseInt(request.need("uid")));
            if (user == null) {
                throw new StubServer.Fail(1062, "没有这个用户");
            }
            JsonObject detail = copy(user, "uid", "id", "nickname", "realname", "isRealname", "avatar", "introduce",
                    "title", "mobile", "latitude", "longitude", "cityname");
            detail.addProperty("popularity", user.has("popularity") ? user.get("popularity").getAsInt() : 0);
            return detail;
        });

        // A user's service prices; isall=0 leaves out the paused ones.
        server.route("services/user/services", request -> {
            boolean all = !"0".equals(request.get("isall"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.filter("service_prices", "uid", request.need("uid"))) {
                JsonObject price = e.getAsJsonObject().deepCopy();
                if (all || price.get("state").getAsInt() == 1) {
                    price.add("template", server.find("services", "id", price.get("serviceid").getAsInt()).get("template"));
                    rows.add(ProviderRoutes.withTimeout(price));
                }
            }
            return StubServer.page(rows, request.getInt("page", 1), PROVIDERS_PER_PAGE);
        });

        // Follows: shop_id is the followed user's uid.
        server.route("shop/collectStatus", request -> {
            JsonObject status = new JsonObject();
            // Nobody logged in follows nobody.
            boolean followed = request.get("token") != null && !request.get("token").isEmpty()
                    && follow(server, request.user(), request.need("shop_id")) != null;
            status.addProperty("status", followed ? 1 : 0);
            return status;
        });
        server.route("shop/collect", request -> {
            JsonObject user = request.user();
            String shopId = request.need("shop_id");
            if (server.user(Integer.parseInt(shopId)) == null) {
                throw new StubServer.Fail(1062, "没有这个用户");
            }
            if (user.get("uid").getAsString().equals(shopId)) {
                throw new StubServer.Fail(1062, "自己不能关注自己");
            }
            if (follow(server, user, shopId) != null) {
                throw new StubServer.Fail(1001, "已经关注过了");
            }
            JsonObject row = new JsonObject();
            row.add("uid", user.get("uid"));
            row.addProperty("shop_id", Integer.parseInt(shopId));
            row.addProperty("created_at", StubServer.now());
            return server.insert("follows", row);
        });
        server.route("shop/cancelCollect", request -> {
            JsonObject row = follow(server, request.user(), request.need("shop_id"));
            if (row == null) {
                throw new StubServer.Fail(1001, "还没有关注Ta");
            }
            server.table("follows").remove(row);
            return StubServer.result();
        });

        server.route("user/updatelocation", request -> {
            JsonObject user = request.user();
            user.addProperty("latitude", Double.parseDouble(request.need("latitude")));
            user.addProperty("longitude", Double.parseDouble(request.need("longitude")));
            if (request.get("cityname") != null && !request.get("cityname").isEmpty()) {
                user.addProperty("cityname", request.get("cityname"));
            }
            return StubServer.result();
        });

        server.route("district/getDistrict", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.filter("districts", "upid", request.need("upid"))) {
                rows.add(copy(e.getAsJsonObject(), "id", "name"));
            }
            return rows;
        });

        // The Tencent map web service, answered from the places table in Tencent's own envelope.
        server.route("/ws/geocoder/v1/", request -> {
            // Tencent's service refuses a request that lacks a valid key parameter and answers
            // with an error status; this route reads only location and never checks a key.
            String location = request.get("location");
            if (location == null || !location.contains(",")) {
                return tencent(310, "请求参数信息有误", null, null);
            }
            String[] latLng = location.split(",");
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            JsonObject nearest = null;
            for (JsonElement e : server.table("places")) {
                JsonObject place = e.getAsJsonObject();
                if (nearest == null || metres(lat, lng, place) < metres(lat, lng, nearest)) {
                    nearest = place;
                }
            }
            JsonObject component = copy(nearest, "province", "city", "district");
            component.addProperty("nation", "中国");
            JsonObject formatted = new JsonObject();
            formatted.add("recommend", nearest.get("title"));
            formatted.addProperty("rough", nearest.get("district").getAsString() + nearest.get("title").getAsString());
            // Tencent's reverse-geocoding result also carries fields such as location and ad_info,
            // and its address_component also has street and street_number; here the result has
            // only address, address_component and formatted_addresses, all built from the nearest
            // place row.
            JsonObject result = new JsonObject();
            result.add("address", nearest.get("address"));
            result.add("address_component", component);
            result.add("formatted_addresses", formatted);
            return tencent(0, "query ok", "result", result);
        });
        server.route("/ws/place/v1/suggestion", request -> {
            String keyword = request.get("keyword");
            if (keyword == null || keyword.isEmpty()) {
                return tencent(310, "请求参数信息有误", null, null);
            }
            // Tencent's suggestion answer also gives a count beside data, and its rows carry
            // fields such as adcode, category and type; this answer has neither, and it matches by
            // plain substring on title plus address rather than by the service's own search.
            JsonArray data = new JsonArray();
            for (JsonElement e : server.table("places")) {
                JsonObject place = e.getAsJsonObject();
                if ((place.get("title").getAsString() + place.get("address").getAsString()).contains(keyword)) {
                    JsonObject row = copy(place, "id", "title", "address", "province", "city", "district");
                    row.add("location", copy(place, "lat", "lng"));
                    data.add(row);
                }
            }
            return tencent(0, "query ok", "data", data);
        });
    }

    private static JsonArray keywords(JsonArray table) {
        JsonArray keys = new JsonArray();
        for (JsonElement row : table) {
            keys.add(row.getAsJsonObject().get("keyword"));
        }
        return keys;
    }

    private static JsonObject follow(StubServer server, JsonObject user, String shopId) {
        for (JsonElement e : server.filter("follows", "uid", user.get("uid").getAsInt())) {
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(shopId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            to.add(field, from.get(field));
        }
        return to;
    }

    /** The rows by distance from the request's latitude/longitude, or as they are without a position. */
    private static JsonArray nearestFirst(JsonArray rows, Request request) {
        String latitude = request.get("latitude");
        String longitude = request.get("longitude");
        if (latitude == null || longitude == null || Double.parseDouble(latitude) == NO_POSITION) {
            return rows;
        }
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            list.add(row.getAsJsonObject());
        }
        list.sort(Comparator.comparingDouble(row -> metres(lat, lng, row)));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    /** Great-circle distance from lat/lng to a row holding latitude/longitude or lat/lng. */
    private static double metres(double lat, double lng, JsonObject row) {
        double lat2 = row.has("lat") ? row.get("lat").getAsDouble() : row.get("latitude").getAsDouble();
        double lng2 = row.has("lng") ? row.get("lng").getAsDouble() : row.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Tencent's envelope: {status, message, result|data}. */
    private static StubServer.Raw tencent(int status, String message, String payloadName, JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (payloadName != null) {
            answer.add(payloadName, payload);
        }
        return new StubServer.Raw("application/json; charset=utf-8", StubServer.GSON.toJson(answer));
    }
}
