package com.ixrevex.cli_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.cli_parser.CliParser;
import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.stl.StlBundleActivator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.slf4j.Logger;

/**
 * Runs command lines through the parser and CliRunner, as the CLI bundle does, with the core and
 * STL bundle activators started on a framework.
 */
class CliRunnerTest {

    private static Framework framework;

    private static Registries registries;

    @TempDir
    static Path home;

    /** The messages logged at error level by the last run. */
    private final List<String> errors = new ArrayList<>();

    @BeforeAll
    static void startFramework() throws Exception {
        Files.createDirectories(home.resolve("bundle/ixrevex"));
        framework = new FrameworkFactory().newFramework(Map.of(
            Constants.FRAMEWORK_STORAGE, home.resolve("felix-cache").toString(),
            "homeDirectoryPath", home.toString(),
            "product", "SERVER"));
        framework.start();
        new CoreBundleActivator().start(framework.getBundleContext());
        new StlBundleActivator().start(framework.getBundleContext());
        registries = new Registries(framework.getBundleContext());
    }

    @AfterAll
    static void stopFramework() throws Exception {
        framework.stop();
        framework.waitForStop(10_000);
    }

    /** Runs the command line and gives what it printed. */
    private String run(final String... argv) {
        final Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
            (proxy, method, args) -> {
                if (method.getName().equals("error")) {
                    errors.add(String.valueOf(args[1]));
                }
                return method.getReturnType() == boolean.class ? false : null;
            });
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        new CliRunner(logger, registries).run(new CliParser().parse(argv), new PrintStream(output, true, StandardCharsets.UTF_8));
        return output.toString(StandardCharsets.UTF_8).strip();
    }

    private static String write(final String name, final String tml) throws IOException {
        final Path path = home.resolve(name);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, tml).toRealPath().toString();
    }

    @Test
    void tmlString() {
        assertEquals("42", run("<@CALC 6*7>"));
    }

    @Test
    void fileUnderWebrootWithArg() throws IOException {
        final String page = write("web/page.tml", "Hello <@ARG name>, <@CALC 1+2>");
        assertEquals("Hello World, 3", run("-f", page, "--arg", "name=World", "--webroot", home.resolve("web").toRealPath().toString()));
    }

    @Test
    void fileUnderWebrootGivenThroughALink() throws IOException {
        final String page = write("linked/page.tml", "linked <@CALC 1+1>");
        final Path link = Files.createSymbolicLink(home.resolve("link"), home.resolve("linked").toRealPath());
        assertEquals("linked 2", run("-f", page, "--webroot", link.toString()));
    }

    @Test
    void directoryRunsEveryVisibleFile() throws IOException {
        write("dir/a.tml", "first <@CALC 2*2>");
        write("dir/sub/b.tml", "second");
        write("dir/.hidden.tml", "hidden");
        final String output = run("-f", home.resolve("dir").toString());
        assertTrue(output.contains("first 4") && output.contains("second") && !output.contains("hidden"), output);
    }

    @Test
    void checkCompilesOnlyAndReportsABrokenFile() throws IOException {
        assertEquals("", run("--check", "-f", write("check/good.tml", "<@CALC 6*7>")));
        assertEquals(List.of(), errors);
        assertEquals("", run("--lint", "-f", write("check/broken.tml", "run </@IF> never")));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("error compiling file"), errors.get(0));
    }

    @Test
    void fileOutsideWebrootIsRefused() throws IOException {
        Files.createDirectories(home.resolve("root"));
        final String page = write("outside/page.tml", "ran");
        assertEquals("", run("-f", page, "--webroot", home.resolve("root").toRealPath().toString()));
        assertTrue(errors.get(0).contains("is not under the web root"), errors.get(0));
    }
}
