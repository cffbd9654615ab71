/*
 * Runs HttpHelper against a loopback HttpServer. Its /echo context answers with the method, raw
 * query, X-Test header, Content-Type and body joined by '|', and /fail always answers 500. Each
 * test waits until its Result records the looper of whichever callback ran.
 */
package com.welvaren.utils.http;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.game.GameHarness;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** HttpHelper against a loopback server that echoes each request. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // An absent query or header prints as null and an empty body as nothing, so a bare
                // GET echoes as GET|null|null|null|.
                String text = ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
                        + ex.getRequestHeaders().getFirst("X-Test") + "|" + type + "|" + new String(read(ex.getRequestBody()), "UTF-8");
                reply(ex, 200, text);
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                reply(ex, 500, "broken");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsInQueryAndAnswersOnMainThread() throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(base + "/echo").method(HttpRequest.HttpMethod.GET)
                .addParam("a", "1").addParam("b", "x y").addHeader("X-Test", "h").build();
        Result r = run(HttpHelper.getInstance(), request);
        assertNotNull(r.response);
        assertTrue(r.response.isSuccess());
        // The space in x y reaches the server as +. A GET carries no Content-Type and an empty
        // body, and the callback runs on the main looper.
        assertEquals("GET|a=1&b=x+y|h|null|", r.response.getBody());
        assertSame(Looper.getMainLooper(), r.looper);
    }

    @Test
    public void formPostCarriesCommonParamsUnlessTurnedOff() throws Exception {
        GameHarness.start().init();
        HttpRequest request = new HttpRequest.Builder().url(base + "/echo").method(HttpRequest.HttpMethod.POST)
                .addParam("os", "mine").addParam("c", "&=").build();
        String body = run(HttpHelper.getInstance(5), request).response.getBody();
        // The caller's os=mine is kept with no common os=android beside it, while
        // deviceType=android comes from the common set. The caller's c goes last, with & and =
        // percent-encoded as c=%26%3D.
        assertTrue(body, body.contains("os=mine") && !body.contains("os=android") && body.contains("deviceType=android")
                && body.endsWith("c=%26%3D"));

        HttpRequest plain = new HttpRequest.Builder().url(base + "/echo").method(HttpRequest.HttpMethod.POST)
                .withCommonParams(false).addParam("a", "1").build();
        // With common parameters off, the body is only a=1, sent as form-urlencoded UTF-8. The
        // null before it is the absent X-Test header.
        assertTrue(run(HttpHelper.getInstance(), plain).response.getBody().endsWith("|null|application/x-www-form-urlencoded; charset=UTF-8|a=1"));
    }

    @Test
    public void requestsWithTheirOwnCallbackUploadAndDownload() throws Exception {
        final Result upload = new Result();
        // addFile gives the upload its URL, its bytes and its own callback, which is why
        // sendRequest is called without one.
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
                .addParam("use_type", "1")
                .addFile("input_upload_file", base + "/echo", new byte[]{'P', 'N', 'G'}, upload).build();
        HttpHelper.getInstance().sendRequest(request);
        await(upload);
        String body = upload.response.getBody();
        // Each field becomes a part named after it. The file part uses the field name as its
        // filename and has an octet-stream type.
        assertTrue(body, body.contains("multipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"use_type\"\r\n\r\n1\r\n"));
        assertTrue(body, body.contains("name=\"input_upload_file\"; filename=\"input_upload_file\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nPNG\r\n--"));

        File dir = Files.createTempDirectory("dl").toFile();
        Result download = new Result();
        // setAsync(false) makes sendRequest return only after the download, so no wait is needed.
        // The response body is the saved path: dir plus img.
        HttpRequest get = new HttpRequest.Builder().method(HttpRequest.HttpMethod.GET).setAsync(false)
                .download(base + "/echo", dir.getPath() + "/", "img", download).build();
        HttpHelper.getInstance().sendRequest(get);
        File saved = new File(dir, "img");
        assertEquals(saved.getPath(), download.response.getBody());
        assertEquals("GET|null|null|null|", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void httpErrorAndRefusedConnectionReachOnFailureWithTheirCode() throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(base + "/fail").build();
        Result r = run(HttpHelper.getInstance(), request);
        // A 500 goes to onFailure with the status as the code and the body as the message. execute
        // without a callback throws that HttpError instead.
        assertEquals(500, r.error.getCode());
        assertEquals("broken", r.error.getMessage());
        try {
            HttpHelper.getInstance().execute(request);
            fail();
        } catch (HttpError e) {
            assertEquals(500, e.getCode());
        }

        // Binding port 0 and then closing the socket leaves a port with nothing listening. The
        // request fails as CODE_NETWORK with a non-empty message.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        r = run(HttpHelper.getInstance(), new HttpRequest.Builder().url("http://127.0.0.1:" + port + "/x").build());
        assertEquals(HttpError.CODE_NETWORK, r.error.getCode());
        assertFalse(r.error.getMessage().isEmpty());
    }

    @Test
    public void aTagCancelledBeforeDoesNotCancelALaterRequest() throws Exception {
        // Cancelling a tag before any request carries it must not stick, so the later request with
        // that tag still succeeds.
        HttpHelper.getInstance().cancel("page", null);
        HttpRequest request = new HttpRequest.Builder().url(base + "/echo").build();
        request.setTag("page");
        assertTrue(run(HttpHelper.getInstance(), request).response.isSuccess());
    }

    private static Result run(HttpHelper helper, HttpRequest request) throws Exception {
        Result r = new Result();
        helper.execute(request, r);
        await(r);
        return r;
    }

    private static void await(Result r) throws Exception {
        // Both callbacks set looper after storing their value, so a non-null looper means the
        // response or error is already in place.
        GameHarness.until(() -> r.looper != null);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The exact byte length is sent as the Content-Length before the body is written. Closing
        // the stream ends the exchange.
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /**
     * The fields are volatile, so a value written on the callback's thread is visible to the
     * waiting test.
     */
    private static class Result extends HttpCallback {
        volatile HttpResponse2 response;
        volatile HttpError error;
        volatile Looper looper;

        @Override
        public void onSuccess(HttpResponse2 response) {
            this.response = response;
            looper = Looper.myLooper();
        }

        @Override
        public void onFailure(HttpError error) {
            this.error = error;
            looper = Looper.myLooper();
        }
    }
}
