/*
 * Starts a JDK HttpServer on a free loopback port before each test; the server echoes the request
 * method and body inside a small HTML page with status 201. The tests then check what the web call
 * tag returns to a TML page. One test posts form data and reads back the body and the status code;
 * the other stops the server first and expects the call to fail.
 */
package com.ixrevex.sal.tag;

import static com.ixrevex.sal.SalTestFramework.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A web call from a TML page to an HTTP server the test starts on 127.0.0.1.
 */
class WebCallActionTest {

    private HttpServer server;

    private String url;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 picks a free port, which is read back when url is built; a backlog of 0 leaves
        // the system default in place.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final byte[] response = ("<html><head></head>" + exchange.getRequestMethod() + " " + body + "</html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The page expects to print this 201 after the body.
            exchange.sendResponseHeaders(201, response.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        });
        server.start();
        // Every path is served by the single context at /, so /echo needs no handler of its own.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void postsAndReadsTheResponse() throws Exception {
        // The expected output shows the base tag from RESPONSEBASEHREF inserted into the empty
        // head, the form body a=1 sent by POST, and the stored status code printed after a space.
        assertEquals("<html><head><base href=\"http://x/\"></head>POST a=1</html> 201",
                page("<@SAL:WEBCALLACTION \"" + url + "\" REQUESTMETHOD=\"FORM\" REQUESTPOSTARGSTRING=\"a=1\""
                        + " RESPONSEBASEHREF=\"http://x/\" RESPONSESTATUSCODE=\"request$code\"> @@request$code"));
    }

    @Test
    void unreachableServerEndsThePage() {
        // Stopping the server first leaves nothing listening on the port, so the call cannot
        // connect.
        server.stop(0);
        assertThrows(RuntimeException.class, () -> page("<@SAL:WEBCALLACTION \"" + url + "\" REQUESTTIMEOUT=\"5\">"));
    }
}
