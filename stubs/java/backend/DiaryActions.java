/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the diary area's actions.
 * Keeps per user the four kinds of diary (家书 jiashu, 家乡 guxiang, 养育 yangyu, 叮嘱 dingzhu), the
 * memorial persons with their placement on a background, and per person the offerings and messages.
 * Letter papers, background types/backgrounds and offering types/gifts come from
 * stubs/data/diary/diary.json; their images (stubs/data/diary/*.png) are put among the uploads the first
 * time they are asked for, so /files/ serves them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DiaryActions {
    private DiaryActions() {}

    public static class Diary {
        public String id, uId, kind, title, text, richtext, pathcover, pathpaper, pathvideo, pathaudio, time;
    }

    public static class Person {
        public String id, uId, name, path, pathbg, jisi, xiang, x, y, width, height, time;
        public int worships;              // times xlUserJisi set the offering (jisi "1")
    }

    /** An offering (xlUserGift*) or a message (xlUserMsg*) left at a person's memorial. */
    public static class Note {
        public String id, personId, value, time;
    }

    /** One server's diary state, in insertion order (lists answer newest first). */
    public static class Data {
        public final Map<String, Diary> diaries = new LinkedHashMap<>();
        public final Map<String, Person> persons = new LinkedHashMap<>();
        public final Map<String, Note> offerings = new LinkedHashMap<>();
        public final Map<String, Note> messages = new LinkedHashMap<>();
        JsonObject catalog;               // diary.json with image names turned into /files/ paths

        /** A user's diaries of a kind, newest first. */
        public List<Diary> diaries(String uId, String kind) {
            List<Diary> out = new ArrayList<>();
            for (Diary d : diaries.values()) {
                if (d.uId.equals(uId) && d.kind.equals(kind)) {
                    out.add(0, d);
                }
            }
            return out;
        }
    }

    private static final Map<Store, Data> DATA = new IdentityHashMap<>();

    public static synchronized Data of(Store st) {
        return DATA.computeIfAbsent(st, k -> new Data());
    }

    // action name part -> stored kind
    private static final String[][] KINDS = {{"Jiashu", "jiashu"}, {"Guxiang", "guxiang"}, {"Yangyu", "yangyu"}, {"Dingzhu", "dingzhu"}};

    static void register(BackendServer s) {
        Store st = s.store;
        Data data = of(st);

        for (String[] k : KINDS) {
            String kind = k[1];
            s.on("XL" + k[0] + "Add", r -> {
                Store.User u = st.liveUser(r.get("u_id"));
                if (u == null) {
                    return Reply.fail(201, "用户不存在");
                }
                if (r.get("diary_title").trim().isEmpty()) {
                    return Reply.fail(201, "请输入标题");
                }
                Diary d = new Diary();
                d.id = st.nextId("diary");
                d.uId = u.id;
                d.kind = kind;
                d.time = Store.now();
                fill(d, r);
                data.diaries.put(d.id, d);
                return Reply.ok("添加成功", Reply.row("diary_id", d.id));
            });
            s.on("XL" + k[0] + "Update", r -> {
                Diary d = data.diaries.get(r.get("diary_id"));
                if (d == null || !d.kind.equals(kind)) {
                    return Reply.fail(201, "日记不存在");
                }
                if (r.get("diary_title").trim().isEmpty()) {
                    return Reply.fail(201, "请输入标题");
                }
                fill(d, r);
                return Reply.ok("修改成功", null);
            });
            s.on("XL" + k[0] + "Delete", r -> {
                Diary d = data.diaries.get(r.get("diary_id"));
                if (d == null || !d.kind.equals(kind)) {
                    return Reply.fail(201, "日记不存在");
                }
                data.diaries.remove(d.id);
                return Reply.ok("删除成功", null);
            });
            s.on("XL" + k[0] + "List", r -> {
                Store.User u = st.liveUser(r.get("u_id"));
                if (u == null) {
                    return Reply.fail(201, "用户不存在");
                }
                List<Map<String, String>> out = new ArrayList<>();
                for (Diary d : Store.page(data.diaries(u.id, kind), r.getInt("page", 1))) {
                    out.add(Reply.row("diary_id", d.id, "diary_title", d.title, "diary_text", d.text,
                            "diary_richtext", d.richtext,
                            "diary_pathcover", d.pathcover, "diary_showpathcover", st.showPath(d.pathcover),
                            "diary_pathpaper", d.pathpaper, "diary_showpathpaper", st.showPath(d.pathpaper),
                            "diary_pathvideo", d.pathvideo, "diary_showpathvideo", st.showPath(d.pathvideo),
                            "diary_pathaudio", d.pathaudio, "diary_showpathaudio", st.showPath(d.pathaudio),
                            "diary_inserttime", d.time));
                }
                return Reply.ok(out);
            });
        }

        // ---- catalog: letter papers, backgrounds, offerings

        s.on("getXLDiaryPaper", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonElement p : catalog(st, data).getAsJsonArray("papers")) {
                out.add(Reply.row("paper_path", p.getAsString(), "paper_showpath", st.showPath(p.getAsString())));
            }
            return Reply.ok(out);
        });
        s.on("getBgTypeList", r -> Reply.ok(types(catalog(st, data).getAsJsonArray("bgtypes"), "bg_typeid", "bg_typename")));
        s.on("getBgList", r -> {
            JsonObject t = find(catalog(st, data).getAsJsonArray("bgtypes"), r.get("bg_typeid"));
            if (t == null) {
                return Reply.fail(201, "背景类型不存在");
            }
            return Reply.ok(items(st, t, "bg_id", "bg_path", "bg_showpath"));
        });
        s.on("getGiftTypeList", r -> Reply.ok(types(catalog(st, data).getAsJsonArray("gifttypes"), "gift_typeid", "gift_typename")));
        s.on("getGiftList", r -> {
            JsonObject t = find(catalog(st, data).getAsJsonArray("gifttypes"), r.get("gift_typeid"));
            if (t == null) {
                return Reply.fail(201, "祭品类型不存在");
            }
            return Reply.ok(items(st, t, "gift_id", "gift_path", "gift_showpath"));
        });

        // ---- memorial persons

        s.on("xlUserAdd", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            String refused = checkPerson(r);
            if (refused != null) {
                return Reply.fail(201, refused);
            }
            Person p = new Person();
            p.id = st.nextId("xluser");
            p.uId = u.id;
            p.time = Store.now();
            fill(p, r);
            data.persons.put(p.id, p);
            return Reply.ok("添加成功", Reply.row("xluser_id", p.id));
        });
        s.on("xlUserUpdate", r -> {
            Person p = ownPerson(st, data, r);
            if (p == null) {
                return Reply.fail(201, "思念对象不存在");
            }
            String refused = checkPerson(r);
            if (refused != null) {
                return Reply.fail(201, refused);
            }
            fill(p, r);
            return Reply.ok("修改成功", null);
        });
        s.on("xlUserDelete", r -> {
            Person p = ownPerson(st, data, r);
            if (p == null) {
                return Reply.fail(201, "思念对象不存在");
            }
            data.persons.remove(p.id);
            data.offerings.values().removeIf(n -> n.personId.equals(p.id));
            data.messages.values().removeIf(n -> n.personId.equals(p.id));
            return Reply.ok("删除成功", null);
        });
        s.on("xlUserList", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            List<Person> mine = new ArrayList<>();
            for (Person p : data.persons.values()) {
                if (p.uId.equals(u.id)) {
                    mine.add(0, p);
                }
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Person p : Store.page(mine, r.getInt("page", 1))) {
                out.add(Reply.row("xluser_id", p.id, "xluser_name", p.name, "xluser_jisi", p.jisi, "xluser_xiang", p.xiang,
                        "xluser_path", p.path, "xluser_showpath", st.showPath(p.path),
                        "xluser_pathbg", p.pathbg, "xluser_showpathbg", st.showPath(p.pathbg),
                        "location_x", p.x, "location_y", p.y, "location_width", p.width, "location_height", p.height));
            }
            return Reply.ok(out);
        });
        // Worship: xluser_jisi "1" sets the offering (counted), "0" clears it; xluser_xiang likewise.
        s.on("xlUserJisi", r -> {
            Person p = ownPerson(st, data, r);
            if (p == null) {
                return Reply.fail(201, "思念对象不存在");
            }
            String jisi = r.get("xluser_jisi");
            if (!jisi.equals("0") && !jisi.equals("1")) {
                return Reply.fail(201, "祭祀状态错误");
            }
            p.jisi = jisi;
            p.xiang = r.get("xluser_xiang").equals("1") ? "1" : "0";
            if (jisi.equals("1")) {
                p.worships++;
            }
            return Reply.ok(jisi.equals("1") ? "祭祀成功" : "已撤下", null);
        });

        // ---- offerings

        s.on("xlUserGiftAdd", r -> {
            Person p = data.persons.get(r.get("xluser_id"));
            if (p == null) {
                return Reply.fail(201, "思念对象不存在");
            }
            String gift = r.get("xluser_gift");
            if (gift.isEmpty()) {
                return Reply.fail(201, "请选择祝福");
            }
            if (!isGift(catalog(st, data), gift)) {
                return Reply.fail(201, "祝福不存在");
            }
            Note n = note(st, "xlgift", p.id, gift);
            data.offerings.put(n.id, n);
            return Reply.ok("赠送成功", Reply.row("xlusermsg_id", n.id));
        });
        s.on("xlUserGiftList", r -> {
            if (!data.persons.containsKey(r.get("xluser_id"))) {
                return Reply.fail(201, "思念对象不存在");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Note n : notes(data.offerings, r.get("xluser_id"))) {
                out.add(Reply.row("xlusermsg_id", n.id, "xlusermsg_gift", st.showPath(n.value)));
            }
            return Reply.ok(out);
        });
        s.on("XLUserGiftDelete", r -> data.offerings.remove(r.get("xlusermsg_id")) == null
                ? Reply.fail(201, "祝福不存在") : Reply.ok("删除成功", null));

        // ---- messages

        s.on("xlUserMsgAdd", r -> {
            Person p = data.persons.get(r.get("xluser_id"));
            if (p == null) {
                return Reply.fail(201, "思念对象不存在");
            }
            if (r.get("xluser_info").trim().isEmpty()) {
                return Reply.fail(201, "请填写心声");
            }
            Note n = note(st, "xlmsg", p.id, r.get("xluser_info"));
            data.messages.put(n.id, n);
            return Reply.ok("添加成功", Reply.row("xlusermsg_id", n.id));
        });
        s.on("xlUserMsgList", r -> {
            if (!data.persons.containsKey(r.get("xluser_id"))) {
                return Reply.fail(201, "思念对象不存在");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Note n : notes(data.messages, r.get("xluser_id"))) {
                out.add(Reply.row("xlusermsg_id", n.id, "xlusermsg_info", n.value, "xlusermsg_inserttime", n.time));
            }
            return Reply.ok(out);
        });
        s.on("xlUserMsgUpdate", r -> {
            Note n = data.messages.get(r.get("xlusermsg_id"));
            if (n == null) {
                return Reply.fail(201, "心声不存在");
            }
            if (r.get("xluser_info").trim().isEmpty()) {
                return Reply.fail(201, "请填写心声");
            }
            n.value = r.get("xluser_info");
            return Reply.ok("修改成功", null);
        });
        s.on("xlUserMsgDelete", r -> data.messages.remove(r.get("xlusermsg_id")) == null
                ? Reply.fail(201, "心声不存在") : Reply.ok("删除成功", null));
    }

    private static void fill(Diary d, Req r) {
        d.title = r.get("diary_title");
        d.text = r.get("diary_text");
        d.richtext = r.get("diary_richtext");
        d.pathcover = r.get("diary_pathcover");
        d.pathpaper = r.get("diary_pathpaper");
        d.pathvideo = r.get("diary_pathvideo");
        d.pathaudio = r.get("diary_pathaudio");
    }

    /** The refusal for a person's fields, or null when they will do. */
    private static String checkPerson(Req r) {
        if (r.get("xluser_name").trim().isEmpty()) {
            return "请填写名字";
        }
        if (r.get("xluser_path").isEmpty()) {
            return "请选择照片";
        }
        for (String f : new String[]{"location_x", "location_y", "location_width", "location_height"}) {
            double v = r.getDouble(f, Double.NaN);
            if (!(v >= 0 && v <= 1)) {
                return "照片位置错误";
            }
        }
        return null;
    }

    private static void fill(Person p, Req r) {
        p.name = r.get("xluser_name");
        p.path = r.get("xluser_path");
        p.pathbg = r.get("xluser_pathbg");
        p.jisi = r.get("xluser_jisi").equals("1") ? "1" : "0";
        p.xiang = r.get("xluser_xiang").equals("1") ? "1" : "0";
        p.x = r.get("location_x");
        p.y = r.get("location_y");
        p.width = r.get("location_width");
        p.height = r.get("location_height");
    }

    /** The person named by xluser_id when it belongs to the live user u_id. */
    private static Person ownPerson(Store st, Data data, Req r) {
        Store.User u = st.liveUser(r.get("u_id"));
        Person p = data.persons.get(r.get("xluser_id"));
        return u == null || p == null || !p.uId.equals(u.id) ? null : p;
    }

    private static Note note(Store st, String kind, String personId, String value) {
        Note n = new Note();
        n.id = st.nextId(kind);
        n.personId = personId;
        n.value = value;
        n.time = Store.now();
        return n;
    }

    /** A person's notes, newest first. */
    private static List<Note> notes(Map<String, Note> all, String personId) {
        List<Note> out = new ArrayList<>();
        for (Note n : all.values()) {
            if (n.personId.equals(personId)) {
                out.add(0, n);
            }
        }
        return out;
    }

    // ---- catalog (diary.json): {"papers": [png...], "bgtypes"/"gifttypes": [{"id", "name", "items": [png...]}]}

    private static synchronized JsonObject catalog(Store st, Data data) {
        if (data.catalog == null) {
            JsonObject c = new Gson().fromJson(st.dataText("diary/diary.json"), JsonObject.class);
            c.add("papers", upload(st, c.getAsJsonArray("papers")));
            for (String group : new String[]{"bgtypes", "gifttypes"}) {
                for (JsonElement t : c.getAsJsonArray(group)) {
                    t.getAsJsonObject().add("items", upload(st, t.getAsJsonObject().getAsJsonArray("items")));
                }
            }
            data.catalog = c;
        }
        return data.catalog;
    }

    /** Puts the named images among the uploads; answers their /files/ paths. */
    private static JsonArray upload(Store st, JsonArray names) {
        JsonArray out = new JsonArray();
        for (JsonElement n : names) {
            try {
                out.add(st.saveFile(n.getAsString(), Files.readAllBytes(st.dataDir.resolve("diary").resolve(n.getAsString()))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static List<Map<String, String>> types(JsonArray types, String idKey, String nameKey) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement t : types) {
            out.add(Reply.row(idKey, t.getAsJsonObject().get("id").getAsString(), nameKey, t.getAsJsonObject().get("name").getAsString()));
        }
        return out;
    }

    private static JsonObject find(JsonArray types, String id) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** A type's items; an item's id is its type id and its place, e.g. "2-1". */
    private static List<Map<String, String>> items(Store st, JsonObject type, String idKey, String pathKey, String showKey) {
        List<Map<String, String>> out = new ArrayList<>();
        JsonArray items = type.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            String path = items.get(i).getAsString();
            out.add(Reply.row(idKey, type.get("id").getAsString() + "-" + (i + 1), pathKey, path, showKey, st.showPath(path)));
        }
        return out;
    }

    private static boolean isGift(JsonObject catalog, String path) {
        for (JsonElement t : catalog.getAsJsonArray("gifttypes")) {
            for (JsonElement g : t.getAsJsonObject().getAsJsonArray("items")) {
                if (g.getAsString().equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
