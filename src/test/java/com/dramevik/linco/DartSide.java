/*
 * Replays a script of platform-channel calls against a live MainActivity. Each line that is
 * neither blank nor a # comment is split into channel, method and optional JSON arguments.
 * fromJson turns the arguments into maps, lists, byte arrays and plain values. Each call's reply,
 * captured by RecordingResult, is printed as notImplemented, as an error code with its message, or
 * as success with its JSON form.
 */
package com.dramevik.linco;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: launches MainActivity and plays the Dart side. It reads the calls from the
 * file named by -Dcalls, one a line: channel, method and JSON arguments; an array of numbers stands
 * for a Uint8List. Each call goes through the engine and its reply is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            // A limit of 3 keeps spaces inside the JSON arguments intact.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line splits into one empty string, so an empty first part marks it as a line
            // to skip.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            // Arguments must be a JSON object, because the JSONObject constructor rejects a
            // top-level array.
            Object arguments = parts.length < 3 ? null : fromJson(new JSONObject(parts[2]));
            RecordingResult result = new RecordingResult();
            activity.flutterEngine.invokeMethod(parts[0], parts[1], arguments, result);
            result.await();
            String reply = result.notImplemented ? "notImplemented"
                : result.code != null ? "error " + result.code + ": " + result.message
                : "success " + JSONObject.wrap(result.value);
            System.out.println(parts[0] + " " + parts[1] + " -> " + reply);
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : (Iterable<String>) object::keys) {
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            byte[] bytes = new byte[array.length()];
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
                // A single element that is not an Integer, such as a double, a string or a nested
                // array, makes the whole array a list. For example, [1,2,300] stays bytes, with
                // 300 cast to 44, and an empty array gives an empty byte[].
                if (!(array.get(i) instanceof Integer)) {
                    bytes = null;
                } else if (bytes != null) {
                    bytes[i] = (byte) array.getInt(i);
                }
            }
            return bytes != null ? bytes : list;
        }
        // JSONObject.NULL becomes Java null. Strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
