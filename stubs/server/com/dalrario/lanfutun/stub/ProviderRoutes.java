/*
 * Part of the stand-in backend server (see StubServer): my services and their prices, listing locations, the tunke card and keywords.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

class ProviderRoutes {
    static final int PER_PAGE = 6;

    static void register(StubServer server) {
        // My priced services, newest first.
        server.route("services/list", request -> {
            JsonArray mine = server.filter("service_prices", "uid", request.user().get("uid").getAsInt());
            JsonArray rows = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                rows.add(withTimeout(mine.get(i).getAsJsonObject()));
            }
            return StubServer.page(rows, request.getInt("page", 1), PER_PAGE);
        });
        // The services I do not offer yet, whose title holds the keywords when some are given.
        server.route("services/manage/list/except", request -> {
            int uid = request.user().get("uid").getAsInt();
            String keywords = request.get("keywords");
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.table("services")) {
                JsonObject service = e.getAsJsonObject();
                if (priceOf(server, uid, service.get("id").getAsInt()) == null
                        && (keywords == null || service.get("title").getAsString().contains(keywords))) {
                    rows.add(service);
                }
            }
            return StubServer.page(rows, request.getInt("page", 1), PER_PAGE);
        });
        // Pause (0) or resume (1) one of my services; a listing past its end date cannot resume.
        server.route("services/price/active", request -> {
            JsonObject row = myPrice(server, request);
            int state = request.getInt("state", -1);
            if (state != 0 && state != 1) {
                throw new StubServer.Fail(1062, "状态不对");
            }
            if (state == 1 && timedOut(row)) {
                throw new StubServer.Fail(1060, "服务已到期，请先续费");
            }
            row.addProperty("state", state);
            return row;
        });
        server.route("services/user/update", request -> {
            JsonObject row = myPrice(server, request);
            BigDecimal unitprice = number(request, "unitprice", "单价");
            BigDecimal minquantity = number(request, "minquantity", "起订量");
            if (minquantity.signum() <= 0 || minquantity.stripTrailingZeros().scale() > 0) {
                throw new StubServer.Fail(1062, "起订量须为正整数");
            }
            row.addProperty("unitprice", unitprice.doubleValue());
            row.addProperty("minquantity", minquantity.intValue());
            row.addProperty("pricerule", request.get("pricerule") == null ? "" : request.get("pricerule"));
            return withTimeout(row);
        });
        // The listing location prices of a level; priceindex in services/buylocation counts in this list.
        server.route("services/price", request -> {
            int level = request.getInt("pricelevel", 0);
            JsonArray prices = server.filter("location_prices", "pricelevel", level);
            if (prices.size() == 0) {
                throw new StubServer.Fail(1062, "没有这个价格等级");
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("pricelevel", level);
            bean.add("prices", prices);
            return bean;
        });
        // Buys a listing location: the price of the service's level is taken from the balance, and
        // the listing runs its days on from today, or from its end date while that is still ahead.
        server.route("services/buylocation", request -> {
            JsonObject user = request.user();
            JsonObject service = server.find("services", "id", request.need("serviceid"));
            if (service == null) {
                throw new StubServer.Fail(1062, "没有这项服务");
            }
            JsonArray prices = server.filter("location_prices", "pricelevel", service.get("pricelevel").getAsInt());
            int index = request.getInt("priceindex", -1);
            if (index < 0 || index >= prices.size()) {
                throw new StubServer.Fail(1062, "没有这个价格");
            }
            JsonObject price = prices.get(index).getAsJsonObject();
            MoneyRoutes.charge(user, price.get("price").getAsBigDecimal());
            int uid = user.get("uid").getAsInt();
            JsonObject row = priceOf(server, uid, service.get("id").getAsInt());
            LocalDate from = LocalDate.now();
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("serviceid", service.get("id").getAsInt());
                row.addProperty("servicetitle", service.get("title").getAsString());
                row.addProperty("pricelevel", service.get("pricelevel").getAsInt());
                row.addProperty("unitprice", 0.0);
                row.addProperty("minquantity", 1);
                row.addProperty("pricerule", "");
                row.addProperty("state", 1);
                row.addProperty("created_at", LocalDate.now() + " 00:00:00");
                server.insert("service_prices", row);
            } else if (LocalDate.parse(row.get("enddate").getAsString()).isAfter(from)) {
                from = LocalDate.parse(row.get("enddate").getAsString());
            }
            row.addProperty("enddate", from.plusDays(price.get("days").getAsInt()).toString());
            return withTimeout(row);
        });

        server.route("user/tunke/info", request -> tunkeInfo(request.user()));
        server.route("user/tunke/enable", request -> {
            JsonObject user = request.user();
            int state = request.getInt("state", -1);
            if (state != 0 && state != 1) {
                throw new StubServer.Fail(1062, "状态不对");
            }
            user.addProperty("iskeke", state);
            JsonObject bean = new JsonObject();
            bean.addProperty("iskeke", state);
            return bean;
        });
        server.route("user/tunke/keywords/pagedata", request -> {
            JsonObject user = request.user();
            JsonObject bean = new JsonObject();
            bean.addProperty("keywords", String.join(",", keywords(server)));
            bean.addProperty("userkeywords", user.get("keywords").getAsString());
            return bean;
        });
        // Saves the user's keywords, comma separated, each one of the offered keywords.
        server.route("user/tunke/keywords/update", request -> {
            JsonObject user = request.user();
            String chosen = request.get("keywords") == null ? "" : request.get("keywords");
            if (!chosen.isEmpty()) {
                for (String keyword : chosen.split(",")) {
                    if (!keywords(server).contains(keyword)) {
                        throw new StubServer.Fail(1062, "没有这个关键字：" + keyword);
                    }
                }
            }
            user.addProperty("keywords", chosen);
            return tunkeInfo(user);
        });
        // The keyword settings page that LFTMyTunkeActivity opens.
        server.route("/tunke/keywords", request -> WebRoutes.page("tunke-keywords.html"));
    }

    /** The user's price row of the service, or null when the user does not offer it. */
    static JsonObject priceOf(StubServer server, int uid, int serviceid) {
        for (JsonElement e : server.filter("service_prices", "uid", uid)) {
            if (e.getAsJsonObject().get("serviceid").getAsInt() == serviceid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The logged-in user's price row of the serviceid parameter, refused when there is none. */
    static JsonObject myPrice(StubServer server, Request request) {
        JsonObject row = priceOf(server, request.user().get("uid").getAsInt(), request.getInt("serviceid", 0));
        if (row == null) {
            throw new StubServer.Fail(1062, "你没有这项服务");
        }
        return row;
    }

    /** Sets istimeout on the row: 1 once the end date has passed. */
    static JsonObject withTimeout(JsonObject row) {
        row.addProperty("istimeout", timedOut(row) ? 1 : 0);
        return row;
    }

    static boolean timedOut(JsonObject row) {
        return LocalDate.parse(row.get("enddate").getAsString()).isBefore(LocalDate.now());
    }

    static BigDecimal number(Request request, String name, String label) {
        try {
            BigDecimal value = new BigDecimal(request.need(name));
            if (value.signum() >= 0) {
                return value;
            }
        } catch (NumberFormatException e) {
        }
        throw new StubServer.Fail(1062, label + "格式不对");
    }

    static List<String> keywords(StubServer server) {
        String[] names = new String[server.table("tunke_keywords").size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = server.table("tunke_keywords").get(i).getAsJsonObject().get("keyword").getAsString();
        }
        return Arrays.asList(names);
    }

    static JsonObject tunkeInfo(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("uid", user.get("uid").getAsInt());
        bean.addProperty("iskeke", user.get("iskeke").getAsInt());
        bean.addProperty("keywords", user.get("keywords").getAsString());
        return bean;
    }
}
