package com.ixrevex.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapConfigurationTest {

    @Test
    void readsBootstrapPropertiesFromTheHomeDirectory(@TempDir final Path home) throws Exception {
        Files.createDirectories(home.resolve("bundle/ixrevex"));
        Files.createDirectories(home.resolve("mybundles"));
        Files.writeString(home.resolve("bootstrap.properties"),
                "logLevel=INFO,SCOPE=DEBUG\nbundleDirectoryPaths=mybundles\ninclude=more.properties\n");
        Files.writeString(home.resolve("more.properties"), "deploymentMode=on\nlogLevel=ERROR\n");

        final BootstrapConfiguration configuration = new BootstrapConfiguration(ImmutableMap.of(
                "homeDirectoryPath", home.toString(), "product", "SERVER"));

        final File canonicalHome = home.toFile().getCanonicalFile();
        assertEquals(canonicalHome, configuration.getHomeDirectoryPath());
        assertEquals(ImmutableList.of(new File(canonicalHome, "mybundles")), configuration.getBundleDirectoryPaths());
        assertEquals(ImmutableMap.of("ALL", BootstrapLogLevel.INFO, "SCOPE", BootstrapLogLevel.DEBUG),
                configuration.getLogLevel().get());
        assertEquals(Boolean.TRUE, configuration.getDeploymentMode().get());
        assertEquals(new File(canonicalHome, "activation_response.dat"), configuration.getActivationResponseFilePath());
    }
}
