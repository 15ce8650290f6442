/*
 * A Gson adapter that turns any JSON value into plain Java values. Arrays become ArrayLists,
 * objects become insertion-ordered maps and numbers become Integer, Long or Double by value. read
 * recurses into each nested element. write does not use this adapter; it goes through an ordinary
 * Gson tree instead.
 */
package com.lanmenex.smartlife.sdk.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map<String, Object> keeping whole numbers as Integer or Long instead of
 * Gson's default Double.
 */
public class GsonTypeAdapter extends TypeAdapter<Object> {

    private final Gson gson = new Gson();

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The value is serialized by a separate plain Gson into a JsonElement, which is then
        // written out.
        gson.getAdapter(JsonElement.class).write(out, gson.toJsonTree(value));
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they appear. A key that occurs twice keeps
                // the later value, because put overwrites.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // Every number is read as a double first. A whole value is then narrowed, for
                // example 3 gives Integer 3, 5000000000 gives Long and 3.5 stays Double 3.5.
                double number = in.nextDouble();
                // rint equals the number only for whole values. An infinity is also equal to its
                // rint, so the explicit check stops it from being cast to Long.MAX_VALUE.
                if (number != Math.rint(number) || Double.isInfinite(number)) {
                    return number;
                }
                if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                    return (int) number;
                }
                return (long) number;
            case BOOLEAN:
                return in.nextBoolean();
            default:
                // Only a JSON null is expected here; nextNull consumes it, and any other token
                // makes it throw.
                in.nextNull();
                return null;
        }
    }
}
