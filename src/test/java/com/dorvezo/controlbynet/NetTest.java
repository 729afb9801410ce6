/*
 * Runs the app's HTTP client against a JDK HttpServer on a free loopback port. Its handler records
 * each request body and the three timeout headers, sleeps for delay, and replies with the status
 * and text the test sets in its fields. Tests send raw okhttp calls through the app's Retrofit
 * call factory. They also send ApiService calls built on the same Retrofit, rebased to the local
 * server. A server is started before each test and stopped after it.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.ApiService;
import com.dorvezo.controlbynet.net.MyCallBack;
import com.dorvezo.controlbynet.net.OurServerException;
import com.dorvezo.controlbynet.net.RetrofitInstance;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/** The app's HTTP client (both interceptors) against a local server whose replies the test sets. */
public class NetTest extends AppTest {
    private HttpServer server;
    /**
     * Concurrent lists and volatile fields, because the handler runs on the server's threads while
     * the test thread writes and reads them.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> timeoutHeaders = new CopyOnWriteArrayList<>();
    private volatile int status;
    private volatile String reply;
    private volatile long delay;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The three values are concatenated, so an absent header appears as the text null.
            timeoutHeaders.add(ex.getRequestHeaders().getFirst("READ_TIMEOUT") + ex.getRequestHeaders().getFirst("CONNECT_TIMEOUT")
                    + ex.getRequestHeaders().getFirst("WRITE_TIMEOUT"));
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body for an empty reply; otherwise the body has a fixed
            // length.
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The request as the server unwraps it from {"data": "..."}. */
    private JsonObject data(int i) {
        JsonObject wrapped = json(bodies.get(i));
        // The sent body must hold exactly one member, data, whose string value is the request as
        // JSON.
        assertEquals(1, wrapped.size());
        return json(wrapped.get("data").getAsString());
    }

    private Call call(Request.Builder request) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cloudapp/x";
        return RetrofitInstance.getRetrofit().callFactory().newCall(request.url(url).build());
    }

    private String reply(int status, String reply) throws IOException {
        this.status = status;
        this.reply = reply;
        // Returns the body text the client hands back after its reply checks.
        return call(new Request.Builder().get()).execute().body().string();
    }

    @Test
    public void requestsAreWrappedWithTheTokenAndTimeoutHeadersApplyThenGo() throws IOException {
        SharedPreUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD, "t1", 10, "C100", "c", "");
        status = 200;
        reply = "{\"header\":{\"code\":\"000000\"}}";
        call(new Request.Builder().post(new FormBody.Builder().add("a", "1").add("b", "x y").build())).execute();
        call(new Request.Builder().get()).execute();
        // Form fields become JSON strings in body, decoded from form encoding, so b arrives as "x
        // y", next to the saved token t1.
        assertEquals(json("{'header':{'token':'t1'},'body':{'a':'1','b':'x y'}}"), data(0));
        // A GET with no fields still gets an empty body object.
        assertEquals(json("{'header':{'token':'t1'},'body':{}}"), data(1));

        // The server now sleeps 600 ms, well past the 200 ms read timeout requested below.
        delay = 600;
        try {
            call(new Request.Builder().get().header("READ_TIMEOUT", "200").header("CONNECT_TIMEOUT", "5000")
                    .header("WRITE_TIMEOUT", "5000")).execute();
            fail("the 200 ms read timeout was not applied");
        } catch (SocketTimeoutException expected) {
        }
        // The timed-out request still reached the server, so it is the third record; nullnullnull
        // shows that none of the three headers was sent on.
        assertTrue(settle(() -> timeoutHeaders.size() == 3, 3000));
        assertEquals("nullnullnull", timeoutHeaders.get(2));
    }

    /** Queued calls: a reply reaches MyCallBack's onResult, an error status too, a malformed one onFailure. */
    @Test
    public void queuedRepliesReachTheirCallbacks() {
        ApiService api = RetrofitInstance.getRetrofit().newBuilder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build().create(ApiService.class);
        List<Object> results = new CopyOnWriteArrayList<>();
        MyCallBack<BaseBean> callBack = new MyCallBack<BaseBean>() {
            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                results.add(t);
            }

            @Override
            public void onResult(int code, String msg, String body) {
                results.add(code + " " + msg + " " + body);
            }
        };
        String[] replies = {"{\"header\":{\"code\":\"000006\",\"msg\":\"未登录\"}}", "oops", "<html>"};
        for (int i = 0; i < replies.length; i++) {
            int n = i + 1;
            // Only the second reply gets status 500.
            status = i == 1 ? 500 : 200;
            reply = replies[i];
            api.quit().enqueue(callBack);
            // Waiting for each callback before the next enqueue keeps the results in reply order.
            assertTrue(settle(() -> results.size() == n));
        }
        // Header code 000006 is parsed to the int 6, and body is null because the reply had none.
        assertEquals("6 未登录 null", results.get(0));
        // The 500 reply reaches onResult with the status, its reason text and an empty body; oops
        // does not appear.
        assertEquals("500 Internal Server Error ", results.get(1));
        // The HTML reply reaches onFailure as an OurServerException with code -5.
        assertEquals(-5, ((OurServerException) results.get(2)).code);
    }

    @Test
    public void repliesAreCheckedForStatusAndHeader() throws IOException {
        // A 404 is turned into a JSON reply with code 404, msg Not Found and an empty token.
        JsonObject notFound = json(reply(404, "Not Found")).getAsJsonObject("header");
        assertEquals("404", notFound.get("code").getAsString());
        assertEquals("Not Found", notFound.get("msg").getAsString());
        assertEquals("", notFound.get("token").getAsString());
        // A 500 with an empty body yields an empty string, not a built header.
        assertEquals("", reply(500, ""));
        assertEquals("{\"header\":{\"code\":\"000000\"},\"body\":[1]}", reply(200, "{\"header\":{\"code\":\"000000\"},\"body\":[1]}"));
        // A reply without a header, or one that is not JSON, throws OurServerException with code
        // -5 and the data-format message.
        for (String bad : new String[]{"{\"body\":[1]}", "<html>"}) {
            try {
                reply(200, bad);
                fail(bad);
            } catch (OurServerException e) {
                assertEquals(-5, e.code);
                assertEquals("数据格式错误，请稍后再试", e.message);
            }
        }
    }
}
