/*
 * Starts, stops and reports on one embedded Apache Felix OSGi framework at a time, held in the
 * nullable felix field that start sets and a confirmed stop clears. start builds the framework
 * property map from the caller's map, a cache directory under the user directory, a system-package
 * export list chosen by operating system, boot delegation entries and the bootstrap
 * configuration's bundle properties. It then sets two Jetty system properties, creates and
 * initializes Felix, deploys every jar of each configured bundle directory through
 * autoDeployBundles, and starts the framework. stop asks Felix to stop, polls for confirmation in
 * five-second waits for up to a minute, then deletes a recorded library bundle directory tree if
 * one is present. Calls must alternate: start throws while a framework is held, stop does nothing
 * when none is, and getSystemBundleContext needs a started framework.
 */
package com.ixrevex.osgi;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.bootstrap.BootstrapConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;

/**
 * OSGi bootstrap management for the Felix OSGi container.
 *
 */
public final class OsgiFramework {

    /**
     * Supplies the user directory, the Jetty home directory, the list of bundle directories and
     * the extra bundle properties that start reads; set once here and reused by every start call.
     */
    private final BootstrapConfiguration bootstrapConfiguration;

    /**
     * Only stores the configuration; no framework exists until start runs, so getState reports
     * Bundle.INSTALLED right after construction.
     */
    public OsgiFramework(final BootstrapConfiguration bootstrapConfiguration) {
        // Preconditions.checkNotNull throws NullPointerException for a null configuration, so the
        // error surfaces at construction instead of inside start when the configuration is first
        // read.
        this.bootstrapConfiguration = Preconditions.checkNotNull(bootstrapConfiguration);
    }

    /**
     * return our current framework state
     *
     * @return one of Bundle.xyz states
     */
    public int getState() {
        // While a framework is held its own state is returned, for example Bundle.STARTING between
        // init and felix.start, and Bundle.ACTIVE after a successful start.
        if (felix != null) {
            // The framework is itself the system bundle, so its getState yields one of the same
            // Bundle state constants.
            return felix.getState();
        }

        // With no framework held, before the first start or after a stop that saw
        // FrameworkEvent.STOPPED, the method reports Bundle.INSTALLED.
        return Bundle.INSTALLED;
    }

    /**
     * Requires a framework created by start and not yet cleared by stop; with felix null, the call
     * on it throws NullPointerException before checkNotNull is reached.
     */
    public final BundleContext getSystemBundleContext() {
        // checkNotNull turns a null context from Felix into a NullPointerException, so callers
        // never receive null from this method.
        return Preconditions.checkNotNull(felix.getBundleContext());
    }

    /**
     * start or restart the OSGi container
     *
     * @param frameworkConfig a configuration for this run of the OSGi container
     */
    public void start(final ImmutableMap<String, Object> frameworkConfig) {
        // The field must be null here, which holds before the first start and after a stop that
        // saw STOPPED. A start that threw after the framework object was created leaves felix
        // assigned, so stop has to run before a retry.
        if (felix != null) {
            // Thrown before anything is changed, so the running framework, the cache directory and
            // the system properties are left as they were.
            throw new RuntimeException("must stop OSGi framework before starting it again");
        }

        // The cache lives in a felix-cache folder beneath the configured user directory; for
        // example a user directory named data gives data/felix-cache.
        final File frameworkStorageDirPath = new File(bootstrapConfiguration.getUserDirectoryPath(), "felix-cache");
        // isDirectory is checked first so an existing folder is reused, and mkdirs also creates
        // missing parents. mkdirs returns false on failure and also when a plain file already
        // occupies the path, so both cases reach the exception below.
        if (!frameworkStorageDirPath.isDirectory() && !frameworkStorageDirPath.mkdirs()) {
            // Thrown before any framework object exists, so felix stays null and start may simply
            // be called again once the path problem is solved.
            throw new RuntimeException("unable to create bundle cache directory " + frameworkStorageDirPath);
        }

        // Copies the caller's immutable map into a mutable HashMap so framework keys can be added
        // and replaced without touching the argument; keys from the argument with the same name as
        // the ones set below are overwritten.
        final Map<String, Object> configMap = new HashMap<>(frameworkConfig);
        // Points Felix's bundle storage at the directory just ensured to exist, passed as the
        // File's path string.
        configMap.put("org.osgi.framework.storage", frameworkStorageDirPath.toString());
        // onFirstInit makes a framework clean its storage area before its first initialization;
        // because every start builds a new Felix object, each run begins with an empty bundle
        // cache and installs everything from the jar directories again.
        configMap.put("org.osgi.framework.storage.clean", "onFirstInit");

        // Delegate some packages at the framework level to include in bundle class paths
        // Must be done before the framework is constructed
        final String osName = System.getProperty("os.name");
        // The operating-system name is lowered and searched for "mac", so "Mac OS X" selects
        // MAC_SYSTEM_PACKAGES, while a missing os.name property or any other name selects
        // SYSTEM_PACKAGES. The chosen list decides which packages the system bundle exports to the
        // installed bundles.
        configMap.put("org.osgi.framework.system.packages", osName != null && osName.toLowerCase().contains("mac") ? MAC_SYSTEM_PACKAGES : SYSTEM_PACKAGES);

        // The same system.packages value is put a second time
        configMap.put("org.osgi.framework.system.packages", osName != null && osName
                .toLowerCase().contains("mac") ? MAC_SYSTEM_PACKAGES : SYSTEM_PACKAGES);
        // Nashorn, which the stl bundle carries since Java 15, links through the JDK's jdk.dynalink
        // and defines its anonymous classes through sun.misc.Unsafe (jdk.unsupported)
        configMap.put("org.osgi.framework.bootdelegation", "jdk.dynalink,jdk.dynalink.*,sun.misc");
        // putAll runs last, so bundle properties override any equal key from frameworkConfig and
        // the keys set above.
        configMap.putAll(bootstrapConfiguration.toBundleProperties());

        // Provide defaults for some known system properties
        // Must be done before bundles start
        if (System.getProperty("jetty.home") == null && bootstrapConfiguration.getJettyHomeDirectoryPath().isDirectory()) {
            // Runs only when jetty.home is not already set and the configured Jetty home is an
            // existing directory, so a value given on the command line wins. System properties are
            // JVM-wide and stay set after stop, so a later start finds this value already present
            // and leaves it.
            System.setProperty("jetty.home", bootstrapConfiguration.getJettyHomeDirectoryPath().toString());
        }
        // Same rule as for jetty.home: a value already present is kept, otherwise the default
        // below is set once for the whole JVM.
        if (System.getProperty("jetty.etc.config.urls") == null) {
            // The default is a relative path, so it is resolved against whatever base the code
            // reading the property uses, not by this class.
            System.setProperty("jetty.etc.config.urls", "etc/jetty.xml");
        }

        // The framework is built from the finished map, with bundle properties already merged in.
        // Assigning the field before init means a failure in init, deployment or felix.start
        // leaves felix set, and getState then reports that framework's state.
        felix = new Felix(configMap);

        // Every BundleException from init, bundle install, bundle start or framework start ends up
        // in the single catch below and is rethrown unchecked.
        try {
            // init brings the framework to the STARTING state and provides the system bundle
            // context that the deployment loop installs through; it must come before felix.start
            // and before any install.
            felix.init();

            // Each directory is deployed completely, in its own core, then ixrevex-, then
            // third-party order, before the next directory is read. The ordering does not span
            // directories.
            for (final File bundleDirectoryPath : bootstrapConfiguration.getBundleDirectoryPaths()) {

                // The bundle context is fetched afresh for each directory. A BundleException in
                // any directory leaves the loop, so later directories are not deployed and
                // felix.start is not called.
                autoDeployBundles(felix.getBundleContext(), bundleDirectoryPath);
            }
            // Moves the framework from STARTING to ACTIVE only after every directory has been
            // deployed.
            felix.start();
        } catch (final BundleException e) {
            // The BundleException is kept as the cause, so the caller sees which bundle or
            // framework step failed.
            throw new RuntimeException(e);
        }
    }

