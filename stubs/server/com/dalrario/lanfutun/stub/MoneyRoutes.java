/*
 * Part of the stand-in backend server (see StubServer): tunb, tunb orders and payment, wallet, promotion income,
 * and the balance and pay-password rules that every payment keeps.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class MoneyRoutes {
    static final int PER_PAGE = 10;
    /** The form the tunb flow screen sends its month bounds in, "2026-5-1 00:00:00". */
    static final DateTimeFormatter BOUND = DateTimeFormatter.ofPattern("yyyy-M-d HH:mm:ss");

    static void register(StubServer server) {
        server.route("user/assets", request -> {
            JsonObject user = request.user();
            JsonObject assets = new JsonObject();
            assets.addProperty("balance", balance(user));
            assets.addProperty("tunb", user.get("tunb").getAsDouble());
            return assets;
        });
        server.route("user/getCash", request -> {
            JsonObject cash = new JsonObject();
            cash.addProperty("balance", request.user().get("balance").getAsString());
            return cash;
        });
        server.route("pay/apple/iap", request -> {
            request.user();
            return server.table("tunb_prices");
        });
        server.route("pay/apple/tunb/order/create", request -> {
            JsonObject user = request.user();
            JsonObject product = server.find("tunb_prices", "productid", request.need("productid"));
            if (product == null) {
                throw new StubServer.Fail(1062, "没有这个商品");
            }
            JsonObject order = new JsonObject();
            order.addProperty("code", "TB" + System.currentTimeMillis() + server.table("tunb_orders").size());
            order.addProperty("productid", product.get("productid").getAsString());
            order.addProperty("price", product.get("price").getAsDouble());
            order.addProperty("tunb", product.get("tunb").getAsDouble());
            order.addProperty("uid", user.get("uid").getAsInt());
            order.addProperty("status", 0);
            order.addProperty("pay_type", "");
            order.addProperty("created_at", StubServer.now());
            return server.insert("tunb_orders", order);
        });
        server.route("tunb/order/pay", request -> {
            JsonObject user = request.user();
            JsonObject order = server.find("tunb_orders", "id", request.need("orderid"));
            if (order == null || order.get("uid").getAsInt() != user.get("uid").getAsInt()
                    || !order.get("code").getAsString().equals(request.need("code"))) {
                throw new StubServer.Fail(1062, "订单不存在");
            }
            if (order.get("status").getAsInt() == 1) {
                throw new StubServer.Fail(1060, "订单已支付");
            }
            String payType = request.need("pay_type");
            if (!payType.equals("cash")) {
                JsonObject answer = payParams(payType, order.get("code").getAsString(), order.get("price").getAsString());
                order.addProperty("pay_type", payType);
                return answer;
            }
            BigDecimal price = order.get("price").getAsBigDecimal();
            checkPayCode(user, request.get("password"));
            charge(user, price);
            double tunb = order.get("tunb").getAsDouble();
            user.addProperty("tunb", user.get("tunb").getAsDouble() + tunb);
            order.addProperty("status", 1);
            order.addProperty("pay_type", payType);
            finance(server, user, 2, price, order.get("code").getAsString());
            JsonObject flow = new JsonObject();
            flow.addProperty("uid", user.get("uid").getAsInt());
            flow.addProperty("title", "购买豚币");
            flow.addProperty("amount", tunb);
            flow.addProperty("created_at", StubServer.now());
            server.insert("tunbflow", flow);
            JsonObject answer = new JsonObject();
            answer.addProperty("paytype", payType);
            return answer;
        });
        server.route("user/tunbflow", request -> {
            JsonObject user = request.user();
            String start = request.get("startdate");
            String end = request.get("enddate");
            JsonArray rows = new JsonArray();
            for (JsonObject row : newestFirst(server.filter("tunbflow", "uid", user.get("uid").getAsInt()))) {
                LocalDateTime at = LocalDateTime.parse(row.get("created_at").getAsString(), StubServer.TIME);
                if ((start == null || !at.isBefore(LocalDateTime.parse(start, BOUND)))
                        && (end == null || at.isBefore(LocalDateTime.parse(end, BOUND)))) {
                    rows.add(row);
                }
            }
            return StubServer.page(rows, request.getInt("page", 1), PER_PAGE);
        });
        server.route("pay/financeList", request -> {
            JsonObject user = request.user();
            // timeStatus counts back in steps of 30 per month: "0" is this month, "60" two months
            // ago; empty means every month.
            String timeStatus = request.get("timeStatus");
            YearMonth month = timeStatus == null || timeStatus.isEmpty() ? null
                    : YearMonth.now().minusMonths(Integer.parseInt(timeStatus) / 30);
            JsonArray rows = new JsonArray();
            for (JsonObject row : newestFirst(server.filter("finance", "uid", user.get("uid").getAsInt()))) {
                if (month == null || YearMonth.from(LocalDateTime.parse(row.get("created_at").getAsString(), StubServer.TIME)).equals(month)) {
                    rows.add(row);
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("balance", user.get("balance").getAsString());
            list.add("finance", StubServer.page(rows, request.getInt("page", 1), PER_PAGE).get("data"));
            return list;
        });
        server.route("user/receive/money/list", request -> {
            return receivableOf(server, request.user().get("uid").getAsInt());
        });
        server.route("user/receive/money/receive", request -> {
            JsonObject user = request.user();
            List<JsonObject> items = new ArrayList<>();
            for (String id : request.need("ids").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonObject item = server.find("receivable_money", "id", id);
                if (item == null || item.get("uid").getAsInt() != user.get("uid").getAsInt() || !receivable(item)) {
                    throw new StubServer.Fail(1062, "收益不可领取");
                }
                items.add(item);
            }
            return receive(server, user, items);
        });
    }

    /** Moves the items' money into the balance and the account flow; answers the new balance. */
    static JsonObject receive(StubServer server, JsonObject user, List<JsonObject> items) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject item : items) {
            item.addProperty("received", 1);
            sum = sum.add(item.get("amount").getAsBigDecimal());
        }
        addBalance(user, sum);
        finance(server, user, 1, sum, "");
        JsonObject result = new JsonObject();
        result.addProperty("balance", balance(user));
        return result;
    }

    /** Refuses a pay password that is not the user's. */
    static void checkPayCode(JsonObject user, String password) {
        if (!user.get("paycode").getAsString().equals(password)) {
            throw new StubServer.Fail(1001, "支付密码错误");
        }
    }

    /** Takes the amount from the user's balance, refused when the balance is short. */
    static void charge(JsonObject user, BigDecimal amount) {
        if (user.get("balance").getAsBigDecimal().compareTo(amount) < 0) {
            throw new StubServer.Fail(1060, "余额不足");
        }
        addBalance(user, amount.negate());
    }

    static void addBalance(JsonObject user, BigDecimal amount) {
        user.addProperty("balance", user.get("balance").getAsBigDecimal().add(amount).setScale(2).toPlainString());
    }

    /**
     * Alipay and WeChat pay through their own apps: the answer hands out what they take, and the
     * order stays unpaid, as no payment platform reports back to this stand-in.
     */
    static JsonObject payParams(String payType, String tradeNo, String amount) {
        JsonObject answer = new JsonObject();
        answer.addProperty("paytype", payType);
        // A real Alipay app-pay order string is signed by the merchant and carries app_id, method,
        // biz_content and sign; this one holds only the trade number and the amount, with no
        // signature.
        if (payType.equals("alipay")) {
            answer.addProperty("payParam", "out_trade_no=" + tradeNo + "&total_amount=" + amount);
        } else if (payType.equals("wechat")) {
            // In WeChat Pay, prepayid comes from its unified-order API and sign is a signature
            // over the other fields; here prepayid is the trade number with a wx prefix, noncestr
            // repeats the trade number, and appid, partnerid and sign are fixed texts.
            JsonObject params = new JsonObject();
            params.addProperty("appid", "wx-stand-in");
            params.addProperty("partnerid", "stand-in");
            params.addProperty("prepayid", "wx" + tradeNo);
            params.addProperty("noncestr", tradeNo);
            params.addProperty("timestamp", System.currentTimeMillis() / 1000);
            params.addProperty("package", "Sign=WXPay");
            params.addProperty("sign", "stand-in");
            answer.add("params", params);
        } else {
            throw new StubServer.Fail(1062, "支付方式错误");
        }
        return answer;
    }

    private static double balance(JsonObject user) {
        return user.get("balance").getAsDouble();
    }

    /** Not received yet and not past its end date. */
    static boolean receivable(JsonObject item) {
        return item.get("received").getAsInt() == 0
                && LocalDateTime.parse(item.get("enddate").getAsString(), StubServer.TIME).isAfter(LocalDateTime.now());
    }

    /** The user's income that can still be received. */
    static List<JsonObject> receivableOf(StubServer server, int uid) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.filter("receivable_money", "uid", uid)) {
            if (receivable(e.getAsJsonObject())) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** A row of the account flow: action 1 is money in, 2 money out; pay_type 1 is the balance. */
    private static void finance(StubServer server, JsonObject user, int action, BigDecimal cash, String payCode) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", user.get("uid").getAsInt());
        row.add("pay_account", null);
        row.addProperty("pay_type", 1);
        row.addProperty("action", action);
        row.addProperty("cash", cash.setScale(2).toPlainString());
        row.addProperty("pay_code", payCode);
        row.addProperty("created_at", StubServer.now());
        row.addProperty("updated_at", StubServer.now());
        server.insert("finance", row);
    }

    /** Rows by created_at, newest first; rows of the same second by id, newest first. */
    private static List<JsonObject> newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            list.add(row.getAsJsonObject());
        }
        list.sort((a, b) -> {
            int byTime = b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString());
            return byTime != 0 ? byTime : b.get("id").getAsInt() - a.get("id").getAsInt();
        });
        return list;
    }
}
