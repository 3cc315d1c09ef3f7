/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: one answer,
 * {"code": 200 or another number, "message": "...", "obj": [...]} plus any extra top-level fields.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Object> json = new LinkedHashMap<>();

    private Reply(int code, String message, Object obj) {
        json.put("code", code);
        json.put("message", message);
        json.put("obj", obj);
    }

    /** 200 with obj as the list given, or (a Map or bean) as a one-element list. */
    public static Reply ok(Object obj) {
        return ok("操作成功", obj);
    }

    public static Reply ok(String message, Object obj) {
        return new Reply(200, message, asList(obj));
    }

    /** 200 with obj as the value given, not wrapped in a list (getPriceRange). */
    public static Reply okObject(Object obj) {
        return new Reply(200, "操作成功", obj);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, Collections.emptyList());
    }

    /** Adds a top-level field beside code/message/obj (e.g. "data", "openid"). */
    public Reply with(String key, Object value) {
        json.put(key, value);
        return this;
    }

    /** An answer item from key, value, key, value...; null values become "". */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    public String toJson() {
        return GSON.toJson(json);
    }

    private static List<?> asList(Object obj) {
        if (obj == null) {
            return new ArrayList<>();
        }
        return obj instanceof List ? (List<?>) obj : Collections.singletonList(obj);
    }
}