    /**
     * stop the OSGi container, waits until shutdown is confirmed
     */
    public void stop() {
        // Calling stop when nothing was started, or calling it twice, returns at once and also
        // skips the library directory cleanup.
        if (felix == null) {
            return;
        }

        try {
            // Felix's stop only begins shutdown and may return before the framework has stopped;
            // the waitForStop loop below confirms completion.
            felix.stop();
        } catch (final BundleException e) {
            // Thrown before the wait loop, so felix stays assigned and getState keeps reporting
            // the framework's own state.
            throw new RuntimeException(e);
        }

        // Polls at most 12 times with a 5000 ms timeout each, which gives the 60 second ceiling.
        // For example, two WAIT_TIMEDOUT events followed by STOPPED end the loop on the third pass
        // after about 10 seconds of waiting.
        for (int i = 0; i < 12; ++i) { // 12*5 = 60 secs
            // The event returned by this pass's wait; its type selects the case in the switch
            // below.
            FrameworkEvent event;
            try {
                // Blocks for up to 5000 ms and returns an event whose type says whether the
                // framework stopped, failed, or is still stopping.
                event = felix.waitForStop(5000);
            } catch (final InterruptedException e) {
                // An interrupt ends the wait with felix still assigned; the InterruptedException
                // becomes the cause of the unchecked exception.
                throw new RuntimeException(e);
            }

            // Only STOPPED and WAIT_TIMEDOUT let the method go on; ERROR and every other event
            // type throw out of stop with felix still set.
            switch (event.getType()) {
                case FrameworkEvent.STOPPED: {
                    // Written to standard error, not through the class logger.
                    System.err.println("OSGi framework stopped");
                    // Clearing the field marks success: getState then reports INSTALLED, start may
                    // run again, and the null check after the switch ends the loop.
                    felix = null;
                    // This break leaves only the switch, not the for loop; the null test after the
                    // switch does that.
                    break;
                }

                // ERROR reports a failure while stopping; felix is left set, so the framework
                // still counts as held and start keeps refusing to run.
                case FrameworkEvent.ERROR: {
                    // The throwable from the event is used as the cause when Felix supplied one;
                    // otherwise a fixed message is thrown instead.
                    if (event.getThrowable() != null) {
                        throw new RuntimeException(event.getThrowable());
                    } else {
                        throw new RuntimeException("error stopping OSGi framework");
                    }
                }

                // The 5000 ms wait ended with the framework still stopping; the loop tries again
                // until its 12 passes are used up.
                case FrameworkEvent.WAIT_TIMEDOUT: {
                    // Printed once for each timed-out pass, so up to 12 times during one stop
                    // call.
                    System.err.println("Waiting for the OSGi framework to stop");
                    break;
                }

                // Any other event type, for example STOPPED_UPDATE, counts as a failed stop; the
                // event's string form goes into the message.
                default: {
                    throw new RuntimeException("unable to stop OSGi framework: " + event);
                }
            }

            // Needed because the break in the STOPPED case only exits the switch; without this
            // test the loop would call waitForStop again on a null field.
            if (felix == null) {
                break;
            }
        }

        // felix is still set here only when all 12 waits timed out; the exception then comes
        // before the cleanup, so the library directory is kept.
        if (felix != null) {
            throw new RuntimeException("timed out trying to stop OSGi framework");
        }

        // Reached only after a confirmed stop; an absent Optional skips deletion entirely.
        if (libBundleDirectoryPath.isPresent()) {
            try {
                // Deletes the whole tree at the recorded path, contents first and the root last.
                // walkFileTree without FOLLOW_LINKS does not follow symbolic links, so a link
                // inside the tree is removed itself rather than the target it points to.
                Files.walkFileTree(libBundleDirectoryPath.get().toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException {
                        // postVisitDirectory runs after all entries of a directory were visited
                        // and deleted, so the directory is empty when Files.delete runs; the root
                        // of the walk is removed last by this same callback.
                        Files.delete(dir);
                        // CONTINUE lets the walk go on with the next sibling of the directory just
                        // removed.
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                        // Each file is deleted when it is visited; Files.delete throws IOException
                        // on failure, which ends the walk.
                        Files.delete(file);
                        // CONTINUE keeps the walk going to the next entry in the same directory.
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (final IOException e) {
                // The first IOException ends the deletion, including one reported through the
                // default visitFileFailed of SimpleFileVisitor; the Optional then stays present
                // and part of the tree may already be gone.
                throw new RuntimeException(e);
            }
            // Reset after a full deletion so a later stop does not walk a tree that no longer
            // exists.
            libBundleDirectoryPath = Optional.absent();
        }
    }

    /**
     * iterates over bundles in the specified folder and installs and starts them
     *
     * @param bundleContext       the context to install into
     * @param bundleDirectoryPath a path to a filesystem directory containing bundles to autodeploy
     * @throws BundleException on bundle exceptions
     */
    private void autoDeployBundles(final BundleContext bundleContext, final File bundleDirectoryPath) throws BundleException {
        // Deploys every jar in one directory in three groups: the ixrevex-core bundle, then
        // other ixrevex- bundles, then the rest.
        logger.info(String.format("auto deploying bundles from %s", bundleDirectoryPath));
        // listFiles returns null when the path is not a directory or cannot be read, and the order
        // of its entries is not defined, which is why the list is sorted below.
        final File[] bundleFileArray = bundleDirectoryPath.listFiles();
        // A missing, unreadable or empty directory deploys nothing and raises no error, so start
        // simply moves on to the next configured directory.
        if (bundleFileArray == null || bundleFileArray.length == 0) {
            return;
        }

        // Sized to the raw listing; only entries whose names end in .jar are kept.
        final List<File> bundleFilePaths = new ArrayList<>(bundleFileArray.length);
        for (final File bundleFilePath : bundleFileArray) {
            // The suffix test is case-sensitive and looks only at the name, so lib.JAR is skipped
            // and a subdirectory whose name ends in .jar is kept.
            if (bundleFilePath.getName().endsWith(".jar")) {
                bundleFilePaths.add(bundleFilePath);
            }
        }
        // File.compareTo orders by pathname, which within one directory means by file name; case
        // matters on UNIX and not on Windows. Example: guava.jar, ixrevex-api.jar and
        // ixrevex-core-2.jar sort in that order.
        Collections.sort(bundleFilePaths);

        logger.info("installing and starting ixrevex-core bundle");
        // Only the first ixrevex-core jar in sorted order is deployed here. It is removed from
        // the list so no later loop installs it again. Any further ixrevex-core jars fall
        // through to the ixrevex- loop.
        for (final Iterator<File> coreBundleFileIterator = bundleFilePaths.iterator(); coreBundleFileIterator.hasNext(); ) {
            // An explicit Iterator is used so the matching entry can be removed during the walk
            // without a ConcurrentModificationException.
            final File bundleFilePath = coreBundleFileIterator.next();
            // Prefix match, so ixrevex-core-2.jar qualifies and so does any other name starting
            // with ixrevex-core; the first of them in sorted order is the one deployed.
            if (!bundleFilePath.getName().startsWith("ixrevex-core")) {
                continue;
            }
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));
            // The file URI becomes the bundle location; installBundle reads the jar from it and
            // throws BundleException if the jar cannot be installed as a bundle.
            final Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            // Started immediately after install, before any other jar from this directory is
            // installed.
            bundle.start();
            // remove is called on the iterator right after next, the point where removal is
            // allowed.
            coreBundleFileIterator.remove();
            // Stops after the first match; with no ixrevex-core jar the loop just finishes and the
            // list is unchanged.
            break;
        }

        logger.info("installing and starting ixrevex-* bundles");
        // A second pass over the same, possibly shortened, list in the same sorted order.
        for (final Iterator<File> ixrevexBundleFileIterator = bundleFilePaths.iterator(); ixrevexBundleFileIterator
                .hasNext(); ) {
            final File bundleFilePath = ixrevexBundleFileIterator.next();
            // Deployed jars are removed so that the last loop sees only jars whose names do not
            // start with "ixrevex-".
            if (!bundleFilePath.getName().startsWith("ixrevex-")) {
                // Names without the ixrevex- prefix stay in the list for the third-party pass.
                continue;
            }
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));
            // Same location scheme as the core bundle; in the sorted example, ixrevex-api.jar is
            // installed here.
            final Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            // Each bundle is started before the next jar is installed, so install and start
            // alternate in sorted name order.
            bundle.start();
            // Removing each deployed jar is what keeps the third loop from installing it a second
            // time.
            ixrevexBundleFileIterator.remove();
        }

