/*
 * Part of the stand-in backend server (see StubServer): log in and out, the logged-in user's
 * profile, passwords and pay passwords (with the SMS codes a reset needs), the app's latest version
 * and its download, and the web host's about, protocol and privacy pages.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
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
        // Ends the session the token names; an unknown token is already logged out.
        server.route("user/loginOut", request -> {
            server.tokens.remove(request.need("token"));
            return StubServer.result();
        });
        server.route("user/updatePassword", request -> {
            JsonObject user = request.user();
            if (!user.get("password").getAsString().equals(request.get("oldPass"))) {
                throw new StubServer.Fail(1001, "原密码错误");
            }
            user.addProperty("password", newPassword(request));
            return StubServer.result();
        });
        // A user without a pay password sets one without the old one.
        server.route("user/updatePayCode", request -> {
            JsonObject user = request.user();
            if (user.has("paycode") && !user.get("paycode").getAsString().equals(request.get("oldPass"))) {
                throw new StubServer.Fail(1001, "原支付密码错误");
            }
            user.addProperty("paycode", newPayCode(request));
            return StubServer.result();
        });
        // The stand-in's SMS gateway: the code is kept per phone and printed where the server runs.
        server.route("user/sendCode", request -> {
            String phone = request.need("phone");
            String code = String.format("%06d", new Random().nextInt(1000000));
            JsonObject sent = server.find("smscodes", "phone", phone);
            if (sent == null) {
                sent = new JsonObject();
                sent.addProperty("phone", phone);
                server.insert("smscodes", sent);
            }
            sent.addProperty("code", code);
            System.out.println("[stand-in SMS] " + phone + ": " + code);
            return StubServer.result();
        });
        server.route("user/payCodeReset", request -> {
            JsonObject user = request.user();
            JsonObject sent = server.find("smscodes", "phone", request.need("phone"));
            if (!user.get("mobile").getAsString().equals(request.get("phone"))) {
                throw new StubServer.Fail(1001, "手机号不是当前账号的手机号");
            }
            if (sent == null || !sent.get("code").getAsString().equals(request.get("code"))) {
                throw new StubServer.Fail(1001, "验证码错误");
            }
            user.addProperty("paycode", newPayCode(request));
            server.table("smscodes").remove(sent);
            return StubServer.result();
        });
        // The highest version of the platform, with the address its package downloads from.
        server.route("version/last", request -> {
            JsonObject last = null;
            for (JsonElement row : server.filter("versions", "platform", request.need("platform"))) {
                if (last == null || row.getAsJsonObject().get("versioncode").getAsInt() > last.get("versioncode").getAsInt()) {
                    last = row.getAsJsonObject();
                }
            }
            if (last == null) {
                throw new StubServer.Fail(1060, "没有版本信息");
            }
            JsonObject version = new JsonObject();
            version.addProperty("versioncode", last.get("versioncode").getAsInt());
            version.addProperty("path", "http://127.0.0.1:" + StubServer.PORT + "/download/lanfutun.apk?versioncode=" + last.get("versioncode").getAsInt());
            return version;
        });
        // The package itself: an empty zip archive, as an APK is a zip.
        server.route("/download/lanfutun.apk", request -> {
            if (server.find("versions", "versioncode", request.getInt("versioncode", 0)) == null) {
                throw new StubServer.Fail(404, "没有这个版本");
            }
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            return new StubServer.Raw("application/vnd.android.package-archive", emptyZip);
        });
        server.route("/about", request -> page("关于我们", "蓝伏豚是找身边服务者、发布需求的本地服务平台。"));
        server.route("/protocol/register", request -> page("用户协议", "使用蓝伏豚即表示您同意遵守平台规则，如实发布服务与需求。"));
        server.route("/protocol/secret", request -> page("隐私政策", "蓝伏豚仅为提供服务收集必要的账号与位置信息，不向第三方出售。"));
    }

    /** The user as the app reads it: every field but the secrets. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("paycode");
        return copy;
    }

    private static String newPassword(Request request) {
        String password = request.need("password");
        if (!password.equals(request.get("repassword"))) {
            throw new StubServer.Fail(1001, "两次输入的密码不一致");
        }
        return password;
    }

    private static String newPayCode(Request request) {
        String password = newPassword(request);
        if (!password.matches("\\d{6}")) {
            throw new StubServer.Fail(1001, "支付密码须为6位数字");
        }
        return password;
    }

    private static StubServer.Raw page(String title, String text) {
        return new StubServer.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>");
    }
}
