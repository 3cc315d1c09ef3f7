/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the me area's actions
 * and the home page's (profile and its region, avatar, volunteer and member sign-ups, advertising
 * interests and region, help, messages, the home videos). Regions, shop types, help, messages and
 * videos come from the data files in stubs/data/me; the media they name are served from the
 * upload folder under their own names.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeActions {
    private MeActions() {}

    /** A region (province, city, area) or a shop type (main, sub), with its children. */
    private static final class Node {
        String id, name;
        List<Node> children = new ArrayList<>();
    }

    private static final class HelpType {
        String help_typeid, help_typename, icon, page;
    }

    private static final class Video {
        String info, info2, firstpic, path;
    }

    static final int MAX_INTERESTS = 10;

    static void register(BackendServer s) {
        Store st = s.store;
        Gson gson = new Gson();
        List<Node> regions = gson.fromJson(st.dataText("me/regions.json"), new TypeToken<List<Node>>() {
        }.getType());
        List<Node> shopTypes = gson.fromJson(st.dataText("me/shop_types.json"), new TypeToken<List<Node>>() {
        }.getType());
        List<HelpType> helpTypes = gson.fromJson(st.dataText("me/help_types.json"), new TypeToken<List<HelpType>>() {
        }.getType());
        Map<String, List<Map<String, String>>> helpInfo = gson.fromJson(st.dataText("me/help_info.json"),
                new TypeToken<Map<String, List<Map<String, String>>>>() {
                }.getType());
        List<Map<String, String>> messages = gson.fromJson(st.dataText("me/messages.json"),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        List<Video> videos = gson.fromJson(st.dataText("me/index.json"), new TypeToken<List<Video>>() {
        }.getType());

        // sign-ups by phone; advertising interests ({mainId, subId}, kept in the Store) and region by user
        Map<String, Map<String, String>> volunteers = new LinkedHashMap<>();
        Map<String, Map<String, String>> oldAge = new LinkedHashMap<>();
        Map<String, List<String[]>> interests = st.interests;
        Map<String, String[]> userFrom = new HashMap<>();

        // ---- profile

        s.on("getUserInfo", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            return u == null ? Reply.fail(201, "用户不存在") : Reply.ok(info(st, regions, u));
        });

        s.on("userUpdate", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            String sex = r.get("user_sex");
            if (!sex.matches("[012]")) {
                return Reply.fail(201, "性别不正确");
            }
            // the region ids are kept as sent: the screen sends a new province before its city and area are picked
            u.nickname = r.get("user_nickname");
            u.sex = sex;
            u.sign = r.get("user_sign");
            u.provinceId = r.get("p_id");
            u.cityId = r.get("c_id");
            u.areaId = r.get("a_id");
            return Reply.ok("修改成功", Collections.emptyList());
        });

        s.on("userUpdateTou", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            byte[] data = r.file("file1");
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (data == null || data.length == 0) {
                return Reply.fail(201, "请选择头像图片");
            }
            u.avatar = st.saveFile(r.fileName("file1"), data);
            return Reply.ok("修改成功", info(st, regions, u));
        });

        // ---- regions (p_id "" asks for the provinces)

        s.on("getProvinceList", r -> Reply.ok(items(regions)));
        s.on("getCityList", r -> Reply.ok(items(children(regions, r.get("p_id")))));
        s.on("getAreaList", r -> {
            for (Node p : regions) {
                List<Node> areas = children(p.children, r.get("c_id"));
                if (!areas.isEmpty()) {
                    return Reply.ok(items(areas));
                }
            }
            return Reply.ok(Collections.emptyList());
        });

        // ---- sign-ups

        s.on("saveVolunteer", r -> {
            String refused = signUpRefusal(r, volunteers);
            if (refused != null) {
                return Reply.fail(201, refused);
            }
            volunteers.put(r.get("phone"), Reply.row("username", r.get("username"), "phone", r.get("phone"),
                    "user_sex", r.get("user_sex"), "province", r.get("province"), "birthday", r.get("birthday"),
                    "inserttime", Store.now()));
            return Reply.ok("报名成功", Collections.emptyList());
        });

        s.on("saveOldAge", r -> {
            String refused = signUpRefusal(r, oldAge);
            if (refused == null && r.get("ic").trim().isEmpty()) {
                refused = "请输入身份证号";
            }
            if (refused != null) {
                return Reply.fail(201, refused);
            }
            oldAge.put(r.get("phone"), Reply.row("u_id", r.get("u_id"), "username", r.get("username"),
                    "phone", r.get("phone"), "ic", r.get("ic"), "user_sex", r.get("user_sex"),
                    "province", r.get("province"), "birthday", r.get("birthday"), "company", r.get("company"),
                    "position", r.get("position"), "hobby", r.get("hobby"), "inserttime", Store.now()));
            return Reply.ok("提交成功", Collections.emptyList());
        });

        // ---- advertising: shop types, the user's interests and region

        s.on("getShopTypeMainList", r -> Reply.ok(items(shopTypes)));
        s.on("getShopTypeSubList", r -> Reply.ok(items(children(shopTypes, r.get("m_id")))));

        s.on("getUserXQ", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            // in the order of the shop types (the app sends its choices without waiting, so they may arrive in any order)
            List<String[]> mine = interests.getOrDefault(u.id, Collections.emptyList());
            List<Map<String, String>> out = new ArrayList<>();
            for (Node main : shopTypes) {
                for (Node sub : main.children) {
                    if (indexOf(mine, main.id, sub.id) >= 0) {
                        out.add(Reply.row("mainid", main.id, "mainname", main.name, "subid", sub.id, "subname", sub.name));
                    }
                }
            }
            return Reply.ok(out);
        });

        s.on("addUserXQ", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            Node main = find(shopTypes, r.get("m_id"));
            if (main == null || find(main.children, r.get("s_id")) == null) {
                return Reply.fail(201, "兴趣类型不存在");
            }
            List<String[]> mine = interests.computeIfAbsent(u.id, k -> new ArrayList<>());
            if (indexOf(mine, main.id, r.get("s_id")) >= 0) {
                return Reply.ok("已添加", Collections.emptyList());
            }
            if (mine.size() >= MAX_INTERESTS) {
                return Reply.fail(201, "最多只能选10个");
            }
            mine.add(new String[]{main.id, r.get("s_id")});
            return Reply.ok("添加成功", Collections.emptyList());
        });

        s.on("deleteUserXQBySubId", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            List<String[]> mine = interests.getOrDefault(u.id, new ArrayList<>());
            int i = indexOf(mine, r.get("m_id"), r.get("s_id"));
            if (i >= 0) {
                mine.remove(i);
            }
            return Reply.ok("删除成功", Collections.emptyList());
        });

        s.on("deleteUserXQ", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            interests.remove(u.id);
            return Reply.ok("已清除", Collections.emptyList());
        });

        s.on("addUserFrom", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            String p = r.get("p_id"), c = r.get("c_id"), a = r.get("a_id");
            if (!known(regions, p, c, a)) {
                return Reply.fail(201, "请选择省市区");
            }
            userFrom.put(u.id, new String[]{p, c, a});
            return Reply.ok("设置成功", Collections.emptyList());
        });

        // one row, all "" while the user has set no region (the screen reads obj[0])
        s.on("getUserFrom", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            String[] ids = userFrom.getOrDefault(u.id, new String[]{"", "", ""});
            return Reply.ok(Reply.row("provinceid", ids[0], "province", regionName(regions, ids[0]),
                    "cityid", ids[1], "city", regionName(regions, ids[1]),
                    "areaid", ids[2], "area", regionName(regions, ids[2])));
        });

        // ---- help

        s.on("getHelpTypeList", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (HelpType h : helpTypes) {
                out.add(Reply.row("help_typeid", h.help_typeid, "help_typename", h.help_typename,
                        "help_path", media(st, h.icon)));
            }
            return Reply.ok(out);
        });

        // A type with a page answers one row whose help_info is the page's address (the web view
        // loads it); the others answer their questions and answers.
        s.on("getHelpInfo", r -> {
            for (HelpType h : helpTypes) {
                if (h.help_typeid.equals(r.get("help_typeid"))) {
                    return h.page == null
                            ? Reply.ok(helpInfo.getOrDefault(h.help_typeid, Collections.emptyList()))
                            : Reply.ok(Reply.row("help_title", h.help_typename, "help_info", media(st, h.page)));
                }
            }
            return Reply.fail(201, "帮助类型不存在");
        });

        // ---- messages (newest first, as in the data file) and the home page's videos

        s.on("messageList", r -> Reply.ok(Store.page(messages, r.getInt("page", 1))));

        s.on("getIndexInfo", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Video v : videos) {
                out.add(Reply.row("info", v.info, "info2", v.info2, "firstpic", media(st, v.firstpic),
                        "path", media(st, v.path)));
            }
            return Reply.ok(out);
        });
    }

    /** getUserInfo's row: the profile with its region's names. */
    private static Map<String, String> info(Store st, List<Node> regions, Store.User u) {
        return Reply.row("name", u.nickname, "sex", u.sex, "sign", u.sign, "phone", u.phone,
                "imgpath", st.showPath(u.avatar),
                "provinceid", u.provinceId, "province", regionName(regions, u.provinceId),
                "cityid", u.cityId, "city", regionName(regions, u.cityId),
                "areaid", u.areaId, "area", regionName(regions, u.areaId));
    }

    /** What both sign-up forms need: name, a phone not yet signed up, birthday and region; null when all is there. */
    private static String signUpRefusal(Req r, Map<String, Map<String, String>> signedUp) {
        if (r.get("username").trim().isEmpty()) {
            return "请输入姓名";
        }
        if (r.get("birthday").isEmpty()) {
            return "请选择出生日期";
        }
        if (r.get("province").isEmpty()) {
            return "请选择所在地区";
        }
        if (r.get("phone").isEmpty()) {
            return "请输入联系电话";
        }
        if (!Store.isPhone(r.get("phone"))) {
            return "请输入正确的手机号";
        }
        return signedUp.containsKey(r.get("phone")) ? "该手机号已报名" : null;
    }

    private static List<Map<String, String>> items(List<Node> nodes) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Node n : nodes) {
            out.add(Reply.row("id", n.id, "name", n.name));
        }
        return out;
    }

    private static Node find(List<Node> nodes, String id) {
        for (Node n : nodes) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<Node> children(List<Node> nodes, String id) {
        Node n = find(nodes, id);
        return n == null ? Collections.emptyList() : n.children;
    }

    /** True when the ids name a province, one of its cities and one of that city's areas. */
    private static boolean known(List<Node> regions, String p, String c, String a) {
        Node province = find(regions, p);
        Node city = province == null ? null : find(province.children, c);
        return city != null && find(city.children, a) != null;
    }

    /** The name of a province, city or area id; "" for "" or an unknown id. */
    private static String regionName(List<Node> regions, String id) {
        for (Node p : regions) {
            if (p.id.equals(id)) {
                return p.name;
            }
            for (Node c : p.children) {
                if (c.id.equals(id)) {
                    return c.name;
                }
                Node a = find(c.children, id);
                if (a != null) {
                    return a.name;
                }
            }
        }
        return "";
    }

    private static int indexOf(List<String[]> interests, String mainId, String subId) {
        for (int i = 0; i < interests.size(); i++) {
            if (interests.get(i)[0].equals(mainId) && interests.get(i)[1].equals(subId)) {
                return i;
            }
        }
        return -1;
    }

    /** Full URL of a data file (stubs/data/NAME), copied once into the upload folder as "me-<file name>". */
    private static String media(Store st, String name) {
        String file = "me-" + name.substring(name.lastIndexOf('/') + 1);
        Path target = st.uploadDir.resolve(file);
        try {
            if (!Files.exists(target)) {
                Files.copy(st.dataDir.resolve(name), target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return st.showPath("/files/" + file);
    }
}