        logger.info("installing and starting third-party bundles");
        // Whatever remains, still in sorted order; in the example only guava.jar is left.
        for (final File bundleFilePath : bundleFilePaths) {
            logger.info(String.format("installing and starting bundle %s", bundleFilePath));
            // A failure here throws out of autoDeployBundles, leaving earlier bundles of this
            // directory installed and started and the later ones not installed.
            final Bundle bundle = bundleContext.installBundle(bundleFilePath.toURI().toString());
            bundle.start();
        }
    }

    /**
     * Null before start, assigned in start, and set back to null only when stop sees STOPPED;
     * getState, getSystemBundleContext, start and stop all depend on this field.
     */
    @Nullable
    private Felix felix = null;
    /**
     * Guava Optional; absent means stop has no tree to delete, and stop sets it back to absent
     * after deleting one.
     */
    private Optional<File> libBundleDirectoryPath = Optional.absent();

    /**
     * Value for org.osgi.framework.system.packages on hosts whose os.name lacks "mac": OSGi core
     * packages with plain versions, then JDK packages, each with a version attribute and, for
     * many, a uses directive naming the packages its types depend on. Public, so other code can
     * read it.
     */
    public static final String SYSTEM_PACKAGES =
            "org.osgi.dto; version=1.0.0, " +
            "org.osgi.framework; version=1.8.0, " +
            "org.osgi.framework.dto; version=1.8.0, " +
            "org.osgi.framework.hooks.bundle; version=1.1.0, " +
            "org.osgi.framework.hooks.resolver; version=1.0.0, " +
            "org.osgi.framework.hooks.service; version=1.1.0, " +
            "org.osgi.framework.hooks.weaving; version=1.1.0, " +
            "org.osgi.framework.launch; version=1.2.0, " +
            "org.osgi.framework.namespace; version=1.1.0, " +
            "org.osgi.framework.startlevel; version=1.0.0, " +
            "org.osgi.framework.startlevel.dto; version=1.0.0, " +
            "org.osgi.framework.wiring; version=1.2.0, " +
            "org.osgi.framework.wiring.dto; version=1.2.0, " +
            "org.osgi.resource; version=1.0.0, " +
            "org.osgi.resource.dto; version=1.0.0, " +
            "org.osgi.service.packageadmin; version=1.2.0, " +
            "org.osgi.service.resolver; version=1.0.0, " +
            "org.osgi.service.startlevel; version=1.1.0, " +
            "org.osgi.service.url; version=1.0.0, " +
            "org.osgi.util.tracker; version=1.5.1, " +
    "javax.accessibility;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.text\", " +
    "javax.activation;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.activity;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.annotation;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.annotation.processing;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.lang.model,javax.lang.model.element,javax.lang.model.util,javax.tools\", " +
    "javax.crypto;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.crypto.interfaces;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.crypto.spec;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.imageio;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.imageio.event,javax.imageio.metadata,javax.imageio.spi,javax.imageio.stream\", " +
    "javax.imageio.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
    "javax.imageio.metadata;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio,org.w3c.dom\", " +
    "javax.imageio.plugins.bmp;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
    "javax.imageio.plugins.jpeg;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
    "javax.imageio.spi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.imageio,javax.imageio.metadata,javax.imageio.stream\", " +
    "javax.imageio.stream;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.jws;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.jws.soap;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.lang.model;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.lang.model.element\", " +
    "javax.lang.model.element;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.lang.model,javax.lang.model.type\", " +
    "javax.lang.model.type;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.lang.model,javax.lang.model.element\", " +
    "javax.lang.model.util;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.annotation.processing,javax.lang.model,javax.lang.model.element,javax.lang.model.type\", " +
    "javax.management;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management.loading\", " +
    "javax.management.loading;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
    "javax.management.modelmbean;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.management,javax.management.loading\", " +
    "javax.management.monitor;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
    "javax.management.openmbean;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
    "javax.management.relation;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
    "javax.management.remote;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management,javax.security.auth\", " +
    "javax.management.remote.rmi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.management,javax.management.remote,javax.rmi.CORBA,javax.security.auth," +
            "org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable\", " +
    " javax.management.timer;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
    " javax.naming;version=\"0.0.0.1_008_JavaSE\", " +
    " javax.naming.directory;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming\", " +
    "javax.naming.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming,javax.naming.directory\", " +
    "javax.naming.ldap;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.naming,javax.naming.directory,javax.naming.event,javax.net.ssl\", " +
    "javax.naming.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming,javax.naming.directory\", " +
    "javax.net;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.net.ssl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.net,javax.security.cert\", " +
    "javax.print;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print.attribute,javax.print.event\", " +
    "javax.print.attribute;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.print.attribute.standard;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print.attribute\", " +
    "javax.print.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print,javax.print.attribute\", " +
    "javax.rmi;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.rmi.CORBA;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable,org.omg.SendingContext\", " +
    "javax.rmi.ssl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.net.ssl\", " +
    "javax.script;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.security.auth;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.security.auth.callback;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.security.auth.kerberos;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.crypto,javax.security.auth\", " +
    "javax.security.auth.login;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.security.auth,javax.security.auth.callback\", " +
    "javax.security.auth.spi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.security.auth,javax.security.auth.callback,javax.security.auth.login\", " +
    "javax.security.auth.x500;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.security.auth\", " +
    "javax.security.cert;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.security.sasl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.security.auth.callback\", " +
    "javax.sound.midi;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.sound.midi.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sound.midi\", " +
    "javax.sound.sampled;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.sound.sampled.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sound.sampled\", " +
    "javax.sql;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.transaction.xa\", " +
    "javax.sql.rowset;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sql,javax.sql.rowset.spi\", " +
    "javax.sql.rowset.serial;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.sql.rowset.spi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.naming,javax.sql,javax.sql.rowset\", " +
    "javax.swing;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.print,javax.print.attribute,javax.swing.border," +
        "javax.swing.colorchooser,javax.swing.event,javax.swing.filechooser,javax.swing.plaf," +
        "javax.swing.table,javax.swing.text,javax.swing.tree\", " +
    "javax.swing.border;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing\", " +
    "javax.swing.colorchooser;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing,javax.swing.event\", " +
    "javax.swing.event;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.swing,javax.swing.table,javax.swing.text,javax.swing.tree,javax.swing.undo\", " +
    "javax.swing.filechooser;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing\", " +
    "javax.swing.plaf;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.filechooser,javax.swing.text,javax.swing.tree\", " +
    "javax.swing.plaf.basic;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.colorchooser," +
            "javax.swing.event,javax.swing.filechooser,javax.swing.plaf,javax.swing.table," +
            "javax.swing.text,javax.swing.tree\", " +
    "javax.swing.plaf.metal;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.swing,javax.swing.border,javax.swing.event,javax.swing.filechooser," +
            "javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree\", " +
    "javax.swing.plaf.multi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.swing,javax.swing.filechooser,javax.swing.plaf," +
            "javax.swing.text,javax.swing.tree\", " +
    "javax.swing.plaf.nimbus;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing,javax.swing.plaf.synth\", " +
    "javax.swing.plaf.synth;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.swing,javax.swing.colorchooser,javax.swing.plaf,javax.swing.plaf.basic,javax.swing.text,javax.swing.tree\", " +
    "javax.swing.table;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.event,javax.swing.plaf\", " +
    "javax.swing.text;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.print,javax.print.attribute,javax.swing,javax.swing.event," +
            "javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree,javax.swing.undo\", " +
    "javax.swing.text.html;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.accessibility,javax.swing,javax.swing.event,javax.swing.text\", " +
    "javax.swing.text.html.parser;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.swing.text,javax.swing.text.html\", " +
    "javax.swing.text.rtf;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.text\", " +
    "javax.swing.tree;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.swing,javax.swing.border,javax.swing.event\", " +
    "javax.swing.undo;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.event\", " +
    "javax.tools;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.annotation.processing,javax.lang.model,javax.lang.model.element\", " +
    "javax.transaction.xa;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml.bind;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind.annotation.adapters,javax.xml.bind.attachment,javax.xml.namespace," +
            "javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax\", " +
    "javax.xml.bind.annotation;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.parsers,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom\", " +
    "javax.xml.bind.annotation.adapters;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml.bind.attachment;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.activation\", " +
    "javax.xml.bind.helpers;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.bind.annotation.adapters,javax.xml.bind.attachment," +
            "javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax\", " +
    "javax.xml.bind.util;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.transform.sax\", " +
    "javax.xml.crypto;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto.dsig.keyinfo\", " +
    "javax.xml.crypto.dom;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto,org.w3c.dom\", " +
    "javax.xml.crypto.dsig;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.crypto,javax.xml.crypto.dsig.keyinfo,javax.xml.crypto.dsig.spec\", " +
    "javax.xml.crypto.dsig.dom;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.crypto,javax.xml.crypto.dom,javax.xml.crypto.dsig,org.w3c.dom\", " +
    "javax.xml.crypto.dsig.keyinfo;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto\", " +
    "javax.xml.crypto.dsig.spec;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto\", " +
    "javax.xml.datatype;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace\", " +
    "javax.xml.namespace;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml.parsers;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.validation,org.w3c.dom,org.xml.sax,org.xml.sax.helpers\", " +
    "javax.xml.soap;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.activation,javax.xml.namespace,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom\", " +
    "javax.xml.stream;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.namespace,javax.xml.stream.events,javax.xml.stream.util,javax.xml.transform\", " +
    "javax.xml.stream.events;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,javax.xml.stream\", " +
    "javax.xml.stream.util;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.namespace,javax.xml.stream,javax.xml.stream.events\", " +
    "javax.xml.transform;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml.transform.dom;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.transform,org.w3c.dom\", " +
    "javax.xml.transform.sax;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.transform,org.xml.sax,org.xml.sax.ext\", " +
    "javax.xml.transform.stax;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.stream,javax.xml.transform\", " +
    "javax.xml.transform.stream;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.transform\", " +
    "javax.xml.validation;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.transform,org.w3c.dom,org.w3c.dom.ls,org.xml.sax\", " +
    "javax.xml.ws;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.bind.annotation,javax.xml.namespace," +
            "javax.xml.transform,javax.xml.ws.handler,javax.xml.ws.spi,javax.xml.ws.spi.http,org.w3c.dom\", " +
    "javax.xml.ws.handler;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,javax.xml.ws\", " +
    "javax.xml.ws.handler.soap;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.namespace,javax.xml.soap,javax.xml.ws.handler\", " +
    "javax.xml.ws.http;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.ws\", " +
    "javax.xml.ws.soap;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.soap,javax.xml.ws,javax.xml.ws.spi\", " +
    "javax.xml.ws.spi;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind,javax.xml.namespace,javax.xml.transform,javax.xml.ws," +
            "javax.xml.ws.handler,javax.xml.ws.wsaddressing,org.w3c.dom\", " +
    "javax.xml.ws.spi.http;version=\"0.0.0.1_008_JavaSE\", " +
    "javax.xml.ws.wsaddressing;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"javax.xml.bind.annotation,javax.xml.namespace,javax.xml.transform,javax.xml.ws,org.w3c.dom\", " +
    "javax.xml.xpath;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,org.xml.sax\", " +
    "org.ietf.jgss;version=\"0.0.0.1_008_JavaSE\", " +
    "org.omg.CORBA;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA.DynAnyPackage,org.omg.CORBA.ORBPackage,org.omg.CORBA.TypeCodePackage," +
            "org.omg.CORBA.portable\", " +
    "org.omg.CORBA_2_3;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.CORBA_2_3.portable;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.CORBA.DynAnyPackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
    "org.omg.CORBA.ORBPackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
    "org.omg.CORBA.portable;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA_2_3.portable\", " +
    "org.omg.CORBA.TypeCodePackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
    "org.omg.CosNaming;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming.NamingContextExtPackage," +
            "org.omg.CosNaming.NamingContextPackage,org.omg.PortableServer\", " +
    "org.omg.CosNaming.NamingContextExtPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.CosNaming.NamingContextPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming\", " +
    "org.omg.Dynamic;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.DynamicAny;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.DynamicAny.DynAnyFactoryPackage," +
            "org.omg.DynamicAny.DynAnyPackage\", " +
    "org.omg.DynamicAny.DynAnyFactoryPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.DynamicAny.DynAnyPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.IOP;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.IOP.CodecFactoryPackage,org.omg.IOP.CodecPackage\", " +
    "org.omg.IOP.CodecFactoryPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.IOP.CodecPackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.Messaging;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.PortableInterceptor;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.Dynamic,org.omg.IOP," +
            "org.omg.PortableInterceptor.ORBInitInfoPackage\", " +
    "org.omg.PortableInterceptor.ORBInitInfoPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.PortableServer;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.PortableServer.CurrentPackage," +
            "org.omg.PortableServer.POAManagerPackage,org.omg.PortableServer.POAPackage," +
            "org.omg.PortableServer.ServantLocatorPackage,org.omg.PortableServer.portable\", " +
    "org.omg.PortableServer.CurrentPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.PortableServer.POAManagerPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.PortableServer.POAPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.PortableServer.portable;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.PortableServer\", " +
    "org.omg.PortableServer.ServantLocatorPackage;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.SendingContext;version=\"0.0.0.1_008_JavaSE\";" +
        "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
    "org.omg.stub.java.rmi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.rmi.CORBA\", " +
    "org.w3c.dom;version=\"0.0.0.1_008_JavaSE\", " +
    "org.w3c.dom.bootstrap;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom\", " +
    "org.w3c.dom.events;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom,org.w3c.dom.views\", " +
    "org.w3c.dom.ls;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom,org.w3c.dom.events\", " +
    "org.w3c.dom.views;version=\"0.0.0.1_008_JavaSE\", " +
    "org.xml.sax;version=\"0.0.0.1_008_JavaSE\", " +
    "org.xml.sax.ext;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.xml.sax,org.xml.sax.helpers\", " +
    "org.xml.sax.helpers;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.xml.sax\"";

    /**
     * Variant of the export list used when os.name contains "mac"; it ends with an extra
     * com.apple.eawt entry. Private, unlike SYSTEM_PACKAGES.
     */
    private static final String MAC_SYSTEM_PACKAGES =
            "org.osgi.dto; version=1.0.0, " +
            "org.osgi.framework; version=1.8.0, " +
            "org.osgi.framework.dto; version=1.8.0, " +
            "org.osgi.framework.hooks.bundle; version=1.1.0, " +
            "org.osgi.framework.hooks.resolver; version=1.0.0, " +
            "org.osgi.framework.hooks.service; version=1.1.0, " +
            "org.osgi.framework.hooks.weaving; version=1.1.0, " +
            "org.osgi.framework.launch; version=1.2.0, " +
            "org.osgi.framework.namespace; version=1.1.0, " +
            "org.osgi.framework.startlevel; version=1.0.0, " +
            "org.osgi.framework.startlevel.dto; version=1.0.0, " +
            "org.osgi.framework.wiring; version=1.2.0, " +
            "org.osgi.framework.wiring.dto; version=1.2.0, " +
            "org.osgi.resource; version=1.0.0, " +
            "org.osgi.resource.dto; version=1.0.0, " +
            "org.osgi.service.packageadmin; version=1.2.0, " +
            "org.osgi.service.resolver; version=1.0.0, " +
            "org.osgi.service.startlevel; version=1.1.0, " +
            "org.osgi.service.url; version=1.0.0, " +
            "org.osgi.util.tracker; version=1.5.1, " +
            "javax.accessibility;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.text\", " +
            "javax.activation;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.activity;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.annotation;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.annotation.processing;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.lang.model,javax.lang.model.element,javax.lang.model.util,javax.tools\", " +
            "javax.crypto;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.crypto.interfaces;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.crypto.spec;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.imageio;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.imageio.event,javax.imageio.metadata,javax.imageio.spi,javax.imageio.stream\", " +
            "javax.imageio.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
            "javax.imageio.metadata;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio,org.w3c.dom\", " +
            "javax.imageio.plugins.bmp;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
            "javax.imageio.plugins.jpeg;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.imageio\", " +
            "javax.imageio.spi;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.imageio,javax.imageio.metadata,javax.imageio.stream\", " +
            "javax.imageio.stream;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.jws;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.jws.soap;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.lang.model;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.lang.model.element\", " +
            "javax.lang.model.element;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.lang.model,javax.lang.model.type\", " +
            "javax.lang.model.type;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.lang.model,javax.lang.model.element\", " +
            "javax.lang.model.util;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.annotation.processing,javax.lang.model,javax.lang.model.element,javax.lang.model.type\", " +
            "javax.management;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management.loading\", " +
            "javax.management.loading;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
            "javax.management.modelmbean;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.management,javax.management.loading\", " +
            "javax.management.monitor;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
            "javax.management.openmbean;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
            "javax.management.relation;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
            "javax.management.remote;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management,javax.security.auth\", " +
            "javax.management.remote.rmi;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.management,javax.management.remote,javax.rmi.CORBA,javax.security.auth," +
                    "org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable\", " +
            " javax.management.timer;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.management\", " +
            " javax.naming;version=\"0.0.0.1_008_JavaSE\", " +
            " javax.naming.directory;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming\", " +
            "javax.naming.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming,javax.naming.directory\", " +
            "javax.naming.ldap;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.naming,javax.naming.directory,javax.naming.event,javax.net.ssl\", " +
            "javax.naming.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.naming,javax.naming.directory\", " +
            "javax.net;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.net.ssl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.net,javax.security.cert\", " +
            "javax.print;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print.attribute,javax.print.event\", " +
            "javax.print.attribute;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.print.attribute.standard;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print.attribute\", " +
            "javax.print.event;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.print,javax.print.attribute\", " +
            "javax.rmi;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.rmi.CORBA;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable,org.omg.SendingContext\", " +
            "javax.rmi.ssl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.net.ssl\", " +
            "javax.script;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.security.auth;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.security.auth.callback;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.security.auth.kerberos;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.crypto,javax.security.auth\", " +
            "javax.security.auth.login;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.security.auth,javax.security.auth.callback\", " +
            "javax.security.auth.spi;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.security.auth,javax.security.auth.callback,javax.security.auth.login\", " +
            "javax.security.auth.x500;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.security.auth\", " +
            "javax.security.cert;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.security.sasl;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.security.auth.callback\", " +
            "javax.sound.midi;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.sound.midi.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sound.midi\", " +
            "javax.sound.sampled;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.sound.sampled.spi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sound.sampled\", " +
            "javax.sql;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.transaction.xa\", " +
            "javax.sql.rowset;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.sql,javax.sql.rowset.spi\", " +
            "javax.sql.rowset.serial;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.sql.rowset.spi;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.naming,javax.sql,javax.sql.rowset\", " +
            "javax.swing;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.print,javax.print.attribute,javax.swing.border," +
                    "javax.swing.colorchooser,javax.swing.event,javax.swing.filechooser,javax.swing.plaf," +
                    "javax.swing.table,javax.swing.text,javax.swing.tree\", " +
            "javax.swing.border;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing\", " +
            "javax.swing.colorchooser;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.swing,javax.swing.event\", " +
            "javax.swing.event;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.swing,javax.swing.table,javax.swing.text,javax.swing.tree,javax.swing.undo\", " +
            "javax.swing.filechooser;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing\", " +
            "javax.swing.plaf;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.filechooser,javax.swing.text,javax.swing.tree\", " +
            "javax.swing.plaf.basic;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.colorchooser," +
                    "javax.swing.event,javax.swing.filechooser,javax.swing.plaf,javax.swing.table," +
                    "javax.swing.text,javax.swing.tree\", " +
            "javax.swing.plaf.metal;version=\"0.0.0.1_008_JavaSE\";" +
                 "uses:=\"javax.swing,javax.swing.border,javax.swing.event,javax.swing.filechooser," +
                    "javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree\", " +
            "javax.swing.plaf.multi;version=\"0.0.0.1_008_JavaSE\";" +
                 "uses:=\"javax.accessibility,javax.swing,javax.swing.filechooser,javax.swing.plaf," +
                    "javax.swing.text,javax.swing.tree\", " +
            "javax.swing.plaf.nimbus;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing,javax.swing.plaf.synth\", " +
            "javax.swing.plaf.synth;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.swing,javax.swing.colorchooser,javax.swing.plaf,javax.swing.plaf.basic,javax.swing.text,javax.swing.tree\", " +
            "javax.swing.table;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.swing,javax.swing.border,javax.swing.event,javax.swing.plaf\", " +
            "javax.swing.text;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.print,javax.print.attribute,javax.swing,javax.swing.event," +
                    "javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree,javax.swing.undo\", " +
            "javax.swing.text.html;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.accessibility,javax.swing,javax.swing.event,javax.swing.text\", " +
            "javax.swing.text.html.parser;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.swing.text,javax.swing.text.html\", " +
            "javax.swing.text.rtf;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.text\", " +
            "javax.swing.tree;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.swing,javax.swing.border,javax.swing.event\", " +
            "javax.swing.undo;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.swing.event\", " +
            "javax.tools;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.annotation.processing,javax.lang.model,javax.lang.model.element\", " +
            "javax.transaction.xa;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml.bind;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind.annotation.adapters,javax.xml.bind.attachment,javax.xml.namespace," +
                    "javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax\", " +
            "javax.xml.bind.annotation;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.parsers,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom\", " +
            "javax.xml.bind.annotation.adapters;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml.bind.attachment;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.activation\", " +
            "javax.xml.bind.helpers;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.bind.annotation.adapters,javax.xml.bind.attachment," +
                    "javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax\", " +
            "javax.xml.bind.util;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.transform.sax\", " +
            "javax.xml.crypto;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto.dsig.keyinfo\", " +
            "javax.xml.crypto.dom;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto,org.w3c.dom\", " +
            "javax.xml.crypto.dsig;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.crypto,javax.xml.crypto.dsig.keyinfo,javax.xml.crypto.dsig.spec\", " +
            "javax.xml.crypto.dsig.dom;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.crypto,javax.xml.crypto.dom,javax.xml.crypto.dsig,org.w3c.dom\", " +
            "javax.xml.crypto.dsig.keyinfo;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto\", " +
            "javax.xml.crypto.dsig.spec;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.crypto\", " +
            "javax.xml.datatype;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace\", " +
            "javax.xml.namespace;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml.parsers;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.validation,org.w3c.dom,org.xml.sax,org.xml.sax.helpers\", " +
            "javax.xml.soap;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.activation,javax.xml.namespace,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom\", " +
            "javax.xml.stream;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.namespace,javax.xml.stream.events,javax.xml.stream.util,javax.xml.transform\", " +
            "javax.xml.stream.events;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,javax.xml.stream\", " +
            "javax.xml.stream.util;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.namespace,javax.xml.stream,javax.xml.stream.events\", " +
            "javax.xml.transform;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml.transform.dom;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.transform,org.w3c.dom\", " +
            "javax.xml.transform.sax;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.transform,org.xml.sax,org.xml.sax.ext\", " +
            "javax.xml.transform.stax;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.stream,javax.xml.transform\", " +
            "javax.xml.transform.stream;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.transform\", " +
            "javax.xml.validation;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.transform,org.w3c.dom,org.w3c.dom.ls,org.xml.sax\", " +
            "javax.xml.ws;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.bind.annotation,javax.xml.namespace," +
                    "javax.xml.transform,javax.xml.ws.handler,javax.xml.ws.spi,javax.xml.ws.spi.http,org.w3c.dom\", " +
            "javax.xml.ws.handler;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,javax.xml.ws\", " +
            "javax.xml.ws.handler.soap;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.namespace,javax.xml.soap,javax.xml.ws.handler\", " +
            "javax.xml.ws.http;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.ws\", " +
            "javax.xml.ws.soap;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.soap,javax.xml.ws,javax.xml.ws.spi\", " +
            "javax.xml.ws.spi;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind,javax.xml.namespace,javax.xml.transform,javax.xml.ws," +
                    "javax.xml.ws.handler,javax.xml.ws.wsaddressing,org.w3c.dom\", " +
            "javax.xml.ws.spi.http;version=\"0.0.0.1_008_JavaSE\", " +
            "javax.xml.ws.wsaddressing;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"javax.xml.bind.annotation,javax.xml.namespace,javax.xml.transform,javax.xml.ws,org.w3c.dom\", " +
            "javax.xml.xpath;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.xml.namespace,org.xml.sax\", " +
            "org.ietf.jgss;version=\"0.0.0.1_008_JavaSE\", " +
            "org.omg.CORBA;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA.DynAnyPackage,org.omg.CORBA.ORBPackage,org.omg.CORBA.TypeCodePackage," +
                    "org.omg.CORBA.portable\", " +
            "org.omg.CORBA_2_3;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.CORBA_2_3.portable;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.CORBA.DynAnyPackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
            "org.omg.CORBA.ORBPackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
            "org.omg.CORBA.portable;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA_2_3.portable\", " +
            "org.omg.CORBA.TypeCodePackage;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA\", " +
            "org.omg.CosNaming;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming.NamingContextExtPackage," +
                    "org.omg.CosNaming.NamingContextPackage,org.omg.PortableServer\", " +
            "org.omg.CosNaming.NamingContextExtPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.CosNaming.NamingContextPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming\", " +
            "org.omg.Dynamic;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.DynamicAny;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.DynamicAny.DynAnyFactoryPackage," +
                    "org.omg.DynamicAny.DynAnyPackage\", " +
            "org.omg.DynamicAny.DynAnyFactoryPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.DynamicAny.DynAnyPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.IOP;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.IOP.CodecFactoryPackage,org.omg.IOP.CodecPackage\", " +
            "org.omg.IOP.CodecFactoryPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.IOP.CodecPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.Messaging;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.PortableInterceptor;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.Dynamic,org.omg.IOP," +
                    "org.omg.PortableInterceptor.ORBInitInfoPackage\", " +
            "org.omg.PortableInterceptor.ORBInitInfoPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.PortableServer;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable,org.omg.PortableServer.CurrentPackage," +
                    "org.omg.PortableServer.POAManagerPackage,org.omg.PortableServer.POAPackage," +
                    "org.omg.PortableServer.ServantLocatorPackage,org.omg.PortableServer.portable\", " +
            "org.omg.PortableServer.CurrentPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.PortableServer.POAManagerPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.PortableServer.POAPackage;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.PortableServer.portable;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.PortableServer\", " +
            "org.omg.PortableServer.ServantLocatorPackage;version=\"0.0.0.1_008_JavaSE\";" +
                 "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.SendingContext;version=\"0.0.0.1_008_JavaSE\";" +
                "uses:=\"org.omg.CORBA,org.omg.CORBA.portable\", " +
            "org.omg.stub.java.rmi;version=\"0.0.0.1_008_JavaSE\";uses:=\"javax.rmi.CORBA\", " +
            "org.w3c.dom;version=\"0.0.0.1_008_JavaSE\", " +
            "org.w3c.dom.bootstrap;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom\", " +
            "org.w3c.dom.events;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom,org.w3c.dom.views\", " +
            "org.w3c.dom.ls;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.w3c.dom,org.w3c.dom.events\", " +
            "org.w3c.dom.views;version=\"0.0.0.1_008_JavaSE\", " +
            "org.xml.sax;version=\"0.0.0.1_008_JavaSE\", " +
            "org.xml.sax.ext;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.xml.sax,org.xml.sax.helpers\", " +
            "org.xml.sax.helpers;version=\"0.0.0.1_008_JavaSE\";uses:=\"org.xml.sax\", " +
            "com.apple.eawt;version=\"0.0.0.1_008_JavaSE\"";


    /**
     * java.util.logging logger named after the class's canonical name; only autoDeployBundles
     * writes to it, while stop prints to standard error.
     */
    private static final Logger logger = Logger.getLogger(OsgiFramework.class.getCanonicalName());
}
