package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Gson setup and small builders for response data. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** obj("id", 1, "name", "x") gives an ordered map; null values are left out by Gson. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** {count, items} page of a list; skip and take are clipped to the list. */
    static Map<String, Object> page(List<?> all, int skip, int take) {
        int from = Math.max(0, Math.min(skip, all.size()));
        int to = take <= 0 ? all.size() : Math.min(all.size(), from + take);
        return obj("count", all.size(), "items", new ArrayList<>(all.subList(from, to)));
    }

    /**
     * The store keeps its own links relative ("/img/a.png", "/shop/index.html"); the app needs
     * absolute URLs, so they get the server base the client used. Links inside HTML get it too.
     */
    static JsonElement localize(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), localize(entry.getValue(), base));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(localize(item, base));
            }
            return out;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() ? new JsonPrimitive(localize(p.getAsString(), base)) : p;
    }

    static String localize(String s, String base) {
        if (s.startsWith("/img/") || s.startsWith("/shop/") || s.startsWith("/download/")) {
            return base + s;
        }
        return s.replace("\"/img/", "\"" + base + "/img/");
    }
}
