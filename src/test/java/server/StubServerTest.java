package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in's search and storage rules, over plain HTTP. */
public class StubServerTest {

    private static final int PORT = Integer.getInteger("stub.port", 18080) + 1;
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return c.getResponseCode() + " " + body.toString("UTF-8");
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void searchReturnsTheGifsWhoseTagsMatch() throws IOException {
        String tags = "/youlai-admin/srf_bq_tags/";
        assertEquals(3, count(call(tags + "search?key=k&q=happy", null), "\"tinygif\""));
        assertEquals(1, count(call(tags + "search?key=k&q=dog", null), "\"tinygif\""));
        assertEquals(0, count(call(tags + "search?key=k&q=nothing", null), "\"tinygif\""));
        String night = call(tags + "pre-categories/themes?categoryKey=dark&channel=test", null);
        assertTrue(night.contains("\"key\":\"night\"") && !night.contains("\"key\":\"pink\""));
    }

    @Test
    public void savedDictionaryIsFetchedAndUpgradeComparesTheVersion() throws IOException {
        String misc = "/youlai-auth/oauth/";
        assertTrue(call(misc + "user/dict/save", "account=bob&dict=H4sIAAAA").contains("{\"result\":1}"));
        assertTrue(call(misc + "user/dict/fetch?account=bob", null).contains("{\"dict\":\"H4sIAAAA\"}"));
        assertFalse(call(misc + "user/dict/fetch?account=nobody", null).contains("dict"));
        assertTrue(call(misc + "keyboard/upgrade?package=com.mm.vict.inputmethod&version=1003", null).contains("\"hasNew\":0"));
        assertTrue(call(misc + "token?client_id=YOUR_CLIENT_ID&client_secret=wrong&deviceid=d", "").startsWith("401"));
        assertTrue(call("/packs/themes/pink.7z", null).startsWith("200 7z"));
    }
}
