/*
 * Base class for the Robolectric tests. Before each test it clears FileProvider's cached roots and
 * starts an HTTP server on a free loopback port. It publishes the server's origin in the
 * nohttp.origin system property, records every request and answers from responses. After each test
 * it stops the server, clears the property and dismisses TopWindowUtils. The helpers launch
 * activities and pump the main looper. They reach Cordova's appView by reflection to read loaded
 * URLs and to call MyPlugin directly.
 */
package com.ah12301.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's activities as Android would, with a local server that stands for the app's
 * server: each request is kept as "METHOD /path parameters", and a path answers what
 * responses holds for it (404 when nothing).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A copy-on-write list, because the server's handler thread adds entries while the test thread
     * reads them.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by path only; the query string plays no part in choosing the answer.
     */
    protected final Map<String, byte[]> responses = new ConcurrentHashMap<>();
    protected Application app;
    protected String origin;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots across tests, while each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For a GET the query is recorded; otherwise the body is. A request with a query
            // string records its query and not its body.
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // For example "POST /api/app/use/log shopType=ah&deviceName=…", after URL-decoding.
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + URLDecoder.decode(query != null ? query : body, StandardCharsets.UTF_8));
            byte[] reply = responses.get(path);
            // A length of -1 sends no body, which fits a 404 with nothing to write.
            exchange.sendResponseHeaders(reply != null ? 200 : 404, reply != null ? reply.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) {
                    out.write(reply);
                }
            }
        });
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("nohttp.origin", origin);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("nohttp.origin");
        TopWindowUtils.dismiss();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, including those that worker threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wall clock: Robolectric's System.currentTimeMillis is its own, and stands still. */
    protected static long realMillis() {
        return Instant.now().toEpochMilli();
    }

    /** Runs the main looper, where the app's workers hand their results, until condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows 10 s of real time. Each 20 ms sleep lets worker threads progress, and idle then
        // delivers what they posted.
        long end = realMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", realMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static <T extends CordovaActivity> T launch(Class<T> activity, Intent intent) {
        // setup drives the activity through create, start and resume; idle then runs what startup
        // posted.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    protected MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    protected Intent nextStarted() {
        // Removes and returns the next intent recorded by startActivity, or null when there is
        // none.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static CordovaWebView appView(CordovaActivity activity) {
        try {
            // appView is not public on CordovaActivity, so it is read by reflection.
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The system web view that the X5 view falls back to without the X5 core. */
    protected static android.webkit.WebView webView(CordovaActivity activity) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) appView(activity).getView()).getView();
    }

    protected static String loadedUrl(CordovaActivity activity) {
        // Includes javascript: URLs, which the tests use to see calls into the page.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Calls MyPlugin, as Cordova's PluginManager made it from config.xml, and returns its answer. */
    protected static PluginResult exec(CordovaActivity activity, String action, Object... args) throws Exception {
        CordovaWebView view = appView(activity);
        PluginResult[] result = new PluginResult[1];
        // The arguments are wrapped in a JSONArray, as the page's bridge would send them. The
        // overridden sendPluginResult keeps the plugin's answer instead of sending it to the web
        // view, and only the last answer stays.
        view.getPluginManager().getPlugin("MyPlugin").execute(action, new JSONArray(args), new CallbackContext("test", view) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result[0] = pluginResult;
            }
        });
        // Runs work the action posted to the main thread; the result is null when the plugin has
        // not answered by then.
        idle();
        return result[0];
    }

    /** The first TextView under root whose text contains text, or null. */
    protected static TextView findText(View root, String text) {
        // Depth first, the parent before its children; a text only has to contain the argument,
        // not equal it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
