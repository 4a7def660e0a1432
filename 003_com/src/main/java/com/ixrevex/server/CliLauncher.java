package com.ixrevex.server;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.bootstrap.BootstrapLogging;
import com.ixrevex.osgi.OsgiFramework;

import java.util.concurrent.CountDownLatch;

/**
 * Entry point for the command-line runner. The CLI bundle reads the arguments from the framework
 * properties ixrevex.cli.argv.N and runs them while the framework starts; the framework is then
 * stopped, so the command returns.
 */
public final class CliLauncher {

    public static void main(final String[] argv) throws InterruptedException {
        // determine the consumer - CLI
        final BootstrapConfiguration bootstrapConfiguration = new BootstrapConfiguration(
                ImmutableMap.of(
                        BootstrapConfiguration.Keys.PRODUCT.toString(),
                        BootstrapConfiguration.Product.CLI.toString()
                ));

        // configure programmatic logging
        BootstrapLogging.configureBootstrapLogging(bootstrapConfiguration);

        // create the OSGi framework
        final OsgiFramework osgiFramework = new OsgiFramework(bootstrapConfiguration);

        // the activation manager answers as it does for the server; the run is over once the
        // framework has started
        final CountDownLatch runOver = new CountDownLatch(1);
        final ActivationManager activationManager = new ActivationManager(bootstrapConfiguration, new ActivationManager.Callbacks() {
            @Override
            public void onStart(final ActivationResponse activationResponse) {
                try {
                    final ImmutableMap.Builder<String, Object> frameworkConfig = ImmutableMap.builder();
                    frameworkConfig.putAll(activationResponse.toOsgiProperties());
                    for (int argI = 0; argI < argv.length; ++argI) {
                        frameworkConfig.put("ixrevex.cli.argv." + argI, argv[argI]);
                    }
                    osgiFramework.start(frameworkConfig.build());
                } finally {
                    runOver.countDown();
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onActivationChange(final ActivationResponse activationResponse) {
            }
        });
        final Thread activationManagerThread = new Thread(activationManager);
        activationManagerThread.setName(ActivationManager.class.getSimpleName());
        activationManagerThread.start();

        runOver.await();
        activationManager.stop();
        activationManagerThread.join();
        osgiFramework.stop();
    }

    private CliLauncher() {
    }
}
