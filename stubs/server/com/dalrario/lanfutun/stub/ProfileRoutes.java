/*
 * Part of the stand-in backend server (see StubServer): basic info, avatar, nickname, title, introduction, real-name, skill tags.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ProfileRoutes {

    static void register(StubServer server) {
        server.route("user/baseinfo/pagedata", request -> SessionRoutes.publicUser(request.user()));
        server.route("user/updateNickname", request -> setField(request, "nickname", "昵称不能为空"));
        server.route("user/setTitle", request -> setField(request, "title", "头衔不能为空"));
        server.route("user/updateIntroduce", request -> setField(request, "introduce", "介绍不能为空"));
        server.route("user/updateAvatar", request -> {
            JsonObject user = request.user();
            if (!request.files.containsKey("avatar")) {
                throw new StubServer.Fail(1061, "请选择头像");
            }
            user.addProperty("avatar", server.saveFile(request.fileNames.get("avatar"), request.files.get("avatar")));
            JsonObject answer = new JsonObject();
            answer.add("avatar", user.get("avatar"));
            return answer;
        });

        // Real-name: each submission is a row of realname_auths; the user's isRealname, realname
        // and card_number follow the latest one (1 waiting, 2 verified, 3 refused).
        server.route("auth/realnameAuthInfo", request -> {
            JsonArray rows = server.filter("realname_auths", "uid", request.user().get("uid").getAsInt());
            if (rows.size() == 0) {
                JsonObject none = new JsonObject();
                none.addProperty("status", 0);
                return none;
            }
            return rows.get(rows.size() - 1);
        });
        server.route("auth/realnameAuth", request -> {
            JsonObject user = request.user();
            int state = user.get("isRealname").getAsInt();
            if (state == 1 || state == 2) {
                throw new StubServer.Fail(1062, state == 1 ? "实名认证审核中" : "已通过实名认证");
            }
            String realname = request.need("realname");
            String cardNumber = request.need("card_number");
            if (!cardNumber.matches("\\d{17}[\\dXx]")) {
                throw new StubServer.Fail(1063, "身份证号格式不正确");
            }
            if (!request.files.containsKey("card_front_side") || !request.files.containsKey("card_back_dside")) {
                throw new StubServer.Fail(1061, "请上传身份证正反面照片");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("uid", user.get("uid").getAsInt());
            auth.addProperty("realname", realname);
            auth.addProperty("card_number", cardNumber);
            auth.addProperty("card_front_side", server.saveFile(request.fileNames.get("card_front_side"), request.files.get("card_front_side")));
            auth.addProperty("card_back_dside", server.saveFile(request.fileNames.get("card_back_dside"), request.files.get("card_back_dside")));
            auth.addProperty("reason", "");
            auth.addProperty("status", 1);
            server.insert("realname_auths", auth);
            user.addProperty("isRealname", 1);
            user.addProperty("realname", realname);
            user.addProperty("card_number", cardNumber);
            return auth;
        });

        // Skills: first-level rows have pid 0 (user/skill, in LegacyRoutes, lists them); a user's
        // tags are the names of the second-level skills it holds, at most three.
        server.route("user/secondSkill", request -> {
            String token = request.get("token");
            JsonArray tags = token == null || token.isEmpty() ? null : request.user().getAsJsonArray("tag");
            JsonArray rows = new JsonArray();
            for (JsonElement skill : server.filter("skills", "pid", request.need("id"))) {
                JsonObject row = skill.getAsJsonObject().deepCopy();
                if (tags != null) {
                    row.addProperty("isChecked", tags.contains(row.get("name")) ? 1 : 0);
                }
                rows.add(row);
            }
            return rows;
        });
        server.route("user/skillSave", request -> {
            JsonArray tags = request.user().getAsJsonArray("tag");
            boolean add = request.get("id") != null;
            JsonObject skill = server.find("skills", "id", add ? request.get("id") : request.need("cancel_id"));
            if (skill == null || skill.get("pid").getAsInt() == 0) {
                throw new StubServer.Fail(1061, "没有这个标签");
            }
            if (!add) {
                tags.remove(skill.get("name"));
            } else if (!tags.contains(skill.get("name"))) {
                if (tags.size() >= 3) {
                    throw new StubServer.Fail(1062, "标签数量不能超过3个");
                }
                tags.add(skill.get("name"));
            }
            return tags;
        });
    }

    /** Sets one text field of the logged-in user; an empty value is refused. */
    private static Object setField(Request request, String field, String emptyMessage) {
        JsonObject user = request.user();
        String value = request.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new StubServer.Fail(1061, emptyMessage);
        }
        user.addProperty(field, value);
        return SessionRoutes.publicUser(user);
    }
}
