// Stand-in for the app server (the real one cannot be had). Serves AppApi and TenorApi under
// /youlai-admin/srf_bq_tags/, MiscApi under /youlai-auth/oauth/, files under /files/ and theme and
// emoji packs (7z archives made from their folders) under /packs/. Every answer is computed from
// the request and the data folder stubs/server/data; saved user dictionaries are kept in
// target/stub-server/.
package server;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    private static final String APP = "/youlai-admin/srf_bq_tags/";
    private static final String MISC = "/youlai-auth/oauth/";
    private static final JsonFactory JSON = new JsonFactory();

    private final HttpServer http;
    private final File data;
    private final File store;

    private StubServer(HttpServer http, File data, File store) {
        this.http = http;
        this.data = data;
        this.store = store;
    }

    public static StubServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StubServer server = new StubServer(http, new File("stubs/server/data"), new File("target/stub-server"));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                q.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/dicts/")) {
                sendFile(exchange, dictFile(new File(path).getName()), "application/octet-stream");
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, new File(data, path.split("/")[1] + "/" + new File(path).getName()), "application/octet-stream");
            } else if (path.startsWith("/packs/")) {
                String[] parts = path.split("/");
                sendFile(exchange, pack(parts[2], parts[3].replace(".7z", "")), "application/x-7z-compressed");
            } else if (path.startsWith(APP)) {
                app(exchange, path.substring(APP.length()), q, base);
            } else if (path.startsWith(MISC)) {
                misc(exchange, path.substring(MISC.length()), q, base);
            } else {
                error(exchange, 404, "no such path " + path);
            }
        } catch (RuntimeException | IOException e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- AppApi and TenorApi

    private void app(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        Map<String, Object> themes = obj(read("themes.json"));
        switch (path) {
            case "pin_yin_info": {
                // type 1 idiom, 2 character, 3 word
                int type = Integer.parseInt(q.get("type"));
                String listName = type == 1 ? "idioms" : type == 2 ? "words" : "ci";
                Object found = null;
                for (Object o : list(obj(read("pinyin.json")).get(listName))) {
                    if (String.valueOf(q.get("keyWord")).equals(obj(o).get(type == 3 ? "ci" : "word"))) {
                        found = o;
                    }
                }
                send(ex, 200, map("code", found != null ? "200" : "404", "msg", found != null ? "ok" : "not found",
                        "total", found != null ? 1 : 0, "data", found));
                return;
            }
            case "users/authorization": {
                // The mode of the locale's country ("de_DE" -> DE), else of the SIM nation.
                Map<String, Object> gdpr = obj(read("gdpr.json"));
                String locale = String.valueOf(q.get("locale"));
                String country = locale.contains("_") ? locale.substring(locale.indexOf('_') + 1) : String.valueOf(q.get("nation"));
                Object mode = obj(gdpr.get("modes")).get(country.toUpperCase(Locale.ROOT));
                ok(ex, map("anonymousMode", mode != null ? mode : gdpr.get("defaultMode"),
                        "requestInterval", gdpr.get("requestInterval")));
                return;
            }
            case "dicts/download": {
                for (Object o : list(read("dicts.json"))) {
                    Map<String, Object> d = obj(o);
                    String locale = String.valueOf(q.get("toDownLocale"));
                    if ((locale.equals(d.get("locale")) || locale.startsWith(d.get("locale") + "_"))
                            && q.get("engineType").equals(String.valueOf(d.get("engine_type")))
                            && q.get("dictType").equals(String.valueOf(d.get("type")))) {
                        File file = dictFile(String.valueOf(d.get("file")));
                        int version = ((Number) d.get("version")).intValue();
                        Map<String, Object> info = map("locale", d.get("locale"), "version", version,
                                "engine_type", d.get("engine_type"), "type", d.get("type"), "is_ab_test", 0,
                                "download_url", base + "/dicts/" + d.get("file"), "size", file.length(),
                                "check_value", md5(file));
                        ok(ex, map("need_down", version > Integer.parseInt(q.get("usingVersion")) ? 1 : 0,
                                "to_down_locale", locale, "dict_info", info));
                        return;
                    }
                }
                ok(ex, map("need_down", 0, "to_down_locale", q.get("toDownLocale")));
                return;
            }
            case "pre-categories/all-themes":
                ok(ex, map("theme_list", themeList(themes, null, base)));
                return;
            case "pre-categories/themes":
                ok(ex, map("theme_list", themeList(themes, q.get("categoryKey"), base)));
                return;
            case "pre-resource/theme":
                for (Object t : themeList(themes, null, base)) {
                    if (obj(t).get("key").equals(q.get("themeKey"))) {
                        ok(ex, t);
                        return;
                    }
                }
                error(ex, 404, "no theme " + q.get("themeKey"));
                return;
            case "pre-home/page":
            case "pre-home/theme/page": {
                // One theme row (type 1) per category.
                List<Object> rows = new ArrayList<>();
                for (Object c : list(themes.get("categories"))) {
                    List<Object> items = new ArrayList<>();
                    for (Object t : themeList(themes, (String) obj(c).get("key"), base)) {
                        Map<String, Object> theme = obj(t);
                        items.add(map("key", theme.get("key"), "name", theme.get("name"), "img", theme.get("preview"),
                                "pkg_name", theme.get("pkg_name"), "download_url", theme.get("download_url")));
                    }
                    rows.add(map("type", 1, "key", obj(c).get("key"), "title", obj(c).get("name"), "prefer", 0, "items", items));
                }
                ok(ex, map("name", path, "layout_list", rows));
                return;
            }
            case "pre-resource/emojis":
            case "pre-resource/emoji": {
                List<Object> emojis = new ArrayList<>();
                for (Object o : list(read("emojis.json"))) {
                    Map<String, Object> e = new LinkedHashMap<>(obj(o));
                    e.put("icon", base + "/files/" + e.get("icon"));
                    e.put("preview", e.get("icon"));
                    e.put("download_url", base + "/packs/emojis/" + e.get("key") + ".7z");
                    if (path.endsWith("emojis") || e.get("key").equals(q.get("emojiKey"))) {
                        emojis.add(e);
                    }
                }
                if (path.endsWith("emojis")) {
                    ok(ex, map("emoji_list", emojis));
                } else if (emojis.isEmpty()) {
                    error(ex, 404, "no emoji pack " + q.get("emojiKey"));
                } else {
                    ok(ex, emojis.get(0));
                }
                return;
            }
            case "search":
            case "trending":
                gifs(ex, path.equals("search") ? q.get("q") : null, q, base);
                return;
            case "categories": {
                // One category per tag, shown with the first GIF that carries it.
                Map<String, Object> tags = new LinkedHashMap<>();
                for (Object o : list(read("gifs.json"))) {
                    for (Object tag : list(obj(o).get("tags"))) {
                        if (!tags.containsKey(tag)) {
                            tags.put((String) tag, map("searchterm", tag, "name", "#" + tag,
                                    "path", "/search?q=" + tag, "image", base + "/files/" + obj(o).get("file")));
                        }
                    }
                }
                send(ex, 200, map("locale", q.get("locale"), "tags", new ArrayList<>(tags.values())));
                return;
            }
            default:
                error(ex, 404, "no such endpoint " + path);
        }
    }

    /** The themes of a category (all for null), with the image and pack URLs filled in. */
    private List<Object> themeList(Map<String, Object> themes, String category, String base) {
        List<Object> keys = null;
        for (Object c : list(themes.get("categories"))) {
            if (obj(c).get("key").equals(category)) {
                keys = list(obj(c).get("themes"));
            }
        }
        List<Object> result = new ArrayList<>();
        for (Object o : list(themes.get("themes"))) {
            Map<String, Object> t = new LinkedHashMap<>(obj(o));
            if (category == null || keys != null && keys.contains(t.get("key"))) {
                String image = base + "/files/" + t.remove("image");
                t.put("icon", image);
                t.put("preview", image);
                t.put("image", image);
                t.put("download_url", base + "/packs/themes/" + t.get("key") + ".7z");
                result.add(t);
            }
        }
        return result;
    }

    /** Tenor-style page of the GIFs having a tag among the words of query (all for null). */
    private void gifs(HttpExchange ex, String query, Map<String, String> q, String base) throws IOException {
        List<String> words = query == null ? null : Arrays.asList(query.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        List<Object> matches = new ArrayList<>();
        for (Object o : list(read("gifs.json"))) {
            Map<String, Object> g = obj(o);
            boolean match = words == null;
            for (Object tag : list(g.get("tags"))) {
                match |= words != null && words.contains(tag);
            }
            if (match) {
                String url = base + "/files/" + g.get("file");
                Map<String, Object> media = map("url", url, "preview", url, "size", new File(data, "files/" + g.get("file")).length(),
                        "dims", Arrays.asList(1, 1));
                String mp4Url = base + "/files/" + g.get("mp4");
                Map<String, Object> mp4 = map("url", mp4Url, "preview", url, "size", new File(data, "files/" + g.get("mp4")).length(),
                        "dims", Arrays.asList(16, 16), "duration", 1);
                matches.add(map("id", g.get("id"), "title", g.get("title"), "url", url, "itemurl", url, "itemUrl", url,
                        "media", Arrays.asList(map("gif", media, "tinygif", media, "mp4", mp4, "tinymp4", mp4))));
            }
        }
        int pos = q.containsKey("pos") ? Integer.parseInt(q.get("pos")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : matches.size();
        int end = Math.min(matches.size(), pos + limit);
        List<Object> page = pos < end ? matches.subList(pos, end) : new ArrayList<>();
        send(ex, 200, map("weburl", base + "/search?q=" + query, "results", page, "next", String.valueOf(end < matches.size() ? end : 0)));
    }

    // ---------------------------------------------------------------- MiscApi

    private void misc(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        switch (path) {
            case "user/dict/save": {
                String account = q.get("account");
                String dict = q.get("dict");
                if (isEmpty(account) || isEmpty(dict)) {
                    ok(ex, map("result", 0));
                    return;
                }
                File file = userDictFile(account);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), dict.getBytes(StandardCharsets.UTF_8));
                ok(ex, map("result", 1));
                return;
            }
            case "user/dict/fetch": {
                File file = userDictFile(String.valueOf(q.get("account")));
                ok(ex, file.isFile() ? map("dict", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null);
                return;
            }
            case "weather/currentconditions": {
                ok(ex, weather(q));
                return;
            }
            case "keyboard/upgrade": {
                Map<String, Object> latest = obj(read("version.json"));
                int latestCode = ((Number) latest.get("versionCode")).intValue();
                boolean newer = latest.get("package").equals(q.get("package")) && Integer.parseInt(q.get("version")) < latestCode;
                ok(ex, map("hasNew", newer ? 1 : 0, "versionCode", latestCode, "versionName", latest.get("versionName"),
                        "releaseNote", latest.get("releaseNote"), "url", base + "/files/" + latest.get("file")));
                return;
            }
            case "token": {
                Object secret = obj(read("clients.json")).get(q.get("client_id"));
                if (secret == null || !secret.equals(q.get("client_secret")) || isEmpty(q.get("deviceid"))) {
                    error(ex, 401, "invalid client or device");
                    return;
                }
                ok(ex, map("result", 1));
                return;
            }
            case "cg": {
                // The config of the country and channel sent, else of the country, else the default.
                Map<String, Object> configs = obj(read("strategy.json"));
                String country = String.valueOf(q.get("country")).toUpperCase(Locale.ROOT);
                Object config = configs.get(country + "/" + q.get("channel"));
                if (config == null) config = configs.get(country);
                ok(ex, config != null ? config : configs.get("default"));
                return;
            }
            default:
                error(ex, 404, "no such endpoint " + path);
        }
    }

    /** The place nearest to the coordinates sent, else the one of the language's country, else the first. */
    private Map<String, Object> weather(Map<String, String> q) throws IOException {
        List<Object> places = list(read("weather.json"));
        Map<String, Object> best = obj(places.get(0));
        double bestDistance = Double.MAX_VALUE;
        String language = String.valueOf(q.get("language"));
        String country = language.contains("-") ? language.substring(language.indexOf('-') + 1).toUpperCase(Locale.ROOT) : "";
        for (Object o : places) {
            Map<String, Object> p = obj(o);
            if (q.containsKey("latitude")) {
                double dLat = Double.parseDouble(q.get("latitude")) - ((Number) p.get("latitude")).doubleValue();
                double dLon = Double.parseDouble(q.get("longitude")) - ((Number) p.get("longitude")).doubleValue();
                if (dLat * dLat + dLon * dLon < bestDistance) {
                    bestDistance = dLat * dLat + dLon * dLon;
                    best = p;
                }
            } else if (country.equals(p.get("country"))) {
                best = p;
            }
        }
        return map("dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()),
                "weatherIcon", best.get("weatherIcon"), "iconPhrase", best.get("iconPhrase"),
                "temperature", best.get("temperature"), "wind", best.get("wind"));
    }

    private File userDictFile(String account) {
        StringBuilder name = new StringBuilder();
        for (byte b : account.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(store, "userdict/" + name + ".txt");
    }

    // ---------------------------------------------------------------- files and packs

    /**
     * A 7z archive of the folder data/KIND/KEY: a theme pack holds the folder KEY/ (the theme
     * download service takes the pack's folder), an emoji pack its files at the top (the TTF
     * emoji download service reads the font and the preview there).
     */
    private File pack(String kind, String key) throws IOException {
        File dir = new File(data, kind + "/" + new File(key).getName());
        File archive = new File(store, "packs/" + kind + "/" + dir.getName() + ".7z");
        File[] files = dir.listFiles();
        if (files == null) {
            return archive;
        }
        archive.getParentFile().mkdirs();
        String prefix = kind.equals("emojis") ? "" : dir.getName() + "/";
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            if (!prefix.isEmpty()) {
                out.putArchiveEntry(out.createArchiveEntry(dir, dir.getName()));
                out.closeArchiveEntry();
            }
            for (File f : files) {
                out.putArchiveEntry(out.createArchiveEntry(f, prefix + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeArchiveEntry();
            }
        }
        return archive;
    }

    /**
     * A dictionary file of the data folder; a ".model" name is the prediction model (engine type
     * 9) made from the table of the same name ending ".txt".
     */
    private File dictFile(String name) throws IOException {
        return name.endsWith(".model") ? model(name) : new File(data, "dicts/" + name);
    }

    /**
     * The prediction model RnnModelFileLoader reads, made from a table of "previous TAB next TAB
     * score" lines ("-" as previous: no word before): a header (version 3, then five sections: id,
     * length 32, offset, size, MD5 of the section, of its first 1K, middle 2K and last 1K when
     * longer than 4K) and the sections: the letters, the previous words and the next words as
     * "word##index" lines, the next-word table the predictor reads ("previous next score" by index,
     * -1 for none) and the key-correction part.
     */
    private File model(String name) throws IOException {
        List<String> letters = new ArrayList<>();
        List<String> in = new ArrayList<>();
        List<String> out = new ArrayList<>();
        StringBuilder lm = new StringBuilder();
        File table = new File(data, "dicts/" + name.replace(".model", ".txt"));
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.split("\t");
            if (p.length != 3) {
                continue;
            }
            if (!p[0].equals("-") && !in.contains(p[0])) {
                in.add(p[0]);
            }
            if (!out.contains(p[1])) {
                out.add(p[1]);
            }
            for (String letter : p[1].split("")) {
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
            lm.append(in.indexOf(p[0])).append(' ').append(out.indexOf(p[1])).append(' ').append(p[2]).append('\n');
        }
        byte[][] sections = {indexed(letters), indexed(in), indexed(out),
                lm.toString().getBytes(StandardCharsets.UTF_8), "kc".getBytes(StandardCharsets.UTF_8)};
        File file = new File(store, "dicts/" + name);
        file.getParentFile().mkdirs();
        try (java.io.DataOutputStream o = new java.io.DataOutputStream(new java.io.FileOutputStream(file))) {
            o.writeInt(3);
            o.writeInt(sections.length);
            long offset = 8 + 40 * sections.length;
            for (int i = 0; i < sections.length; i++) {
                o.writeInt(i + 1);
                o.writeInt(32);
                o.writeLong(offset);
                o.writeLong(sections[i].length);
                o.write(digest(sections[i]));
                offset += sections[i].length;
            }
            for (byte[] section : sections) {
                o.write(section);
            }
        }
        return file;
    }

    private static byte[] indexed(List<String> words) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            lines.append(words.get(i)).append("##").append(i).append('\n');
        }
        return lines.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] digest(byte[] section) throws IOException {
        byte[] sample = section;
        if (section.length > 4096) {
            sample = new byte[4096];
            System.arraycopy(section, 0, sample, 0, 1024);
            System.arraycopy(section, (section.length - 4096) / 2 + 1024, sample, 1024, 2048);
            System.arraycopy(section, section.length - 1024, sample, 3072, 1024);
        }
        try {
            return MessageDigest.getInstance("MD5").digest(sample);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (!file.isFile()) {
            error(ex, 404, "no file " + file.getName());
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- JSON and HTTP helpers

    private void ok(HttpExchange ex, Object data) throws IOException {
        send(ex, 200, map("errorCode", 0, "errorMsg", "ok", "data", data));
    }

    private void error(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, map("errorCode", status, "errorMsg", message));
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator g = JSON.createGenerator(out)) {
            write(g, body);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.size());
        ex.getResponseBody().write(out.toByteArray());
    }

    private Object read(String name) throws IOException {
        try (JsonParser p = JSON.createParser(new File(data, name))) {
            p.nextToken();
            return parse(p);
        }
    }

    private static Object parse(JsonParser p) throws IOException {
        JsonToken t = p.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            Map<String, Object> m = new LinkedHashMap<>();
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String key = p.getCurrentName();
                p.nextToken();
                m.put(key, parse(p));
            }
            return m;
        } else if (t == JsonToken.START_ARRAY) {
            List<Object> l = new ArrayList<>();
            while (p.nextToken() != JsonToken.END_ARRAY) {
                l.add(parse(p));
            }
            return l;
        } else if (t == JsonToken.VALUE_STRING) {
            return p.getText();
        } else if (t.isNumeric()) {
            return p.getNumberValue();
        } else if (t.isBoolean()) {
            return p.getBooleanValue();
        }
        return null;
    }

    private static void write(JsonGenerator g, Object o) throws IOException {
        if (o instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                g.writeFieldName(String.valueOf(e.getKey()));
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (o instanceof List) {
            g.writeStartArray();
            for (Object item : (List<?>) o) {
                write(g, item);
            }
            g.writeEndArray();
        } else if (o instanceof Number) {
            g.writeNumber(o.toString());
        } else if (o instanceof Boolean) {
            g.writeBoolean((Boolean) o);
        } else if (o == null) {
            g.writeNull();
        } else {
            g.writeString(o.toString());
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
