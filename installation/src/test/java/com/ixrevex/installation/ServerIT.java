/*
 * Starts the installation's server as a separate JVM and drives its public, config and cli
 * connectors over HTTP. Before launch, startServer copies the PostgreSQL driver jar into a shared
 * lib directory. It then polls the server until it is ready, and stopServer later deletes that
 * jar. The get, cli and send helpers all share one HttpClient and reach the ports that freePort
 * chose when the class was initialised. The 503 test carries Order(Integer.MAX_VALUE), which makes
 * it run after the unannotated tests, because the bundle it stops stays stopped for the rest of
 * the run.
 */
package com.ixrevex.installation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts the installation's server (target/server, laid out in the package phase before these
 * tests run) as its own process on free ports, and talks to its three connectors over HTTP.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerIT {

    @BeforeAll
    static void startServer() throws Exception {
        // new File throws NullPointerException if the installation.server system property is
        // unset.
        final File home = new File(System.getProperty("installation.server"));
        // a JDBC driver in the second lib directory (../shared/lib), after an empty first one (lib)
        new File(home, "lib").mkdirs();
        // Kept in a static field so stopServer can delete the copied jar.
        sharedLib = new File(home.getParentFile(), "shared/lib");
        sharedLib.mkdirs();
        // Copies whichever jar the test classpath loaded the driver class from. REPLACE_EXISTING
        // lets a jar left by an interrupted earlier run be overwritten instead of failing the
        // copy.
        Files.copy(Path.of(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                sharedLib.toPath().resolve("postgresql.jar"), StandardCopyOption.REPLACE_EXISTING);
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dixrevex.public.port=" + PUBLIC_PORT, "-Dixrevex.config.port=" + CONFIG_PORT, "-Dixrevex.cli.port=" + CLI_PORT,
                "-Dixrevex.homeDirectoryPath=" + home, "-cp", "launcher/*", "com.ixrevex.server.Server")
                .directory(home).redirectErrorStream(true).redirectOutput(new File(home.getParentFile(), "server-it.log")).start();
        // ready once the page and the command-line runner answer (503 until the core bundles are active)
        for (int i = 0; ; i++) {
            try {
                // Both must answer 200: the page shows the web side is up, and the CALC shows the
                // command-line runner works.
                if (get(PUBLIC_PORT, "/index.tml").statusCode() == 200 && cli("<@CALC 1+2>").statusCode() == 200) {
                    break;
                }
            } catch (final IOException e) {
                // not listening yet
            }
            // Checked after each attempt, so i runs 0 to 240. That gives 241 tries with 240 sleeps
            // of 250 ms, about 60 seconds. It gives up at once if the process has already exited.
            if (i == 240 || !server.isAlive()) {
                throw new IllegalStateException("the server did not start, see target/server-it.log");
            }
            Thread.sleep(250);
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        // the server's shutdown hook stops the framework
        server.destroy();
        // destroy asks for normal termination so the shutdown hook can run. The process is killed
        // only if it is still alive after 30 seconds.
        if (!server.waitFor(30, TimeUnit.SECONDS)) {
            server.destroyForcibly();
        }
        // leave the laid-out homes as the build made them
        Files.delete(sharedLib.toPath().resolve("postgresql.jar"));
    }

    @Test
    void tmlPageComesBackRenderedWithItsVariableAndQueryArgument() throws Exception {
        final HttpResponse<String> response = get(PUBLIC_PORT, "/index.tml?name=x");
        assertEquals(200, response.statusCode());
        // The query argument name=x is what fills in "Hello x".
        assertEquals("<html><body>Hello x</body></html>", response.body().trim());
    }

    @Test
    void missingPageGetsTheErrorPageWith404() throws Exception {
        final HttpResponse<String> response = get(PUBLIC_PORT, "/missing.tml");
        assertEquals(404, response.statusCode());
        // The body is passed as the assertion message so a failure shows what came back.
        assertTrue(response.body().contains("FileNotFoundException"), response.body());
    }

    @Test
    void configConnectorSendsRootToConfigTafThatListsAndSetsVariables() throws Exception {
        // Only the path of the Location header is compared, so whether it is absolute or relative
        // does not matter.
        assertEquals("/config.taf", URI.create(get(CONFIG_PORT, "/").headers().firstValue("Location").orElseThrow()).getPath());

        // a request-scope value lasts for this request only, so the installation's configuration stays as it was
        final HttpResponse<String> response = send(CONFIG_PORT, "/config.taf", "application/x-www-form-urlencoded",
                "scope=request&name=thousandsChar&value=%3B&password=");
        assertEquals(200, response.statusCode());
        // %3B in the posted form is the URL encoding of ";", which is the value expected in this
        // row.
        assertTrue(response.body().contains("<tr><td>thousandsChar</td><td>*</td><td>string</td><td>;</td></tr>"), response.body());
        assertTrue(response.body().contains("<tr><td>sessionTimeout</td><td>system, domain</td><td>number</td><td>30</td></tr>"), response.body());
    }

    @Test
    void cliConnectorRunsPostedTml() throws Exception {
        // Each argument becomes its own body line, so "--arg" and "x=2" set x to 2 and the CALC
        // gives 2+1 = 3.
        final HttpResponse<String> response = cli("<@CALC <@ARG x>+1>", "--arg", "x=2");
        assertEquals(200, response.statusCode());
        assertEquals("3", response.body().trim());
    }

    @Test
    void scriptReturningATwoDimensionalArrayGivesATable() throws Exception {
        final HttpResponse<String> response = cli("<@SCRIPT>[['a','b'],['c','d']]</@SCRIPT>");
        assertEquals(200, response.statusCode());
        // The border style is stripped so only the table structure is compared.
        assertEquals("<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>",
                response.body().trim().replace(" style=\"border: 1px solid black;\"", ""));
    }

    @Test
    void jdbcDriverJarInALibDirectoryIsStartedAsABundle() throws Exception {
        // Each bundle prints as "location state;", so the driver's entry ends in "/postgresql.jar
        // ACTIVE;".
        final String bundles = cli("<@FOREACH b <@BUNDLES>>@@b[location] @@b[state];</@FOREACH>").body();
        assertTrue(bundles.contains("/postgresql.jar ACTIVE;"), bundles);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void requestsGet503OnceACoreBundleIsNoLongerActive() throws Exception {
        // [^;]* keeps a match inside one "id=location;" entry. For example,
        // "12=file:/x/ixrevex-taf-1.jar;" captures 12.
        final Matcher taf = Pattern.compile("(\\d+)=[^;]*ixrevex-taf-")
                .matcher(cli("<@FOREACH b <@BUNDLES>>@@b[id]=@@b[location];</@FOREACH>").body());
        assertTrue(taf.find());
        // The server keeps this bundle stopped afterwards, which is why this test is ordered last.
        cli("<@STOPBUNDLE " + taf.group(1) + ">");

        assertEquals(503, get(PUBLIC_PORT, "/index.tml?name=x").statusCode());
    }

    @Test
    void mailSentBySalActionIsReadBackAndDeletedByTheIdItIsListedWith() throws Exception {
        // Port 0 lets GreenMail pick free ports, which are read back through getSmtp and getPop3.
        final GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp"),
            new ServerSetup(0, "127.0.0.1", "pop3")});
        mail.start();
        try {
            mail.setUser("bob@example.com", "bob", "secret");
            // Two messages are sent so that deleting one can be shown to leave the other.
            for (final String subject : new String[] {"First", "Second"}) {
                cli("<@SAL:SENDMAILACTION <@SAL:SENDMAILACTION:EMAIL BODY=\"Hello Bob\" SUBJECT=\"" + subject + "\" TO=\"bob@example.com\""
                        + " FROM=\"ann@example.com\"> SERVER=\"127.0.0.1\" PORT=\"" + mail.getSmtp().getPort() + "\" CLOSESESSION=\"true\">");
            }
            final String pop3 = " SERVER=\"127.0.0.1\" PORT=\"" + mail.getPop3().getPort() + "\" USERNAME=\"bob\" PASSWORD=\"secret\""
                    + " CLOSESESSION=\"true\"";
            // the second message's id as the read lists it (its Message-ID) chooses what is deleted
            assertEquals("Second Hello Bob", cli("<@ASSIGN m <@SAL:READMAILACTION MESSAGESTART=\"2\" MESSAGEROW=\"1\""
                    + " FIELDS=\"Subject,MessageBody\"" + pop3 + ">>@@m[1,2] @@m[1,3]<@SAL:DELETEMESSAGEMAILACTION MESSAGES=@@m" + pop3 + ">")
                    .body().trim());
            // Only "First" may remain, proving the delete removed "Second" and nothing else.
            assertEquals(1, mail.getReceivedMessages().length);
            assertEquals("First", mail.getReceivedMessages()[0].getSubject());
        } finally {
            // In finally so the mail servers stop even when an assertion fails.
            mail.stop();
        }
    }

    private static HttpResponse<String> get(final int port, final String path) throws Exception {
        return CLIENT.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The cli connector takes one command-line argument per line of the body.
     */
    private static HttpResponse<String> cli(final String... argv) throws Exception {
        // Joining with newlines gives one argument per body line.
        return send(CLI_PORT, "/", "text/plain", String.join("\n", argv));
    }

    private static HttpResponse<String> send(final int port, final String path, final String contentType, final String body) throws Exception {
        return CLIENT.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static int freePort() {
        // Binding port 0 makes the operating system choose a free port. The socket is closed again
        // before the number is returned.
        try (final ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * The ports are computed during class initialisation, before startServer passes them to the
     * server as system properties.
     */
    private static final int PUBLIC_PORT = freePort();
    private static final int CONFIG_PORT = freePort();
    private static final int CLI_PORT = freePort();
    /**
     * Shared by startServer, which creates it, and stopServer, which ends it.
     */
    private static Process server;
    private static File sharedLib;
}
