package com.ixrevex.activation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.bootstrap.BootstrapConfiguration;

import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActivationRequesterTest {

    @Test
    void fallsBackWhenTheServerCannotBeReached(@TempDir final Path home) throws Exception {
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final BootstrapConfiguration configuration = new BootstrapConfiguration(ImmutableMap.of(
                "homeDirectoryPath", home.toString(), "product", "SERVER"));
        final ActivationRequester requester =
                new ActivationRequester("https://127.0.0.1:" + closedPort, configuration);

        // no cached response: the IO-exception response
        final ActivationResponse ioResponse = requester.requestActivation();
        assertEquals(ActivationResponse.Result.FAIL, ioResponse.getResult());
        assertArrayEquals(configuration.getHardwareStamp(), ioResponse.getHardwareStamp());

        // a cached response still within its retry interval is used instead
        final int nowS = (int) (System.currentTimeMillis() / 1000L);
        final ActivationResponse cached = new ActivationResponse(nowS + 3600, configuration.getHardwareStamp(),
                ImmutableList.of(), "cached", ActivationResponse.Result.PASS, 3600, nowS);
        try (RandomAccessFile file = new RandomAccessFile(configuration.getActivationResponseFilePath(), "rw")) {
            cached.save(file);
        }
        assertEquals(cached.toString(), requester.requestActivation().toString());
    }
}
