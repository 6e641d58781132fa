/*
 * Part of the stand-in backend server (see StubServer): hire orders and their states, enquiries, attachments of delivered work.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A hire order (table employs) has a buyer (employer_uid) and a provider (employee_uid) and moves
 * through its states: 5 unpaid -> 0 new (paid) -> 1 working (accepted) or 6 failed (refused, the
 * bounty goes back) -> 2 under check (work delivered) -> 3 done (confirmed, the bounty goes to the
 * provider) -> 4 done and rated by both. Payments are kept in employ_orders, deliveries in
 * employ_works, ratings in employ_comments, uploads in attachments.
 */
class OrderRoutes {
    static final String[] STATUS = {"待受理", "工作中", "验收中", "已完成", "已完成", "待付款", "已失败"};

    static void register(StubServer server) {
        server.route("user/myBuyGoodsCount", request -> counts(server, "employer_uid", request.user()));
        server.route("user/mySaleGoodsCount", request -> counts(server, "employee_uid", request.user()));
        server.route("user/myBuyGoods", request -> list(server, "employer_uid", "employee_uid", request));
        server.route("user/mySaleGoods", request -> list(server, "employee_uid", "employer_uid", request));

        server.route("user/employUserDetail", request -> {
            JsonObject user = request.user();
            JsonObject employ = employ(server, request, user);
            boolean buyer = isBuyer(employ, user);
            JsonObject other = server.user(employ.get(buyer ? "employee_uid" : "employer_uid").getAsInt());
            int status = employ.get("status").getAsInt();
            String word = buyer ? new String[]{"等待受理", "工作中", "确认验收", "", "", "待付款", "已失败"}[status]
                    : new String[]{"受理订单", "申请验收", "等待验收", "", "", "待付款", "已拒绝"}[status];
            if (status == 3 || status == 4) {
                word = comment(server, employ, user) == null ? "给予评价" : "已评价";
            }
            int done = 0;
            int good = 0;
            int rated = 0;
            for (JsonElement e : server.table("employs")) {
                JsonObject row = e.getAsJsonObject();
                int s = row.get("status").getAsInt();
                if ((s == 3 || s == 4) && (row.get("employer_uid").equals(other.get("uid")) || row.get("employee_uid").equals(other.get("uid")))) {
                    done++;
                }
            }
            for (JsonElement e : server.filter("employ_comments", "to_uid", other.get("uid").getAsInt())) {
                rated++;
                good += e.getAsJsonObject().get("type").getAsInt() == 1 ? 1 : 0;
            }
            long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(employ.get("delivery_deadline").getAsString().substring(0, 10))));
            JsonObject detail = new JsonObject();
            detail.addProperty("employ_id", employ.get("id").getAsString());
            detail.addProperty("user_id", employ.get("employer_uid").getAsInt());
            detail.addProperty("shop_id", employ.get("employee_uid").getAsString());
            detail.addProperty("type", buyer ? 1 : 2);
            detail.addProperty("title", employ.get("title").getAsString());
            detail.addProperty("cash", employ.get("bounty").getAsString());
            detail.addProperty("status", STATUS[status]);
            detail.addProperty("button_status", status);
            detail.addProperty("button_word", word);
            detail.addProperty("delivery_deadline", employ.get("delivery_deadline").getAsString());
            detail.addProperty("days", days + "天");
            detail.addProperty("username", other.get("nickname").getAsString());
            detail.addProperty("nickname", other.get("nickname").getAsString());
            detail.addProperty("avatar", other.get("avatar").getAsString());
            detail.addProperty("mobile", other.get("mobile").getAsString());
            detail.addProperty("realname", other.get("isRealname").getAsInt());
            detail.addProperty("complete", done);
            detail.addProperty("applauseRate", rated == 0 ? 100 : good * 100 / rated);
            return detail;
        });
        server.route("user/employServiceDetail", request -> {
            JsonObject employ = employ(server, request, request.user());
            JsonObject detail = new JsonObject();
            detail.add("title", employ.get("title"));
            detail.add("desc", employ.get("desc"));
            detail.add("employ_att", WebRoutes.attachments(server, employ.get("file_id").getAsString()));
            return detail;
        });
        server.route("user/employWorkDetail", request -> {
            JsonObject employ = employ(server, request, request.user());
            JsonArray works = server.filter("employ_works", "employ_id", employ.get("id").getAsInt());
            JsonObject work = works.size() == 0 ? null : works.get(works.size() - 1).getAsJsonObject();
            JsonObject detail = new JsonObject();
            detail.add("work", work == null ? JsonNull.INSTANCE : work);
            detail.add("work_att", WebRoutes.attachments(server, work == null ? "" : work.get("file_id").getAsString()));
            return detail;
        });
        server.route("user/employCommentDetail", request -> {
            JsonObject user = request.user();
            JsonObject employ = employ(server, request, user);
            JsonObject detail = new JsonObject();
            detail.addProperty("type", isBuyer(employ, user) ? 1 : 2);
            // comment1: the provider's rating of the buyer; comment2: the buyer's, with service quality
            detail.add("comment1", commentBy(server, employ, employ.get("employee_uid").getAsInt()));
            detail.add("comment2", commentBy(server, employ, employ.get("employer_uid").getAsInt()));
            return detail;
        });

        server.route("user/dealEmploy", request -> {
            JsonObject user = request.user();
            JsonObject employ = step(server, request, user, false, 0, "订单不是待受理状态");
            String type = request.need("type");
            if ("2".equals(type)) {
                employ.addProperty("status", 1);
            } else if ("3".equals(type)) {
                employ.addProperty("status", 6);
                MoneyRoutes.addBalance(server.user(employ.get("employer_uid").getAsInt()), employ.get("bounty").getAsBigDecimal());
            } else {
                throw new StubServer.Fail(1062, "参数错误 type");
            }
            return StubServer.result();
        });
        server.route("fileUpload", request -> WebRoutes.upload(server, request));
        server.route("user/workEmployCreate", request -> {
            JsonObject user = request.user();
            JsonObject employ = step(server, request, user, false, 1, "订单不是工作中状态");
            String desc = request.need("desc");
            String files = WebRoutes.ownAttachments(server, request.get("file_id"), user.get("uid").getAsInt());
            JsonObject work = new JsonObject();
            work.addProperty("employ_id", employ.get("id").getAsInt());
            work.addProperty("uid", user.get("uid").getAsInt());
            work.addProperty("type", "1");
            work.addProperty("desc", desc);
            work.addProperty("file_id", files);
            work.addProperty("status", 0);
            work.addProperty("created_at", StubServer.now());
            server.insert("employ_works", work);
            employ.addProperty("status", 2);
            return StubServer.result();
        });
        server.route("user/acceptEmployWork", request -> {
            JsonObject user = request.user();
            JsonObject employ = step(server, request, user, true, 2, "订单不是验收中状态");
            employ.addProperty("status", 3);
            MoneyRoutes.addBalance(server.user(employ.get("employee_uid").getAsInt()), employ.get("bounty").getAsBigDecimal());
            return StubServer.result();
        });
        server.route("user/employEvaluate", request -> {
            JsonObject user = request.user();
            JsonObject employ = employ(server, request, user);
            int status = employ.get("status").getAsInt();
            if (status != 3 && status != 4) {
                throw new StubServer.Fail(1062, "订单尚未完成");
            }
            if (comment(server, employ, user) != null) {
                throw new StubServer.Fail(1062, "已评价过该订单");
            }
            boolean buyer = isBuyer(employ, user);
            int type = request.getInt("type", 0);
            int speed = request.getInt("speed_score", 0);
            int attitude = request.getInt("attitude_score", 0);
            int quality = buyer ? request.getInt("quality_score", 0) : 0;
            if (type < 1 || type > 3 || speed < 1 || speed > 5 || attitude < 1 || attitude > 5 || (buyer && (quality < 1 || quality > 5))) {
                throw new StubServer.Fail(1062, "评分参数错误");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("employ_id", employ.get("id").getAsInt());
            comment.addProperty("from_uid", user.get("uid").getAsInt());
            comment.addProperty("to_uid", employ.get(buyer ? "employee_uid" : "employer_uid").getAsInt());
            comment.addProperty("type", type);
            comment.addProperty("comment", request.need("comment"));
            comment.addProperty("speed_score", speed);
            comment.addProperty("attitude_score", attitude);
            comment.addProperty("quality_score", quality);
            comment.addProperty("created_at", StubServer.now());
            server.insert("employ_comments", comment);
            if (status == 3 && commentBy(server, employ, employ.get(buyer ? "employee_uid" : "employer_uid").getAsInt()).isJsonObject()) {
                employ.addProperty("status", 4);
            }
            return StubServer.result();
        });

        server.route("user/createEmploy", request -> {
            JsonObject user = request.user();
            JsonObject employee = server.user(request.getInt("employee_uid", 0));
            if (employee == null || employee.get("uid").equals(user.get("uid"))) {
                throw new StubServer.Fail(1062, "雇佣对象不存在");
            }
            BigDecimal bounty = new BigDecimal(request.need("bounty"));
            if (bounty.signum() <= 0) {
                throw new StubServer.Fail(1062, "服务费必须大于0");
            }
            String deadline = request.need("delivery_deadline");
            if (!deadline.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                throw new StubServer.Fail(1062, "交付日期格式错误");
            }
            JsonObject employ = new JsonObject();
            employ.addProperty("title", request.need("title"));
            employ.addProperty("desc", request.need("desc"));
            employ.addProperty("phone", request.need("phone"));
            employ.addProperty("delivery_deadline", deadline);
            employ.addProperty("bounty", bounty.setScale(2).toPlainString());
            employ.addProperty("employer_uid", user.get("uid").getAsInt());
            employ.addProperty("employee_uid", employee.get("uid").getAsInt());
            employ.addProperty("service_id", request.getInt("service_id", 0));
            employ.addProperty("file_id", request.get("file_id") == null ? "" : request.get("file_id"));
            employ.addProperty("status", 5);
            employ.addProperty("created_at", StubServer.now());
            server.insert("employs", employ);
            JsonObject order = new JsonObject();
            order.addProperty("employ_id", employ.get("id").getAsInt());
            order.addProperty("uid", user.get("uid").getAsInt());
            order.addProperty("cash", employ.get("bounty").getAsString());
            order.addProperty("pay_type", "");
            order.addProperty("status", 0);
            server.insert("employ_orders", order);
            JsonObject ids = new JsonObject();
            ids.add("employ_id", employ.get("id"));
            ids.add("order_id", order.get("id"));
            return ids;
        });
        server.route("user/cashPayEmploy", request -> {
            JsonObject user = request.user();
            JsonObject order = unpaidOrder(server, request, user);
            MoneyRoutes.checkPayCode(user, request.need("password"));
            MoneyRoutes.charge(user, order.get("cash").getAsBigDecimal());
            order.addProperty("pay_type", "cash");
            order.addProperty("status", 1);
            server.find("employs", "id", order.get("employ_id").getAsInt()).addProperty("status", 0);
            return StubServer.result();
        });
        server.route("user/ThirdCashEmployPay", request -> {
            JsonObject order = unpaidOrder(server, request, request.user());
            String payType = request.need("pay_type");
            JsonObject answer = MoneyRoutes.payParams(payType, "employ" + order.get("id").getAsInt(), order.get("cash").getAsString());
            order.addProperty("pay_type", payType);
            return answer;
        });
    }

    static boolean isBuyer(JsonObject employ, JsonObject user) {
        return employ.get("employer_uid").equals(user.get("uid"));
    }

    /** The order named by employ_id, refused unless the user is its buyer or its provider. */
    static JsonObject employ(StubServer server, Request request, JsonObject user) {
        JsonObject employ = server.find("employs", "id", request.need("employ_id"));
        if (employ == null || !(isBuyer(employ, user) || employ.get("employee_uid").equals(user.get("uid")))) {
            throw new StubServer.Fail(1062, "订单不存在");
        }
        return employ;
    }

    /** The order, refused unless the user is on the given side and the order is in the given state. */
    static JsonObject step(StubServer server, Request request, JsonObject user, boolean buyer, int status, String refusal) {
        JsonObject employ = employ(server, request, user);
        if (isBuyer(employ, user) != buyer) {
            throw new StubServer.Fail(1062, buyer ? "只有雇主可以操作" : "只有服务方可以操作");
        }
        if (employ.get("status").getAsInt() != status) {
            throw new StubServer.Fail(1062, refusal);
        }
        return employ;
    }

    static JsonObject unpaidOrder(StubServer server, Request request, JsonObject user) {
        JsonObject order = server.find("employ_orders", "id", request.need("order_id"));
        if (order == null || !order.get("uid").equals(user.get("uid")) || !order.get("employ_id").getAsString().equals(request.need("employ_id"))) {
            throw new StubServer.Fail(1062, "订单不存在");
        }
        if (order.get("status").getAsInt() != 0) {
            throw new StubServer.Fail(1062, "订单已支付");
        }
        return order;
    }

    static JsonObject comment(StubServer server, JsonObject employ, JsonObject user) {
        JsonElement comment = commentBy(server, employ, user.get("uid").getAsInt());
        return comment.isJsonNull() ? null : comment.getAsJsonObject();
    }

    /** The rating the user gave on this order, with the rater's name and avatar, or null. */
    static JsonElement commentBy(StubServer server, JsonObject employ, int uid) {
        for (JsonElement e : server.filter("employ_comments", "employ_id", employ.get("id").getAsInt())) {
            if (e.getAsJsonObject().get("from_uid").getAsInt() == uid) {
                JsonObject comment = e.getAsJsonObject().deepCopy();
                JsonObject from = server.user(uid);
                comment.addProperty("comment_by", uid);
                comment.addProperty("username", from.get("nickname").getAsString());
                comment.addProperty("avatar", from.get("avatar").getAsString());
                return comment;
            }
        }
        return JsonNull.INSTANCE;
    }

    static JsonObject counts(StubServer server, String side, JsonObject user) {
        int[] n = new int[5];
        for (JsonElement e : server.filter("employs", side, user.get("uid").getAsInt())) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            n[status == 0 ? 0 : status <= 2 ? 1 : status <= 4 ? 2 : 3]++;
            n[4]++;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("is_wait", n[0]);
        counts.addProperty("working", n[1]);
        counts.addProperty("finish", n[2]);
        counts.addProperty("other", n[3]);
        counts.addProperty("all", n[4]);
        return counts;
    }

    /** The user's orders on one side, newest first, in the states service_status names; page counts from 0. */
    static JsonObject list(StubServer server, String side, String otherSide, Request request) {
        JsonObject user = request.user();
        String states = "," + request.need("service_status") + ",";
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.filter("employs", side, user.get("uid").getAsInt())) {
            mine.add(e.getAsJsonObject());
        }
        mine.sort(Comparator.comparing((JsonObject e) -> e.get("created_at").getAsString()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject employ : mine) {
            int status = employ.get("status").getAsInt();
            if (!states.contains("," + status + ",")) {
                continue;
            }
            JsonObject other = server.user(employ.get(otherSide).getAsInt());
            JsonObject row = new JsonObject();
            row.add("id", employ.get("id"));
            row.add("employer_uid", employ.get("employer_uid"));
            row.addProperty("status", STATUS[status]);
            row.addProperty("status_num", status);
            row.add("cash", employ.get("bounty"));
            row.add("title", employ.get("title"));
            row.add("created_at", employ.get("created_at"));
            row.add("user_name", other.get("nickname"));
            row.add("avatar", other.get("avatar"));
            rows.add(row);
        }
        return StubServer.page(rows, request.getInt("page", 0) + 1, 10);
    }
}
