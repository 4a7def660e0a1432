package com.ixrevex.sal;

import com.google.common.base.Optional;
import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsNumber;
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

/**
 * An OSGi framework for the tests, with the core, TAF, STL and SAL bundle activators started on its
 * system bundle.
 */
public final class SalTestFramework {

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
     * Runs body in a request, inside an action file whose data source DSID names the database at
     * jdbcUrl, as a TAF page runs its actions. An error in body ends in a RuntimeException.
     */
    public static <T> T inActionFile(final String dsid, final String jdbcUrl, final Function<TsInterpreter, T> body)
            throws Exception {
        final TsImmutableMultimap.Builder<TsString, TsDataSourceParameters> dataSources = TsImmutableMultimap.builder(
                Sensitivity.CASE_AND_TYPE_INSENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsDataSourceParameters.class);
        dataSources.put(TsString.valueOf(dsid), TsDataSourceParameters.builder()
                .setUrl(jdbcUrl)
                .setDriverClass("org.h2.Driver")
                .setCredentials(TsCredentials.create(Optional.of(TsString.valueOf("")), TsString.valueOf("sa")))
                .build());
        final Object[] result = new Object[1];
        final TsInterpretable code = (TsInterpretable) interpreter -> {
            result[0] = body.apply(interpreter);
            return TsResults.of();
        };
        new DummyRequestHandler(new Registries(bundleContext())).service(new TsActionFileScope(new TsActionFile(code,
                dataSources.build(), TsBoolean.FALSE, Paths.get("/web/test.taf"), TsNumber.valueOf(0), Paths.get("/web"))));
        @SuppressWarnings("unchecked")
        final T t = (T) result[0];
        return t;
    }

    private static Framework framework;

    private SalTestFramework() {
    }
}
