/*
 * Checks that HttpUtils keeps the jwt field of a response and sends it as a Bearer Authorization
 * header on a later request. It uses a local HttpServer that records each request's header and
 * always answers with the same jwt.
 */
package test.linksprite.com.linknode.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.linksprite.com.linknode.CloudTestBase.Reply;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void aJwtInAResponseAuthorizesTheNextRequests() throws Exception {
        // The handler runs on the server's thread while the test thread reads the list, hence a
        // thread-safe list.
        final List<String> authorizations = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
                byte[] body = "{\"jwt\":\"token-1\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            Reply login = new Reply();
            // The first request goes out before any jwt has been seen; only its reply sets the
            // token.
            HttpUtils.newInstance(context).httpGet(context, url + "/login", login);
            login.await();
            Reply later = new Reply();
            // A second HttpUtils instance is used, so the token must outlive the instance that
            // received it.
            HttpUtils.newInstance(context).httpPost(context, new org.json.JSONObject(), url + "/later", later);
            later.await();
            // Index 1 is the POST, the second request the server saw.
            assertEquals("Bearer token-1", authorizations.get(1));
        } finally {
            server.stop(0);
        }
    }
}
