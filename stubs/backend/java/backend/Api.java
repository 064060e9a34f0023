// Backend stand-in: the endpoints of the app's API, answered from and applied to the in-memory state (Backend.db).
// CSV imports (upload, then preview / batch with the returned path); a first row whose number column is not a
// number is taken as a header and skipped:
//   piers: name,length,width,sag_one,sag_two,sag_standby   (the three sag columns are device ids, may be empty)
//   beams: name,number,length,slope,reset_time              (reset_time "yyyy-MM-dd HH:mm:ss", may be empty)
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import backend.Backend.Refused;
import backend.Model.Apply;
import backend.Model.Beam;
import backend.Model.Device;
import backend.Model.Notice;
import backend.Model.Pedestal;
import backend.Model.Pier;
import backend.Model.Project;
import backend.Model.Stage;
import backend.Model.User;

import static backend.Backend.db;
import static backend.Backend.m;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {
    static final String[] SIDES = {"边1", "边2", "边3", "边4"};
    private static final String[] STATUS = {"", "空闲", "锁定中", "待张拉", "可重置", "已张拉"};

    private Api() {
    }

    static Object call(String path, JsonObject b, User u) {
        switch (path) {
            case "user/login": {
                String name = s(b, "username"), pwd = s(b, "password");
                for (User x : db.users) {
                    if (x.username.equals(name)) {
                        if (!x.password.equals(pwd)) throw no("密码错误");
                        String token = UUID.randomUUID().toString().replace("-", "");
                        Backend.tokens.put(token, x.id);
                        return m("access_token", token);
                    }
                }
                throw no("账号不存在");
            }
            case "user/me":
                return m("id", u.id, "name", u.name, "phone", u.phone, "position", u.position, "account", u.username);
            case "proj/list": {
                String key = s(b, "search_key");
                Comparator<Project> byCreate = Comparator.comparing(p -> p.create_time);
                return page(db.projects.stream().filter(p -> has(p.name, key))
                        .sorted(bool(b, "sort", true) ? byCreate.reversed() : byCreate)
                        .map(p -> project(p, u)).collect(Collectors.toList()), b);
            }
            case "proj/popular":
                return db.projects.stream().sorted(Comparator.<Project>comparingInt(p -> -p.visits)
                                .thenComparing(p -> p.update_time, Comparator.reverseOrder())).limit(6)
                        .map(p -> project(p, u)).collect(Collectors.toList());
            case "proj/me":
                return db.projects.stream().filter(p -> p.members.contains(u.id))
                        .sorted(Comparator.comparing((Project p) -> p.update_time).reversed())
                        .map(p -> project(p, u)).collect(Collectors.toList());
            case "proj/info": {
                Project p = need(db.project(i(b, "proj_id")), "项目不存在");
                p.visits++;
                return m("cover_img", url(p.cover_img), "create_time", p.create_time, "intro", p.intro,
                        "name", p.name, "update_time", p.update_time);
            }
            case "proj/name":
                return m("name", need(db.project(i(b, "project_id")), "项目不存在").name);
            case "proj/eng/type": {
                Project p = project(b, "proj_id", u);
                p.visits++;
                List<Object> out = new ArrayList<>();
                for (Model.EquipType t : db.equipment_types) {
                    if (!p.types.contains(t.type_id)) continue;
                    int status = t.type_id == 1
                            ? (db.piers.stream().anyMatch(x -> x.project_id == p.id && !x.devices.isEmpty()) ? 0 : 1)
                            : t.type_id == 2
                            ? (db.pedestals.stream().anyMatch(x -> x.project_id == p.id && x.online) ? 0 : 1)
                            : t.status;
                    out.add(m("img", url(t.img), "name", t.name, "type_id", t.type_id, "status", status));
                }
                return out;
            }
            case "eng/p/list/v2": {
                Project p = project(b, "proj_id", u);
                int type = i(b, "eng_type");
                String key = s(b, "search_key");
                return page(db.piers.stream().filter(x -> x.project_id == p.id && x.type == type && has(x.name, key))
                        .sorted(Comparator.comparingInt((Pier x) -> -x.id))
                        .map(x -> m("count", x.stages.size(), "eng_id", x.id, "name", x.name, "permission", operator(u)))
                        .collect(Collectors.toList()), b);
            }
            case "eng/piers": {
                // eng_id names a pier (its stages) or else a project (the stages of all its piers).
                int id = i(b, "eng_id");
                Pier one = db.pier(id);
                int pid = project(one != null ? one.project_id : id, u).id;
                List<Pier> piers = db.piers.stream().filter(x -> one != null ? x == one : x.project_id == pid)
                        .collect(Collectors.toList());
                List<Object> out = new ArrayList<>();
                for (Pier x : piers)
                    for (Stage st : x.stages)
                        out.add(m("bind_id", x.id, "name", x.name + " " + show(st),
                                "pier_num", String.valueOf(st.pier_num), "roll", st.roll_type));
                return page(out, b);
            }
            case "eng/pier/list/add": {
                Project p = project(b, "project_id", u);
                operate(u);
                Pier x = newPier(p, str(b, "name"), num(b, "length"), num(b, "width"));
                x.diameter = d(b, "diameter", 0);
                db.piers.add(x);
                return m("engineer_id", x.id, "information_id", Backend.nextId++);
            }
            case "eng/pier/bind/sags": {
                Pier x = pier(b, u);
                operate(u);
                List<String> devices = new ArrayList<>();
                str(b, "one");
                for (String k : new String[]{"one", "two", "three"}) {
                    String dev = s(b, k);
                    if (dev == null || dev.trim().isEmpty()) continue;
                    if (devices.contains(dev.trim())) throw no("设备编号重复：" + dev.trim());
                    devices.add(dev.trim());
                }
                checkFree(devices, x);
                x.devices = devices;
                return m("engineer_id", x.id, "devices", devices);
            }
            case "eng/pier/info": {
                Pier x = pier(b, u);
                return m("pier_name", x.name, "length", x.length, "width", x.width, "diameter", x.diameter,
                        "temp_length", x.temp_length, "max_offset", x.max_offset, "max_angle", x.max_angle);
            }
            case "eng/pier/stages":
                return pier(b, u).stages.stream().map(st -> m("pier_type", st.pier_type, "roll_type", st.roll_type,
                        "pier_num", st.pier_num, "show_text", show(st))).collect(Collectors.toList());
            case "eng/pier/data/v2": {
                Pier x = pier(b, u);
                Stage st = need(stage(x, s(b, "pier_type"), s(b, "roll_type"), i(b, "pier_num"), false), "没有该节段的数据");
                Map<String, Object> datas = new TreeMap<>();
                double[] max = new double[SIDES.length];
                st.stats.forEach((temp, v) -> {
                    Map<String, Object> row = m();
                    for (int k = 0; k < SIDES.length && k < v.length; k++) {
                        row.put(SIDES[k], v[k]);
                        max[k] = Math.max(max[k], v[k]);
                    }
                    datas.put(temp, row);
                });
                List<String> total = new ArrayList<>();
                for (double v : max) total.add(String.format(Locale.US, "%.2f", v));
                return m("header", Arrays.asList(SIDES), "datas", datas, "total", total);
            }
            case "eng/sag/listen/prepare": {
                Pier x = pier(b, u);
                if (x.devices.isEmpty()) throw no("该墩位还没有绑定设备");
                String topic = "eng/sag/listen/" + x.id;
                long until = System.currentTimeMillis() + Feed.SECONDS * 1000L;
                Feed.start(x, topic, until);
                return m("listen_topic", topic, "listen_user_name", "listen_" + u.username,
                        "listen_password", UUID.randomUUID().toString().substring(0, 8),
                        "listen_client_id", "app-" + u.id + "-" + Backend.nextId++, "host", Feed.HOST,
                        "expire_time", until);
            }
            case "eng/sag/listen/upload": {
                Pier x = pier(b, u);
                if (!u.password.equals(s(b, "auth_password"))) throw no("授权密码错误");
                JsonElement real = b.get("real_data");
                if (real == null || !real.isJsonObject() || !real.getAsJsonObject().has("data")) throw no("没有可上传的数据");
                double[] sides = new double[SIDES.length];
                for (JsonElement e : real.getAsJsonObject().getAsJsonArray("data")) {
                    JsonObject item = e.getAsJsonObject();
                    int side = i(item, "side") - 1;
                    if (side >= 0 && side < sides.length)
                        sides[side] = Math.max(sides[side], Math.abs(d(item, "offset", 0)));
                }
                Stage st = stage(x, str(b, "pier_type"), str(b, "bridge_roll"), i(b, "pier_num"), true);
                st.stats.put(String.valueOf(i(b, "temp_num")), sides);
                return m("engineer_id", x.id, "stage", show(st), "temp_num", i(b, "temp_num"));
            }
            case "eng/pier/list/add/preview":
                project(b, "project_id", u);
                return csv(b, 6, 1).stream().map(c -> m("length", c[1], "name", c[0], "sag_one", c[3],
                        "sag_standby", c[5], "sag_two", c[4], "width", c[2])).collect(Collectors.toList());
            case "eng/pier/list/add/batch": {
                Project p = project(b, "project_id", u);
                operate(u);
                List<Pier> added = new ArrayList<>();
                for (String[] c : csv(b, 6, 1)) {
                    if (added.stream().anyMatch(x -> x.name.equals(c[0]))) throw no("文件中墩位名称重复：" + c[0]);
                    Pier x = newPier(p, c[0], c[1], c[2]);
                    for (int k = 3; k < 6; k++) if (!c[k].isEmpty()) x.devices.add(c[k]);
                    checkFree(x.devices, null);
                    added.add(x);
                }
                db.piers.addAll(added);
                return m("count", added.size());
            }
            case "eng/beam/add": {
                Project p = project(b, "project_id", u);
                operate(u);
                String time = s(b, "expire_time");
                db.beams.add(newBeam(p, str(b, "name"), str(b, "number"), num(b, "length"), num(b, "slope"), time));
                return m("beam_id", db.beams.get(db.beams.size() - 1).id);
            }
            case "eng/beam/list/add/preview":
                project(b, "project_id", u);
                return csv(b, 5, 2).stream().map(c -> m("length", c[2], "name", c[0], "number", c[1],
                        "reset_time", c[4], "slope", c[3])).collect(Collectors.toList());
            case "eng/beam/add/batch": {
                Project p = project(b, "project_id", u);
                operate(u);
                List<Beam> added = new ArrayList<>();
                for (String[] c : csv(b, 5, 2)) {
                    if (added.stream().anyMatch(x -> x.number.equals(c[1]))) throw no("文件中梁片编号重复：" + c[1]);
                    added.add(newBeam(p, c[0], c[1], dec(c[2]), dec(c[3]), c[4]));
                }
                db.beams.addAll(added);
                return m("count", added.size());
            }
            case "slope/list": {
                Project p = project(b, "project_id", u);
                boolean idle = bool(b, "idle", true);
                return page(db.pedestals.stream().filter(x -> x.project_id == p.id && (x.status == 1) == idle)
                        .map(x -> slope(x, u)).collect(Collectors.toList()), b);
            }
            case "slope/beams": {
                Project p = project(b, "project_id", u);
                String key = s(b, "search_key");
                return free(p.id).stream().filter(x -> has(x.name, key) || has(x.number, key))
                        .map(x -> m("engineer_id", x.id, "name", x.name, "beam_id", x.id)).collect(Collectors.toList());
            }
            case "slope/ped/exec/info": {
                Beam x = need(db.beam(i(b, "engineer_id")), "梁片不存在");
                project(x.project_id, u);
                Pedestal on = db.pedestal(x.pedestal_id);
                return m("allow_reset", on != null && on.status == 4, "beam_id", x.id, "beam_length", x.length,
                        "beam_name", x.name, "beam_number", x.number,
                        "lock_time", on != null ? on.expire_time : x.reset_time, "slope", x.slope);
            }
            case "slope/lock/status/info": {
                Pedestal x = pedestal(b, "id", u);
                Beam bm = need(db.beam(x.beam_id), "台座上没有梁片");
                return m("allow_reset", x.status == 4, "beam_length", bm.length, "beam_name", bm.name,
                        "beam_number", bm.number, "eng_id", bm.id, "expire_time", x.expire_time,
                        "lock_time", x.lock_hours, "project_bind_id", x.project_id, "slope", bm.slope);
            }
            case "slope/beam/force/unlock":
                return request(b, u, 1, 2, "强制张拉申请");
            case "slope/beam/force/reset":
                return request(b, u, 2, 5, "强制复位申请");
            case "slope/force/unlock/allow":
                return allow(b, u, 1);
            case "slope/force/reset/allow":
                return allow(b, u, 2);
            case "slope/start/tensile": {
                Pedestal x = act(b, u, 3, "台座不是待张拉状态");
                x.status = 5;
                x.expire_time = now(0);
                return m("pedestal_id", x.id, "idle_status", x.status);
            }
            case "slope/reset/beam": {
                Pedestal x = act(b, u, 4, "台座当前不能重置");
                Beam bm = db.beam(x.beam_id);
                if (bm != null) bm.status = 2;
                x.status = 1;
                x.beam_id = 0;
                x.expire_time = "";
                return m("pedestal_id", x.id, "idle_status", x.status);
            }
            case "slope/start/adjust": {
                Pedestal x = act(b, u, 1, "台座不是空闲状态");
                if (!x.online) throw no("台座离线，无法调坡");
                Beam bm = db.beam(i(b, "beam_id"));
                if (bm == null || bm.project_id != x.project_id || bm.status != 0) throw no("梁片不可用");
                bm.status = 1;
                bm.pedestal_id = x.id;
                x.status = 2;
                x.beam_id = bm.id;
                x.expire_time = bm.reset_time.isEmpty() ? now(x.lock_hours * 3600_000L) : bm.reset_time;
                return m("pedestal_id", x.id, "idle_status", x.status);
            }
            case "slope/beam/attention/add": {
                Project p = project(b, "project_id", u);
                int n = notifyAdmins(p.id, 3, p.id, p.name, "梁片导入提醒",
                        u.name + "提醒您为项目“" + p.name + "”导入梁片，当前已没有空闲梁片。");
                return m("notified", n);
            }
            case "slope/adjust/mode/set": {
                Device dev = device(s(b, "device_mac"), u);
                dev.status = 1;
                return m("mac", dev.slope_mac, "status", dev.status);
            }
            case "slope/adjust/zero":
            case "action/device/adjust": {
                Device dev = device(s(b, b.has("mac") ? "mac" : "device_mac"), u);
                double p1 = d(b, "pole1_offset", dev.pole1_offset), p2 = d(b, "pole2_offset", dev.pole2_offset);
                if (Math.abs(p1) > 15 || Math.abs(p2) > 15) throw no("偏移量超出范围（±15）");
                dev.pole1_offset = p1;
                dev.pole2_offset = p2;
                dev.status = 2;
                return m("mac", dev.slope_mac, "status", dev.status);
            }
            case "slope/adjust/zero/save": {
                Device dev = device(s(b, "device_mac"), u);
                if (dev.status != 2) throw no("请先调零");
                dev.status = 3;
                return m("mac", dev.slope_mac, "status", dev.status);
            }
            case "slope/adjust/mode/quit": {
                Device dev = device(s(b, "device_mac"), u);
                dev.status = 0;
                return m("mac", dev.slope_mac, "status", dev.status);
            }
            case "notice/list/all":
            case "notice/list/direct": {
                boolean all = path.endsWith("all");
                return slice(db.notices.stream().filter(n -> n.to == u.id || all && n.to == 0)
                        .sorted(Comparator.comparing((Notice n) -> n.created).thenComparingInt(n -> n.id).reversed())
                        .map(n -> m("content", n.content, "created_time", iso(n.created), "extra_params", n.extra_params,
                                "id", n.id, "is_new", n.is_new, "publisher", n.publisher, "publisher_name", n.publisher_name,
                                "target_id", n.target_id, "target_name", n.target_name, "target_sub_type", n.target_sub_type,
                                "target_type", n.target_type, "title", n.title, "updated_time", iso(n.created)))
                        .collect(Collectors.toList()), b);
            }
            case "slope/reset/logs":
                return page(applies(u, true).stream().map(a -> {
                    Pedestal x = db.pedestal(a.pedestal_id);
                    User r = db.user(a.user_id);
                    return m("log_id", a.id, "pedestal_id", a.pedestal_id, "pedestal_number", number(x, a.beam_id),
                            "request_time", a.time, "request_user_id", a.user_id, "request_user_name", r.name,
                            "request_user_phone", r.phone, "status", a.status, "pedestal_name", x.name,
                            "pedestal_status", x.status, "pedestal_status_desc", STATUS[x.status], "request_type", a.type);
                }).collect(Collectors.toList()), b);
            case "slope/operate/logs":
                return page(applies(u, false).stream().map(a -> {
                    Pedestal x = db.pedestal(a.pedestal_id);
                    return m("handle_result", a.status == 1, "pedestal_name", x.name,
                            "pedestal_number", number(x, a.beam_id), "request_time", a.time,
                            "requseter_name", db.user(a.user_id).name);
                }).collect(Collectors.toList()), b);
            case "app/memberArenaFight/adventureSearch": {
                // The members who share a project with the caller, with their pending applications.
                List<Object> out = new ArrayList<>();
                for (User x : db.users) {
                    long shared = db.projects.stream().filter(p -> p.members.contains(u.id) && p.members.contains(x.id)).count();
                    if (x.id == u.id || shared == 0) continue;
                    long pending = db.applies.stream().filter(a -> a.user_id == x.id && a.status == 0).count();
                    out.add(m("id", x.id, "name", x.name, "position", x.position, "phone", x.phone,
                            "shared_projects", shared, "pending_requests", pending));
                }
                return out;
            }
            default:
                throw new Refused(404, "接口不存在：" + path);
        }
    }

    // ---------------------------------------------------------------- requests and approvals

    private static Object request(JsonObject b, User u, int type, int status, String title) {
        Pedestal x = act(b, u, status, "台座当前状态不能提交该申请");
        if (x.project_id != i(b, "project_id")) throw no("台座不属于该项目");
        for (Apply a : db.applies)
            if (a.pedestal_id == x.id && a.type == type && a.status == 0) throw no("已提交申请，请等待管理员审批");
        Apply a = new Apply();
        a.id = Backend.nextId++;
        a.type = type;
        a.pedestal_id = x.id;
        a.project_id = x.project_id;
        a.beam_id = x.beam_id;
        a.user_id = u.id;
        a.time = now(0);
        db.applies.add(a);
        notifyAdmins(x.project_id, type, a.id, x.name, title, u.name + "提交了" + x.name + "的" + title + "，请及时审批。");
        return m("log_id", a.id);
    }

    private static Object allow(JsonObject b, User u, int type) {
        if (!"admin".equals(u.role)) throw no("您没有审批权限");
        Apply a = null;
        for (Apply x : db.applies) if (x.id == i(b, "log_id")) a = x;
        if (a == null || a.type != type || a.pedestal_id != i(b, "pedestal_id")) throw no("申请不存在");
        if (a.status != 0) throw no("该申请已处理");
        project(a.project_id, u);
        boolean agree = bool(b, "agree", false);
        a.status = agree ? 1 : 2;
        Pedestal x = db.pedestal(a.pedestal_id);
        if (agree && x.status == (type == 1 ? 2 : 5)) x.status = type == 1 ? 3 : 4;
        notice(a.user_id, 1, 0, a.id, x.name, (type == 1 ? "强制张拉申请" : "强制复位申请") + (agree ? "已通过" : "被拒绝"),
                "您对" + x.name + "的申请" + (agree ? "已由" + u.name + "批准。" : "被" + u.name + "拒绝。"));
        return m("log_id", a.id, "status", a.status, "pedestal_status", x.status);
    }

    private static List<Apply> applies(User u, boolean pending) {
        return db.applies.stream().filter(a -> (a.status == 0) == pending && db.project(a.project_id).members.contains(u.id))
                .sorted(Comparator.comparing((Apply a) -> a.time).thenComparingInt(a -> a.id).reversed())
                .collect(Collectors.toList());
    }

    private static int notifyAdmins(int projectId, int subType, int targetId, String targetName, String title, String text) {
        int n = 0;
        for (int id : db.project(projectId).members) {
            if ("admin".equals(db.user(id).role)) {
                notice(id, 1, subType, targetId, targetName, title, text);
                n++;
            }
        }
        return n;
    }

    private static void notice(int to, int type, int subType, int targetId, String targetName, String title, String text) {
        Notice n = new Notice();
        n.id = Backend.nextId++;
        n.to = to;
        n.target_type = type;
        n.target_sub_type = subType;
        n.target_id = targetId;
        n.target_name = targetName;
        n.title = title;
        n.content = text;
        n.created = now(0);
        n.publisher_name = "系统";
        db.notices.add(n);
    }

    // ---------------------------------------------------------------- lookups and checks

    private static Project project(JsonObject b, String key, User u) {
        return project(i(b, key), u);
    }

    private static Project project(int id, User u) {
        Project p = need(db.project(id), "项目不存在");
        if (!p.members.contains(u.id)) throw no("您没有该项目的权限");
        return p;
    }

    private static Pier pier(JsonObject b, User u) {
        Pier x = need(db.pier(i(b, "engineer_id")), "墩位不存在");
        project(x.project_id, u);
        return x;
    }

    private static Pedestal pedestal(JsonObject b, String key, User u) {
        Pedestal x = need(db.pedestal(i(b, key)), "台座不存在");
        project(x.project_id, u);
        return x;
    }

    /** An operator's action on a pedestal in the given status. */
    private static Pedestal act(JsonObject b, User u, int status, String wrong) {
        Pedestal x = pedestal(b, "pedestal_id", u);
        operate(u);
        if (x.status != status) throw no(wrong);
        return x;
    }

    private static Device device(String mac, User u) {
        if (!"admin".equals(u.role)) throw no("您没有设置权限");
        for (Pedestal x : db.pedestals)
            for (Device dev : x.devices)
                if (dev.slope_mac.equals(mac) && db.project(x.project_id).members.contains(u.id)) return dev;
        throw no("设备不存在：" + mac);
    }

    private static void operate(User u) {
        if (!operator(u)) throw no("您没有操作权限，请联系管理员");
    }

    private static boolean operator(User u) {
        return "admin".equals(u.role) || "operator".equals(u.role);
    }

    private static void checkFree(List<String> devices, Pier self) {
        for (String dev : devices)
            for (Pier x : db.piers)
                if (x != self && x.devices.contains(dev)) throw no("设备" + dev + "已绑定到" + x.name);
    }

    private static Pier newPier(Project p, String name, String length, String width) {
        if (db.piers.stream().anyMatch(x -> x.project_id == p.id && x.name.equals(name))) throw no("墩位名称已存在：" + name);
        Pier x = new Pier();
        x.id = Backend.nextId++;
        x.project_id = p.id;
        x.name = name;
        x.length = length;
        x.width = width;
        return x;
    }

    private static Beam newBeam(Project p, String name, String number, String length, String slope, String time) {
        if (name.isEmpty() || number.isEmpty()) throw no("请填写梁片名称和编号");
        if (db.beams.stream().anyMatch(x -> x.project_id == p.id && x.number.equals(number))) throw no("梁片编号已存在：" + number);
        Beam x = new Beam();
        x.id = Backend.nextId++;
        x.project_id = p.id;
        x.name = name;
        x.number = number;
        x.length = length;
        x.slope = slope;
        x.reset_time = time == null ? "" : time;
        return x;
    }

    private static List<Beam> free(int projectId) {
        return db.beams.stream().filter(x -> x.project_id == projectId && x.status == 0).collect(Collectors.toList());
    }

    private static Stage stage(Pier x, String type, String roll, int num, boolean create) {
        for (Stage st : x.stages)
            if (st.pier_type.equals(type) && st.roll_type.equals(roll) && st.pier_num == num) return st;
        if (!create) return null;
        Stage st = new Stage();
        st.pier_type = type;
        st.roll_type = roll;
        st.pier_num = num;
        x.stages.add(st);
        return st;
    }

    private static String show(Stage st) {
        return ("1".equals(st.pier_type) ? "主墩" : "边墩") + " " + ("Z".equals(st.roll_type) ? "左幅" : "右幅")
                + " " + st.pier_num + "号";
    }

    private static Map<String, Object> project(Project p, User u) {
        return m("proj_id", String.valueOf(p.id), "cover_img", url(p.cover_img), "name", p.name,
                "update_time", p.update_time, "permission", p.members.contains(u.id));
    }

    private static Map<String, Object> slope(Pedestal x, User u) {
        Beam bm = db.beam(x.beam_id);
        int fault = x.devices.stream().mapToInt(dev -> dev.err_code).filter(c -> c != 0).findFirst().orElse(0);
        return m("beam_name", bm == null ? "" : bm.name, "idle_status", x.status, "img_path", url(x.img_path),
                "mac", x.mac, "name", x.name, "number", number(x, x.beam_id),
                "operation_permission", operator(u), "pedestal_id", x.id, "set_permission", "admin".equals(u.role),
                "slope_infos", x.devices, "unbind_engineer_count", free(x.project_id).size(), "slope_fault", fault,
                "beam_id", x.beam_id, "pedestal_online", x.online);
    }

    /** The number of the beam on the pedestal, or the pedestal's own number when it holds none. */
    private static String number(Pedestal x, int beamId) {
        Beam bm = db.beam(beamId);
        return bm != null ? bm.number : x.number;
    }

    // ---------------------------------------------------------------- CSV

    private static List<String[]> csv(JsonObject b, int cols, int numberCol) {
        String path = str(b, "file_path");
        if (path.startsWith(Backend.base)) path = path.substring(Backend.base.length());
        byte[] f = Backend.files.get(path);
        if (f == null) throw no("文件不存在，请重新上传");
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(f, UTF_8).replace("\uFEFF", "").split("\r?\n|\r")) {
            if (line.trim().isEmpty()) continue;
            String[] c = new String[cols];
            String[] in = line.split(",", -1);
            for (int k = 0; k < cols; k++) c[k] = k < in.length ? in[k].trim().replace("\"", "") : "";
            try {
                c[numberCol] = dec(c[numberCol]);
            } catch (NumberFormatException e) {
                if (rows.isEmpty()) continue;
                throw no("第" + (rows.size() + 1) + "行数据格式错误：" + line);
            }
            rows.add(c);
        }
        if (rows.isEmpty()) throw no("文件中没有可导入的数据");
        return rows;
    }

    // ---------------------------------------------------------------- small helpers

    static Refused no(String msg) {
        return new Refused(400, msg);
    }

    private static <T> T need(T t, String msg) {
        if (t == null) throw no(msg);
        return t;
    }

    private static boolean has(String text, String key) {
        return key == null || key.trim().isEmpty() || text.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
    }

    private static String url(String s) {
        return s == null || s.isEmpty() || s.startsWith("http") ? (s == null ? "" : s) : Backend.base + s;
    }

    private static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(JsonObject b, String k) {
        String v = s(b, k);
        if (v == null || v.trim().isEmpty()) throw no("缺少参数：" + k);
        return v.trim();
    }

    static int i(JsonObject b, String k) {
        try {
            return new BigDecimal(str(b, k)).intValue();
        } catch (NumberFormatException e) {
            throw no("参数错误：" + k);
        }
    }

    private static double d(JsonObject b, String k, double def) {
        try {
            return b.has(k) && !b.get(k).isJsonNull() ? Double.parseDouble(str(b, k)) : def;
        } catch (NumberFormatException e) {
            throw no("参数错误：" + k);
        }
    }

    /** A number parameter as plain text ("12.0" gives "12"). */
    private static String num(JsonObject b, String k) {
        try {
            return dec(str(b, k));
        } catch (NumberFormatException e) {
            throw no("参数错误：" + k);
        }
    }

    private static String dec(String s) {
        return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
    }

    private static boolean bool(JsonObject b, String k, boolean def) {
        JsonElement e = b.get(k);
        if (e == null || !e.isJsonPrimitive()) return def;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0
                : "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    /** A page in the app's PageBean shape, from "page" (from 1) and "page_size". */
    private static Map<String, Object> page(List<?> all, JsonObject b) {
        int page = Math.max(1, b.has("page") ? i(b, "page") : 1);
        int size = Math.max(1, b.has("page_size") ? i(b, "page_size") : 15);
        int pages = (all.size() + size - 1) / size;
        return m("data", slice(all, b), "is_last_page", page >= pages, "page", page, "size", size,
                "total_count", all.size(), "total_page", pages);
    }

    /** The same page as a plain list. */
    private static List<?> slice(List<?> all, JsonObject b) {
        int page = Math.max(1, b.has("page") ? i(b, "page") : 1);
        int size = Math.max(1, b.has("page_size") ? i(b, "page_size") : 15);
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String now(long plusMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusMillis));
    }

    /** Local "yyyy-MM-dd HH:mm:ss" as ISO-8601 UTC, which a default Gson parses into java.util.Date. */
    private static String iso(String local) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(local));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
