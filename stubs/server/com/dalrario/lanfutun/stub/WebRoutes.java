/*
 * Part of the stand-in backend server (see StubServer): the web host's pages and the local pages' data (teams, members, needs, users, services), help and feedback, agreements.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

class WebRoutes {
    /** The web host's pages, served as they are. */
    static final String PAGES = "stubs/server/web/";
    /** team_members.status: asked to join, in the team, invited by a manager. */
    static final int APPLYING = 0, JOINED = 1, INVITED = 2;
    /** team_members.role: member, manager, owner. */
    static final int MEMBER = 0, MANAGER = 1, OWNER = 2;
    /** needs.status: open, taken by the seller, closed by the consumer. */
    static final int OPEN = 0, ACCEPTED = 1, CLOSED = 2;
    static final Random RANDOM = new Random();

    static void register(StubServer server) {
        // ---- the web host's pages and the commands they send ----
        server.route("/help", request -> page("help.html"));
        server.route("/invite", request -> page("invite.html"));
        server.route("invite/pagedata", request -> {
            int uid = uid(request.user());
            JsonObject data = new JsonObject();
            data.add("invitecode", server.find("invitecodes", "owner", uid));
            data.addProperty("invited", String.valueOf(server.filter("users", "inviter", uid).size()));
            data.addProperty("sharetitle", "蓝伏豚：身边的服务，随时找到");
            data.addProperty("siteurl", "http://127.0.0.1:" + StubServer.PORT + "/?invid=" + uid);
            double commission = 0;
            for (JsonObject income : MoneyRoutes.receivableOf(server, uid)) {
                commission += income.get("amount").getAsDouble();
            }
            data.addProperty("commission", String.format(Locale.ROOT, "%.2f", commission));
            data.addProperty("sharerule", "好友用你的邀请码注册，你得佣金");
            JsonArray rules = new JsonArray();
            rules.add("每个邀请码可用10次，30天内有效");
            rules.add("好友注册后佣金计入待领取，点领取转入余额");
            data.add("ruledetails", rules);
            return data;
        });
        server.route("invite/createcode", request -> {
            int uid = uid(request.user());
            // One code per user: a new code replaces the old one.
            server.table("invitecodes").remove(server.find("invitecodes", "owner", uid));
            String code;
            do {
                code = String.valueOf(100000 + RANDOM.nextInt(900000));
            } while (server.find("invitecodes", "code", code) != null);
            JsonObject row = new JsonObject();
            row.addProperty("owner", uid);
            row.addProperty("code", code);
            row.addProperty("remaining", 10);
            row.addProperty("validity", 30);
            row.addProperty("updated_at", StubServer.now());
            row.addProperty("created_at", StubServer.now());
            server.insert("invitecodes", row);
            JsonObject data = new JsonObject();
            data.addProperty("invcode", code);
            return data;
        });
        server.route("user/money/receive", request -> {
            JsonObject user = request.user();
            List<JsonObject> items = MoneyRoutes.receivableOf(server, uid(user));
            if (items.isEmpty()) {
                throw new StubServer.Fail(1001, "没有可领取的收入");
            }
            return MoneyRoutes.receive(server, user, items);
        });

        // ---- team slot ----
        server.route("team/my/pagedata", request -> {
            int uid = uid(request.user());
            JsonArray teams = new JsonArray();
            JsonObject data = new JsonObject();
            for (JsonElement e : server.filter("team_members", "uid", uid)) {
                JsonObject member = e.getAsJsonObject();
                if (member.get("status").getAsInt() != JOINED) {
                    continue;
                }
                JsonObject team = teamView(server.find("teams", "id", member.get("teamid").getAsInt()), member);
                teams.add(team);
                String teamid = request.get("teamid");
                if (!data.has("team") && (teamid == null || teamid.isEmpty() || teamid.equals(member.get("teamid").getAsString()))) {
                    data.add("team", team);
                    data.add("member", memberView(server, member));
                }
            }
            data.add("teams", teams);
            return data;
        });
        server.route("team/member/info", request -> {
            int uid = uid(request.user());
            JsonObject team = team(server, request, "teamid");
            JsonObject member = membership(server, team.get("id").getAsInt(), uid);
            JsonObject data = new JsonObject();
            data.add("team", teamView(team, member));
            data.add("member", member == null ? null : memberView(server, member));
            return data;
        });
        server.route("team/introduce/update", request -> {
            JsonObject team = team(server, request, "id");
            requireRole(server, team, uid(request.user()), MANAGER);
            team.addProperty("introduce", request.need("introduce"));
            return team;
        });
        server.route("team/transfer", request -> {
            JsonObject user = request.user();
            JsonObject team = team(server, request, "teamid");
            JsonObject mine = requireRole(server, team, uid(user), OWNER);
            if (!user.get("password").getAsString().equals(request.need("password"))) {
                throw new StubServer.Fail(1001, "密码错误");
            }
            JsonObject target = joinedMember(server, team, request.need("uid"));
            mine.addProperty("role", MANAGER);
            target.addProperty("role", OWNER);
            team.addProperty("owner", target.get("uid").getAsInt());
            return team;
        });
        server.route("team/find", request -> {
            request.user();
            String keywords = request.get("keywords") == null ? "" : request.get("keywords");
            JsonArray teams = new JsonArray();
            for (JsonElement team : server.table("teams")) {
                if (team.getAsJsonObject().get("name").getAsString().contains(keywords)) {
                    teams.add(team);
                }
            }
            JsonObject data = new JsonObject();
            data.add("teams", teams);
            return data;
        });
        server.route("team/create", request -> {
            int uid = uid(request.user());
            String name = request.need("name");
            if (server.find("teams", "name", name) != null) {
                throw new StubServer.Fail(1001, "团队名称已存在");
            }
            JsonObject team = new JsonObject();
            team.addProperty("owner", uid);
            team.addProperty("uid", uid);
            team.addProperty("name", name);
            team.addProperty("type", request.getInt("type", 0));
            team.addProperty("introduce", request.get("introduce") == null ? "" : request.get("introduce"));
            team.addProperty("signboard", "");
            team.addProperty("license", request.files.containsKey("teamlicense")
                    ? server.saveFile(request.fileNames.get("teamlicense"), request.files.get("teamlicense")) : "");
            team.addProperty("status", 1);
            team.addProperty("created_at", StubServer.now());
            server.insert("teams", team);
            JsonObject data = new JsonObject();
            data.add("team", team);
            data.add("member", memberView(server, addMember(server, uid, team.get("id").getAsInt(), 0, OWNER, JOINED)));
            return data;
        });
        server.route("need/managers", request -> {
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid(request.user()), MEMBER);
            JsonArray managers = new JsonArray();
            for (JsonElement e : server.filter("team_members", "teamid", team.get("id").getAsInt())) {
                JsonObject member = e.getAsJsonObject();
                if (member.get("status").getAsInt() == JOINED && member.get("auth_need").getAsInt() == 1) {
                    managers.add(memberView(server, member));
                }
            }
            JsonObject data = new JsonObject();
            data.add("managers", managers);
            return data;
        });

        // ---- team_member slot ----
        server.route("team/join", request -> {
            int uid = uid(request.user());
            JsonObject team = team(server, request, "teamid");
            if (membership(server, team.get("id").getAsInt(), uid) != null) {
                throw new StubServer.Fail(1001, "已在团队中或已申请");
            }
            return memberView(server, addMember(server, uid, team.get("id").getAsInt(), 0, MEMBER, APPLYING));
        });
        server.route("team/invite", request -> {
            int uid = uid(request.user());
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid, MANAGER);
            JsonObject invitee = server.user(Integer.parseInt(request.need("uid")));
            if (invitee == null) {
                throw new StubServer.Fail(1004, "用户不存在");
            }
            if (membership(server, team.get("id").getAsInt(), uid(invitee)) != null) {
                throw new StubServer.Fail(1001, "已在团队中或已申请");
            }
            return memberView(server, addMember(server, uid(invitee), team.get("id").getAsInt(), uid, MEMBER, INVITED));
        });
        server.route("team/member/rights/need", request -> {
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid(request.user()), MANAGER);
            JsonObject target = joinedMember(server, team, request.need("uid"));
            target.addProperty("auth_need", request.getInt("need", 0) == 1 ? 1 : 0);
            return memberView(server, target);
        });
        server.route("team/member/role", request -> {
            int uid = uid(request.user());
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid, OWNER);
            JsonObject target = joinedMember(server, team, request.need("uid"));
            if (target.get("uid").getAsInt() == uid) {
                throw new StubServer.Fail(1001, "不能修改自己的角色");
            }
            target.addProperty("role", request.getInt("role", MEMBER) == MANAGER ? MANAGER : MEMBER);
            return memberView(server, target);
        });
        server.route("team/apply/response", request -> {
            JsonObject member = pendingMember(server, request, APPLYING);
            requireRole(server, server.find("teams", "id", member.get("teamid").getAsInt()), uid(request.user()), MANAGER);
            return respond(server, member, request.need("action"));
        });
        server.route("team/invite/response", request -> {
            JsonObject member = pendingMember(server, request, INVITED);
            if (member.get("uid").getAsInt() != uid(request.user())) {
                throw new StubServer.Fail(1003, "这不是给你的邀请");
            }
            return respond(server, member, request.need("action"));
        });
        server.route("team/members/kick", request -> {
            JsonObject team = team(server, request, "teamid");
            JsonObject mine = requireRole(server, team, uid(request.user()), MANAGER);
            JsonObject target = membership(server, team.get("id").getAsInt(), Integer.parseInt(request.need("uid")));
            if (target == null) {
                throw new StubServer.Fail(1004, "该用户不在团队中");
            }
            if (target.get("role").getAsInt() >= mine.get("role").getAsInt()) {
                throw new StubServer.Fail(1003, "没有权限");
            }
            server.table("team_members").remove(target);
            return new JsonObject();
        });
        server.route("team/members", request -> {
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid(request.user()), MEMBER);
            JsonArray members = new JsonArray();
            for (JsonElement member : server.filter("team_members", "teamid", team.get("id").getAsInt())) {
                members.add(memberView(server, member.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("members", members);
            return data;
        });
        server.route("team/member/working", request -> {
            JsonObject team = team(server, request, "teamid");
            JsonObject mine = requireRole(server, team, uid(request.user()), MEMBER);
            mine.addProperty("working", request.getInt("state", 0) == 1 ? 1 : 0);
            return memberView(server, mine);
        });

        // ---- team_need slot ----
        server.route("need/submit", request -> {
            JsonObject user = request.user();
            JsonObject need = new JsonObject();
            need.addProperty("serviceid", request.getInt("serviceid", 0));
            need.addProperty("title", request.need("title"));
            need.addProperty("status", OPEN);
            need.addProperty("consumer_id", uid(user));
            need.addProperty("consumer_teamid", request.getInt("teamid", 0));
            need.addProperty("consumer_name", user.get("nickname").getAsString());
            need.addProperty("consumer_tel", user.get("mobile").getAsString());
            need.addProperty("content", request.need("content"));
            need.addProperty("budget", budget(request));
            int seller = request.getInt("expected_uid", 0);
            if (seller != 0 && server.user(seller) == null) {
                throw new StubServer.Fail(1004, "服务者不存在");
            }
            if (seller == uid(user)) {
                throw new StubServer.Fail(1001, "不能向自己询价");
            }
            need.addProperty("expected_uid", seller);
            need.addProperty("salesperson1id", seller);
            need.addProperty("attachment_ids", ownAttachments(server, request.get("attachment_ids"), uid(user)));
            need.addProperty("latitude", request.get("latitude") == null ? user.get("latitude").getAsDouble() : Double.parseDouble(request.get("latitude")));
            need.addProperty("longitude", request.get("longitude") == null ? user.get("longitude").getAsDouble() : Double.parseDouble(request.get("longitude")));
            need.addProperty("mapaddress", request.get("mapaddress") == null ? "" : request.get("mapaddress"));
            need.addProperty("service_address", request.get("service_address") == null ? "" : request.get("service_address"));
            need.addProperty("close_by", 0);
            need.addProperty("close_reason", "");
            need.addProperty("accepted1", 0);
            need.addProperty("created_by", uid(user));
            need.addProperty("created_at", StubServer.now());
            need.addProperty("updated_at", StubServer.now());
            return server.insert("needs", need);
        });
        server.route("need/team", request -> {
            int uid = uid(request.user());
            JsonArray rows = new JsonArray();
            String teamid = request.get("teamid");
            if (teamid != null && !teamid.isEmpty()) {
                requireRole(server, team(server, request, "teamid"), uid, MEMBER);
            }
            JsonArray needs = server.table("needs");
            for (int i = needs.size() - 1; i >= 0; i--) {
                JsonObject need = needs.get(i).getAsJsonObject();
                boolean mine = teamid == null || teamid.isEmpty()
                        ? isParty(need, uid) : need.get("consumer_teamid").getAsString().equals(teamid);
                if (mine) {
                    rows.add(need);
                }
            }
            return StubServer.page(rows, request.getInt("page", 1), 20);
        });
        server.route("need/detail", request -> {
            JsonObject need = visibleNeed(server, request);
            JsonObject data = new JsonObject();
            data.add("need", need);
            data.add("attachments", attachments(server, need.get("attachment_ids").getAsString()));
            return data;
        });
        server.route("need/ajust", request -> {
            JsonObject need = ownOpenNeed(server, request);
            JsonObject seller = server.user(Integer.parseInt(request.need("uid")));
            if (seller == null) {
                throw new StubServer.Fail(1004, "服务者不存在");
            }
            need.addProperty("salesperson1id", uid(seller));
            need.addProperty("updated_at", StubServer.now());
            return need;
        });
        server.route("need/status", request -> {
            int uid = uid(request.user());
            JsonObject need = visibleNeed(server, request);
            int status = Integer.parseInt(request.need("status"));
            if (status == CLOSED && need.get("consumer_id").getAsInt() == uid && need.get("status").getAsInt() != CLOSED) {
                need.addProperty("close_by", uid);
                need.addProperty("close_reason", request.get("reason") == null ? "" : request.get("reason"));
            } else if (status == ACCEPTED && need.get("salesperson1id").getAsInt() == uid && need.get("status").getAsInt() == OPEN) {
                need.addProperty("accepted1", 1);
            } else {
                throw new StubServer.Fail(1003, "不能修改该需求的状态");
            }
            need.addProperty("status", status);
            need.addProperty("updated_at", StubServer.now());
            return need;
        });
        server.route("need/update", request -> {
            JsonObject need = ownOpenNeed(server, request);
            for (String field : new String[]{"title", "content", "mapaddress", "service_address"}) {
                if (request.get(field) != null) {
                    if (request.get(field).isEmpty() && !field.endsWith("address")) {
                        throw new StubServer.Fail(1061, "缺少参数 " + field);
                    }
                    need.addProperty(field, request.get(field));
                }
            }
            if (request.get("budget") != null) {
                need.addProperty("budget", budget(request));
            }
            if (request.get("attachment_ids") != null) {
                need.addProperty("attachment_ids", ownAttachments(server, request.get("attachment_ids"), need.get("consumer_id").getAsInt()));
            }
            need.addProperty("updated_at", StubServer.now());
            return need;
        });
        server.route("need/attachments", request -> {
            JsonObject data = new JsonObject();
            data.add("attachments", attachments(server, visibleNeed(server, request).get("attachment_ids").getAsString()));
            return data;
        });

        // ---- attachment, user and service slots ----
        server.route("attachment/upload", request -> upload(server, request));
        server.route("user/info", request -> {
            request.user();
            JsonObject user = server.find("users", "mobile", request.need("mobile"));
            if (user == null) {
                throw new StubServer.Fail(1004, "用户不存在");
            }
            JsonObject data = profile(user);
            data.addProperty("mobile", user.get("mobile").getAsString());
            return data;
        });
        server.route("user/mobile", request -> {
            request.user();
            JsonObject user = server.user(Integer.parseInt(request.need("uid")));
            if (user == null) {
                throw new StubServer.Fail(1004, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid(user));
            data.addProperty("mobile", user.get("mobile").getAsString());
            return data;
        });
        server.route("services/quick", request -> {
            JsonObject data = new JsonObject();
            data.add("services", server.table("quick_services"));
            return data;
        });

        // ---- provider detail, team board, follows ----
        server.route("user/detail/pagedata", request -> {
            JsonObject user = server.user(Integer.parseInt(request.need("uid")));
            if (user == null) {
                throw new StubServer.Fail(1004, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("user", profile(user));
            data.addProperty("followers", server.filter("follows", "shop_id", uid(user)).size());
            return data;
        });
        server.route("team/board/publish", request -> {
            JsonObject user = request.user();
            JsonObject team = team(server, request, "teamid");
            requireRole(server, team, uid(user), MANAGER);
            String content = request.need("content");
            if (content.length() > 5000) {
                throw new StubServer.Fail(1001, "内容不能超过5000字");
            }
            JsonObject board = new JsonObject();
            board.addProperty("teamid", team.get("id").getAsInt());
            board.addProperty("type", request.getInt("type", 0));
            board.addProperty("title", request.need("title"));
            board.addProperty("content", content);
            board.addProperty("begin_at", request.get("begin_at") == null ? "" : request.get("begin_at"));
            board.addProperty("end_at", request.get("end_at") == null ? "" : request.get("end_at"));
            board.addProperty("created_by", uid(user));
            board.addProperty("created_at", StubServer.now());
            server.insert("boards", board);
            JsonObject data = board.deepCopy();
            data.addProperty("isjoined", 0);
            data.addProperty("usercount", 0);
            data.addProperty("realname", user.get("realname").getAsString());
            data.addProperty("nickname", user.get("nickname").getAsString());
            data.addProperty("avatar", user.get("avatar").getAsString());
            return data;
        });
        // The follow rows {id, uid, shop_id, created_at}: uid follows the user shop_id; DiscoverRoutes keeps them.
        server.route("user/getFocusUsers", request -> {
            JsonArray users = new JsonArray();
            for (JsonElement follow : server.filter("follows", "uid", uid(request.user()))) {
                users.add(profile(server.user(follow.getAsJsonObject().get("shop_id").getAsInt())));
            }
            // The app counts pages from 0.
            return StubServer.page(users, request.getInt("page", 0) + 1, 10);
        });

        // ---- help, feedback, agreements ----
        server.route("feedback/list", request -> {
            JsonArray mine = server.filter("feedbacks", "uid", uid(request.user()));
            JsonArray newestFirst = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newestFirst.add(mine.get(i));
            }
            return StubServer.page(newestFirst, request.getInt("page", 1), 10);
        });
        server.route("feedback/create", request -> {
            JsonObject user = request.user();
            String desc = request.get("desc") == null ? "" : request.get("desc").trim();
            if (desc.isEmpty()) {
                throw new StubServer.Fail(1061, "请填写反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", uid(user));
            feedback.addProperty("type", request.getInt("type", 0));
            feedback.addProperty("desc", desc);
            feedback.addProperty("phone", request.get("phone") == null ? user.get("mobile").getAsString() : request.get("phone"));
            feedback.addProperty("created_time", StubServer.now());
            feedback.addProperty("handle_time", "");
            feedback.addProperty("replay", "");
            feedback.addProperty("status", 0);
            return server.insert("feedbacks", feedback);
        });
        server.route("agreement", request -> {
            JsonObject agreement = server.find("agreements", "codename", request.need("codename"));
            if (agreement == null) {
                throw new StubServer.Fail(1004, "没有这个协议");
            }
            return agreement;
        });
    }

    static StubServer.Raw page(String name) throws Exception {
        return new StubServer.Raw("text/html; charset=utf-8", Files.readAllBytes(Paths.get(PAGES + name)));
    }

    static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    /** A user as others see them: no mobile, money or secrets. */
    static JsonObject profile(JsonObject user) {
        return DiscoverRoutes.copy(user, "uid", "id", "nickname", "realname", "isRealname", "avatar", "introduce", "title",
                "cityname", "latitude", "longitude");
    }

    static JsonObject team(StubServer server, Request request, String param) {
        JsonObject team = server.find("teams", "id", request.need(param));
        if (team == null) {
            throw new StubServer.Fail(1004, "团队不存在");
        }
        return team;
    }

    /** The user's row in the team, whatever its status, or null. */
    static JsonObject membership(StubServer server, int teamid, int uid) {
        for (JsonElement member : server.filter("team_members", "teamid", teamid)) {
            if (member.getAsJsonObject().get("uid").getAsInt() == uid) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's row when they are in the team with at least the role; refused otherwise. */
    static JsonObject requireRole(StubServer server, JsonObject team, int uid, int role) {
        JsonObject member = membership(server, team.get("id").getAsInt(), uid);
        if (member == null || member.get("status").getAsInt() != JOINED) {
            throw new StubServer.Fail(1003, "你不是该团队成员");
        }
        if (member.get("role").getAsInt() < role) {
            throw new StubServer.Fail(1003, "没有权限");
        }
        return member;
    }

    static JsonObject joinedMember(StubServer server, JsonObject team, String uid) {
        JsonObject member = membership(server, team.get("id").getAsInt(), Integer.parseInt(uid));
        if (member == null || member.get("status").getAsInt() != JOINED) {
            throw new StubServer.Fail(1004, "该用户不在团队中");
        }
        return member;
    }

    static JsonObject addMember(StubServer server, int uid, int teamid, int inviter, int role, int status) {
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("teamid", teamid);
        member.addProperty("inviter", inviter);
        member.addProperty("role", role);
        member.addProperty("auth_need", role == OWNER ? 1 : 0);
        member.addProperty("status", status);
        member.addProperty("working", status == JOINED ? 1 : 0);
        return server.insert("team_members", member);
    }

    /** The application or invitation named by teammemberid, refused when it is not pending. */
    static JsonObject pendingMember(StubServer server, Request request, int status) {
        JsonObject member = server.find("team_members", "id", request.need("teammemberid"));
        if (member == null || member.get("status").getAsInt() != status) {
            throw new StubServer.Fail(1004, "没有待处理的申请或邀请");
        }
        return member;
    }

    /** action 1 lets the user in; anything else drops the application or invitation. */
    static JsonObject respond(StubServer server, JsonObject member, String action) {
        if ("1".equals(action)) {
            member.addProperty("status", JOINED);
            member.addProperty("working", 1);
            return memberView(server, member);
        }
        server.table("team_members").remove(member);
        return new JsonObject();
    }

    static JsonObject memberView(StubServer server, JsonObject member) {
        JsonObject view = member.deepCopy();
        JsonObject user = server.user(member.get("uid").getAsInt());
        view.add("nickname", user.get("nickname"));
        view.add("realname", user.get("realname"));
        view.add("avatar", user.get("avatar"));
        return view;
    }

    /** The team with the caller's role and status in it, as LFTTeamBean reads it. */
    static JsonObject teamView(JsonObject team, JsonObject member) {
        JsonObject view = team.deepCopy();
        view.addProperty("teamid", team.get("id").getAsInt());
        view.addProperty("role", member == null ? -1 : member.get("role").getAsInt());
        view.addProperty("memberstatus", member == null ? -1 : member.get("status").getAsInt());
        return view;
    }

    static double budget(Request request) {
        double budget = request.get("budget") == null || request.get("budget").isEmpty() ? 0 : Double.parseDouble(request.get("budget"));
        if (budget < 0) {
            throw new StubServer.Fail(1062, "预算不能为负");
        }
        return budget;
    }

    /** The request's file part kept as an upload of the token's user, as UploadFileBean reads it. */
    static JsonObject upload(StubServer server, Request request) {
        int uid = uid(request.user());
        byte[] file = request.files.get("file");
        if (file == null || file.length == 0) {
            throw new StubServer.Fail(1061, "缺少参数 file");
        }
        String name = request.fileNames.get("file");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("disk", "local");
        row.addProperty("name", name);
        row.addProperty("type", name.substring(name.lastIndexOf('.') + 1));
        row.addProperty("size", file.length);
        row.addProperty("status", 1);
        row.addProperty("url", server.saveFile(name, file));
        row.addProperty("created_at", StubServer.now());
        return server.insert("attachments", row);
    }

    /** The comma-joined attachment ids ("" for none), refused unless each is an upload of the user. */
    static String ownAttachments(StubServer server, String ids, int uid) {
        if (ids == null) {
            return "";
        }
        for (String id : ids.split(",")) {
            JsonObject attachment = id.isEmpty() ? null : server.find("attachments", "id", id);
            if (!id.isEmpty() && (attachment == null || attachment.get("user_id").getAsInt() != uid)) {
                throw new StubServer.Fail(1003, "附件不存在");
            }
        }
        return ids;
    }

    /** The uploads named by a comma-joined id list. */
    static JsonArray attachments(StubServer server, String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject attachment = id.isEmpty() ? null : server.find("attachments", "id", id);
            if (attachment != null) {
                list.add(attachment);
            }
        }
        return list;
    }

    /** The consumer who posted the need or the seller it goes to. */
    static boolean isParty(JsonObject need, int uid) {
        return need.get("consumer_id").getAsInt() == uid || need.get("expected_uid").getAsInt() == uid
                || need.get("salesperson1id").getAsInt() == uid;
    }

    /** The need named by id, refused unless the caller is a party to it or in the team that posted it. */
    static JsonObject visibleNeed(StubServer server, Request request) {
        int uid = uid(request.user());
        JsonObject need = server.find("needs", "id", request.need("id"));
        if (need == null) {
            throw new StubServer.Fail(1004, "需求不存在");
        }
        int teamid = need.get("consumer_teamid").getAsInt();
        JsonObject member = teamid == 0 ? null : membership(server, teamid, uid);
        if (!isParty(need, uid) && (member == null || member.get("status").getAsInt() != JOINED)) {
            throw new StubServer.Fail(1003, "没有权限查看该需求");
        }
        return need;
    }

    /** The caller's own need while it is still open; refused otherwise. */
    static JsonObject ownOpenNeed(StubServer server, Request request) {
        JsonObject need = visibleNeed(server, request);
        if (need.get("consumer_id").getAsInt() != uid(request.user())) {
            throw new StubServer.Fail(1003, "只有发布者可以修改需求");
        }
        if (need.get("status").getAsInt() != OPEN) {
            throw new StubServer.Fail(1001, "需求已结束");
        }
        return need;
    }
}
