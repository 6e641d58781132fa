/*
 * Part of the stand-in backend server (see StubServer): the paths of the legacy static api layer
 * (my shop, the task hall, the experts of a service type) and of the old home page (banner, skill
 * types, recommended users). The static layer reads code with getString, which takes the number.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class LegacyRoutes {

    static void register(StubServer server) {
        // The token's user's shop; shop_info is null when the user has none.
        server.route("user/getShop", request -> {
            JsonObject shop = server.find("shops", "uid", request.user().get("uid").getAsInt());
            JsonObject data = new JsonObject();
            data.add("shop_info", shop);
            data.addProperty("is_company_auth", shop == null ? 0 : shop.get("is_company_auth").getAsInt());
            return data;
        });

        // The task hall (which asks for every category and type): the tasks newest first, ten to a page.
        server.route("tasks", request -> {
            JsonArray tasks = server.table("tasks");
            JsonArray rows = new JsonArray();
            for (int i = tasks.size() - 1; i >= 0; i--) {
                JsonObject task = tasks.get(i).getAsJsonObject();
                JsonObject row = task.deepCopy();
                row.addProperty("name", server.find("skills", "id", task.get("cate_id").getAsInt()).get("name").getAsString());
                row.addProperty("bounty_status_desc", task.get("bounty_status").getAsInt() == 0 ? "未托管" : "已托管");
                rows.add(row);
            }
            return StubServer.page(rows, request.getInt("page", 1), 10);
        });

        server.route("user/slideInfo", request -> server.table("slides"));

        // The first-level skill types by sort, each with the number of users who chose it.
        server.route("user/skill", request -> {
            List<JsonObject> types = new ArrayList<>();
            for (JsonElement skill : server.filter("skills", "pid", 0)) {
                JsonObject type = skill.getAsJsonObject().deepCopy();
                type.addProperty("choose_num", usersWithSkill(server, type.get("name").getAsString()).size());
                types.add(type);
            }
            types.sort(Comparator.comparingInt(type -> type.get("sort").getAsInt()));
            JsonArray answer = new JsonArray();
            types.forEach(answer::add);
            return answer;
        });

        // The providers (iskeke 1).
        server.route("user/recommendUsers", request -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : server.filter("users", "iskeke", 1)) {
                users.add(SessionRoutes.publicUser(e.getAsJsonObject()));
            }
            return users;
        });

        // The experts of the skill type whose sort is type (MoreResult's only filter), every user
        // without one; percent is the good-comment rate of the expert's shop, 0 without one.
        server.route("user/serviceList", request -> {
            JsonArray candidates = server.table("users");
            if (request.get("type") != null) {
                JsonObject skill = null;
                for (JsonElement e : server.filter("skills", "pid", 0)) {
                    if (e.getAsJsonObject().get("sort").getAsString().equals(request.get("type"))) {
                        skill = e.getAsJsonObject();
                    }
                }
                candidates = skill == null ? new JsonArray() : usersWithSkill(server, skill.get("name").getAsString());
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : candidates) {
                JsonObject user = e.getAsJsonObject();
                JsonObject shop = server.find("shops", "uid", user.get("uid").getAsInt());
                List<String> tags = new ArrayList<>();
                user.getAsJsonArray("tag").forEach(tag -> tags.add(tag.getAsString()));
                JsonObject row = new JsonObject();
                row.addProperty("id", user.get("uid").getAsInt());
                row.addProperty("name", user.get("nickname").getAsString());
                row.addProperty("avatar", user.get("avatar").getAsString());
                row.addProperty("percent", shop == null ? 0 : shop.get("percent").getAsInt());
                row.addProperty("tags", String.join(" ", tags));
                rows.add(row);
            }
            return StubServer.page(rows, request.getInt("page", 1), 10);
        });
    }

    /** The users whose tags hold the skill's name. */
    private static JsonArray usersWithSkill(StubServer server, String skill) {
        JsonArray users = new JsonArray();
        for (JsonElement user : server.table("users")) {
            if (user.getAsJsonObject().getAsJsonArray("tag").contains(new JsonPrimitive(skill))) {
                users.add(user);
            }
        }
        return users;
    }
}
