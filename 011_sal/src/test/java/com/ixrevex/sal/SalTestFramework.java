package com.ixrevex.sal;

import com.google.common.base.Optional;
import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.server.DummyRequestHandler;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.taf.TafBundleActivator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Function;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.slf4j.LoggerFactory;

/**
 * An OSGi framework for the tests, with the core, TAF, STL and SAL bundle activators started on its
 * system bundle, and requests run in an action file whose data source "db" is an in-memory H2
 * database at URL.
 */
public final class SalTestFramework {

    public static final String URL = "jdbc:h2:mem:sal;DB_CLOSE_DELAY=-1";

    public static synchronized BundleContext bundleContext() throws Exception {
        if (framework == null) {
            final Path home = Files.createTempDirectory("sal-home");
            framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, home.resolve("felix").toString(),
                    Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
                    "BootstrapConfiguration.homeDirectoryPath", home.toString()));
            framework.start();
            new CoreBundleActivator().start(framework.getBundleContext());
            new TafBundleActivator().start(framework.getBundleContext());
            new StlBundleActivator().start(framework.getBundleContext());
            new SalBundleActivator().start(framework.getBundleContext());
        }
        return framework.getBundleContext();
    }

    /**
     * Compiles and runs a TML page; returns its output. An error in the page ends in a
     * RuntimeException.
     */
    public static String page(final String tml) throws Exception {
        final TsObject code = new TmlCompiler(new Registries(bundleContext())).compile(LoggerFactory.getLogger(SalTestFramework.class), tml);
        return run(code);
    }

    /**
     * Runs body in a request, as the code of a page.
     */
    public static <T> T inActionFile(final Function<TsInterpreter, T> body) throws Exception {
        final Object[] result = new Object[1];
        run((TsInterpretable) interpreter -> {
            result[0] = body.apply(interpreter);
            return TsResults.of();
        });
        @SuppressWarnings("unchecked")
        final T t = (T) result[0];
        return t;
    }

    /**
     * Runs compiled code as a page; returns its output.
     */
    public static String run(final TsObject code) throws Exception {
        final TsImmutableMultimap.Builder<TsString, TsDataSourceParameters> dataSources = TsImmutableMultimap.builder(
                Sensitivity.CASE_AND_TYPE_INSENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsDataSourceParameters.class);
        dataSources.put(TsString.valueOf("db"), TsDataSourceParameters.builder()
                .setUrl(URL)
                .setDriverClass("org.h2.Driver")
                .setCredentials(TsCredentials.create(Optional.of(TsString.valueOf("")), TsString.valueOf("sa")))
                .build());
        final Registries registries = new Registries(bundleContext());
        final TsResults results = new DummyRequestHandler(registries).service(new TsActionFileScope(new TsActionFile(code,
                dataSources.build(), TsBoolean.FALSE, Paths.get("/web/test.taf"), TsNumber.valueOf(0), Paths.get("/web"))));
        // Results are turned into text through the registered converters, which need an interpreter.
        TsInterpreter.setRunningInstance(Optional.of(new TsInterpreter(registries)));
        return TsString.valueOf(results.join()).asString().trim();
    }

    private static Framework framework;

    private SalTestFramework() {
    }
}
