package bridge;

import android.util.Log;

import java.util.Arrays;

/**
 * Entry points that AppActivity.foo() calls; each writes one log line with its name and arguments.
 */
public class Plato {
    private static final String TAG = "Plato";

    public static void start() {
        write("start");
    }

    public static void stop() {
        write("stop");
    }

    public static void pause() {
        write("pause");
    }

    public static void open(String name) {
        write("open", name);
    }

    public static void resume() {
        write("resume");
    }

    public static void refresh() {
        write("refresh");
    }

    public static void resize(int width, int height) {
        write("resize", width, height);
    }

    public static void report(String tag, String key, String value) {
        write("report", tag, key, value);
    }

    public static void select(int index) {
        write("select", index);
    }

    public static void put(String key, int value) {
        write("put", key, value);
    }

    public static void post(String key, int value) {
        write("post", key, value);
    }

    public static void update(String key, int value) {
        write("update", key, value);
    }

    public static void load(String name) {
        write("load", name);
    }

    public static void clear() {
        write("clear");
    }

    public static void send(String message) {
        write("send", message);
    }

    public static void store(String key, int value) {
        write("store", key, value);
    }

    public static void remove(int index) {
        write("remove", index);
    }

    public static void share(String text) {
        write("share", text);
    }

    public static void bind(String key, String value) {
        write("bind", key, value);
    }

    public static void log(String message) {
        write("log", message);
    }

    public static void track(String event) {
        write("track", event);
    }

    public static void reset() {
        write("reset");
    }

    public static void move(int x, int y) {
        write("move", x, y);
    }

    public static void setLevel(int level) {
        write("setLevel", level);
    }

    public static void close() {
        write("close");
    }

    public static void link(String from, String to) {
        write("link", from, to);
    }

    public static void schedule(String task, int delay) {
        write("schedule", task, delay);
    }

    public static void copy(String text) {
        write("copy", text);
    }

    private static void write(String name, Object... args) {
        Log.i(TAG, name + Arrays.toString(args));
    }
}
