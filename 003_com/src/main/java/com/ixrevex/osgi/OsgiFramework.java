/*
 * Stops an embedded Felix OSGi framework and deploys bundle jars from a directory into a bundle
 * context. The felix field holds the running framework and libBundleDirectoryPath holds a
 * directory that stop deletes once the framework has stopped. Deployment installs and starts jars
 * in three passes over one sorted list: the first ixrevex-core jar, then the other ixrevex- jars,
 * then all remaining jars. Any failure, whether from a BundleException, an interruption or an I/O
 * error, surfaces as a RuntimeException.
 */
package com.ixrevex.osgi;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;

public final class OsgiFramework {

    private static final Logger logger = Logger.getLogger(OsgiFramework.class.getCanonicalName());

    /**
     * Does nothing when felix is null. It returns normally only after the framework reports
     * STOPPED and the lib directory, if set, has been removed.
     */
    public void stop() {
        if (felix == null) {
            return;
        }

        try {
            felix.stop();
        } catch (BundleException e) {
            throw new RuntimeException(e);
        }

        // wait up to 12 times 5 seconds for the framework to stop
        for (int i = 0; i < 12; ++i) {
            FrameworkEvent event;
            try {
                // If the framework has not stopped within 5000 ms, this returns a WAIT_TIMEDOUT
                // event, and the loop tries again.
                event = felix.waitForStop(5000L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            switch (event.getType()) {
                case FrameworkEvent.STOPPED:
                    System.err.println("OSGi framework stopped");
                    // Clearing felix is what ends the loop below, and it makes any later call to
                    // stop a no-op.
                    felix = null;
                    // This break only leaves the switch, so the felix check after it must end the
                    // loop.
                    break;

                case FrameworkEvent.ERROR:
                    if (event.getThrowable() != null) {
                        throw new RuntimeException(event.getThrowable());
                    }

                    throw new RuntimeException("error stopping OSGi framework");

                case FrameworkEvent.WAIT_TIMEDOUT:
                    System.err.println("Waiting for the OSGi framework to stop");
                    break;

                default:
                    throw new RuntimeException("unable to stop OSGi framework: " + event);
            }

            if (felix == null) {
                break;
            }
        }

        // Reached with felix still set only after all 12 waits timed out. The lib directory is
        // then left in place.
        if (felix != null) {
            throw new RuntimeException("timed out trying to stop OSGi framework");
        }

        if (libBundleDirectoryPath.isPresent()) {
            //delete the lib bundle directory and its contents
            try {
                // Files are deleted as they are visited and directories only after their contents,
                // so each directory is already empty when its delete runs.
                Files.walkFileTree(libBundleDirectoryPath.get().toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult postVisitDirectory(final Path dir, final IOException exc)
                            throws IOException {
                        Files.delete(dir);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs)
                            throws IOException {
                        Files.delete(file);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Resetting to absent keeps a later stop from walking a directory that no longer
            // exists.
            libBundleDirectoryPath = Optional.absent();
        }
    }

    /**
     * Any BundleException from an install or start propagates at once. Bundles already started
     * stay installed, and the remaining jars are skipped.
     */
    private void __autoDeployBundles(final BundleContext bundleContext, final File bundleDirectoryPath)
            throws BundleException {
        logger.info(String.format("auto deploying bundles from %s", bundleDirectoryPath));

        File[] bundleFilePathsArray = bundleDirectoryPath.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so nothing is
        // deployed.
        if (bundleFilePathsArray == null) {
            return;
        }

        if (bundleFilePathsArray.length == 0) {
            return;
        }

        List<File> bundleFilePaths = new ArrayList<>(bundleFilePathsArray.length);
        for (File bundleFilePath : bundleFilePathsArray) {
            if (!bundleFilePath.getName().endsWith(".jar")) {
                continue;
            }

            bundleFilePaths.add(bundleFilePath);
        }

        // Sorting fixes the install order within each pass; for example, x.jar, ixrevex-web.jar
        // and ixrevex-core.jar become ixrevex-core.jar, ixrevex-web.jar, x.jar.
        Collections.sort(bundleFilePaths);

        // Only the first sorted ixrevex-core jar is taken here. Any others still match
        // "ixrevex-" and are deployed in the next pass.
        logger.info("installing and starting ixrevex-core bundle");
        for (Iterator<File> bundleFileIterator = bundleFilePaths.iterator(); bundleFileIterator.hasNext(); ) {
            File bundleFilePath = bundleFileIterator.next();
            if (!bundleFilePath.getName().startsWith("ixrevex-core")) {
                continue;
            }
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));

            Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            bundle.start();

            // Removing the jar keeps the next pass, whose prefix also matches it, from installing
            // it a second time.
            bundleFileIterator.remove();
            break;
        }

        logger.info("installing and starting ixrevex-* bundles");
        for (Iterator<File> bundleFileIterator = bundleFilePaths.iterator(); bundleFileIterator.hasNext(); ) {
            File bundleFilePath = bundleFileIterator.next();
            if (!bundleFilePath.getName().startsWith("ixrevex-")) {
                continue;
            }
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));

            Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            bundle.start();

            // After this pass the list holds only jars without the ixrevex- prefix.
            bundleFileIterator.remove();
        }

        logger.info("installing and starting third-party bundles");
        // These jars are deployed last, after all ixrevex- bundles have started.
        for (File bundleFilePath : bundleFilePaths) {
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));
            Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            bundle.start();
        }
    }

    /**
     * Null when no framework is held, which makes stop a no-op.
     */
    @Nullable
    private Felix felix = null;

    /**
     * Absent means stop has no directory to delete.
     */
    private Optional<File> libBundleDirectoryPath = Optional.absent();
}
