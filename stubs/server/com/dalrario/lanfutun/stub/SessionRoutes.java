/*
 * Part of the stand-in backend server (see StubServer): log in and the logged-in user's profile.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonObject;

import java.util.UUID;

class SessionRoutes {

    static void register(StubServer server) {
        server.route("user/login", request -> {
            JsonObject user = server.find("users", "username", request.need("username"));
            if (user == null || !user.get("password").getAsString().equals(request.need("password"))) {
                throw new StubServer.Fail(1001, "用户名或密码错误");
            }
            if (request.get("latitude") != null && request.get("longitude") != null) {
                user.addProperty("latitude", Double.parseDouble(request.get("latitude")));
                user.addProperty("longitude", Double.parseDouble(request.get("longitude")));
            }
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, user.get("uid").getAsInt());
            JsonObject login = new JsonObject();
            login.addProperty("id", user.get("uid").getAsInt());
            login.addProperty("name", user.get("nickname").getAsString());
            login.addProperty("avatar", user.get("avatar").getAsString());
            login.addProperty("token", token);
            return login;
        });
        server.route("user/getUserInfo", request -> publicUser(request.user()));
    }

    /** The user as the app reads it: every field but the secrets. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("paycode");
        return copy;
    }
}
