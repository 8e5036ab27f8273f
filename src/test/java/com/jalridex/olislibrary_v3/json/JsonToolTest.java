/*
 * Checks the static JSON HTTP helpers against a local JDK HttpServer that is started before each
 * test and stopped after it. The server answers /echo with a JSON object that holds code 200 and
 * the raw request body; any other path has no handler and gets a 404. Each test sends a request
 * and then polls, running main-looper tasks between checks, until a listener reports.
 */
package com.jalridex.olislibrary_v3.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JsonToolTest
{
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body goes into the JSON string unescaped, so the echo is valid JSON only for
            // bodies without quotes or backslashes; the form body "q=news" meets this.
            byte[] answer = ("{\"code\":200,\"got\":\"" + body + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns without failing,
        // and the assertion that follows fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postHandsTheJsonAnswerToTheListenerAndAFailureToTheOther() throws Exception
    {
        RequestParams params = new RequestParams();
        params.put("q", "news");
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        JsonTool.Post(base + "/echo", params, answer::set);
        waitFor(() -> answer.get() != null);
        assertEquals(200, answer.get().getInt("code"));
        assertEquals("q=news", answer.get().getString("got"));

        AtomicBoolean failed = new AtomicBoolean();
        // The cast gives the lambda its target type, which selects the Post overload that takes
        // both a success listener and a failure listener.
        JsonTool.Post(base + "/missing", params, (JsonTool.OnJsonSuccessListener) msg -> { }, () -> failed.set(true));
        waitFor(failed::get);
        assertTrue(failed.get());
    }

    @Test
    public void aFailedGetWithParamsReachesTheCallersHandler() throws Exception
    {
        AtomicBoolean failed = new AtomicBoolean();
        JsonTool.Get(base + "/missing", new RequestParams("page", "2"), new AsyncHttpResponseHandler()
        {
            public void onSuccess(int statusCode, Header[] headers, byte[] body) { }

            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error)
            {
                // Only a 404 sets the flag, so a failure from any other cause leaves the test
                // failing.
                failed.set(statusCode == 404);
            }
        });
        waitFor(failed::get);
        assertTrue(failed.get());
    }
}
