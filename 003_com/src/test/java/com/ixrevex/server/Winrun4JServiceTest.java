package com.ixrevex.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.ixriro.winrun4j.Service;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Does the WinRun4J host's part with the stand-in: start the service, then send it the stop
 * control.
 */
class Winrun4JServiceTest {

    @Test
    @Timeout(60)
    void startsTheServerAndStopsItOnTheStopControl(@TempDir final Path home) throws Exception {
        // read when the first BootstrapConfiguration is built in this JVM
        System.setProperty("ixrevex.homeDirectoryPath", home.toString());

        final Winrun4JService service = new Winrun4JService();
        assertEquals(0, service.serviceMain(new String[0]));
        assertEquals(0, service.serviceRequest(Service.SERVICE_CONTROL_STOP));

        // the framework ran from the home directory, and the activation thread has ended
        assertTrue(Files.isDirectory(home.resolve("felix-cache")));
        assertFalse(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals(ActivationManager.class.getSimpleName())));
    }
}
