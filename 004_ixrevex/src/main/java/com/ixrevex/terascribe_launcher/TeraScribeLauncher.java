/*
 * Starts the TeraScribe product by building a configuration that names it, then setting up logging
 * and creating an OSGi framework from that configuration. It fetches activation data and starts
 * the framework with those properties, so activation must finish before the framework starts. A
 * JVM shutdown hook then stops the framework on exit.
 */
package com.ixrevex.terascribe_launcher;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.activation.ActivationRequester;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.bootstrap.BootstrapLogging;
import com.ixrevex.osgi.OsgiFramework;
import org.osgi.framework.Bundle;

public final class TeraScribeLauncher {

    public static void main(final String[] argv) {
        // determine the consumer - TeraScribe
        final BootstrapConfiguration bootstrapConfiguration = new BootstrapConfiguration(
                ImmutableMap.of(
                        BootstrapConfiguration.Keys.PRODUCT.toString(),
                        BootstrapConfiguration.Product.TERASCRIBE.toString()
                ));

        // configure programmatic logging
        BootstrapLogging.configureBootstrapLogging(bootstrapConfiguration);

        // create the OSGi framework
        final OsgiFramework osgiFramework = new OsgiFramework(bootstrapConfiguration);

        // request activation details from the activation server, or else its cached response
        final ActivationResponse activationResponse = new ActivationRequester(bootstrapConfiguration).requestActivation();

        // start the framework with the activation properties
        osgiFramework.start(
                activationResponse.toOsgiProperties()
        );

        // The hook is registered only after start returns, so if activation or startup throws, no
        // hook exists to stop the framework.
        Runtime.getRuntime().addShutdownHook(
                new Thread() {
                    @Override
                    public void run() {
                        // Stop runs only for the ACTIVE state, so a framework that is still
                        // starting or already stopping is left alone.
                        if (osgiFramework.getState() == Bundle.ACTIVE) {
                            osgiFramework.stop();
                        }
                    }
                }
        );
    }

    /**
     * Private so the class, which holds only the static entry point, cannot be instantiated.
     */
    private TeraScribeLauncher() {
    }
}
