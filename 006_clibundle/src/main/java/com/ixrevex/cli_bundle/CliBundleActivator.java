/*
 * Runs the command-line tool once four required bundles are all active. A bundle tracker watches
 * for ACTIVE bundles and strikes each required symbolic name from a shared set. The callback that
 * empties the set reads the arguments from numbered framework properties, parses them and runs the
 * CLI, printing to standard output.
 */
package com.ixrevex.cli_bundle;

import com.ixrevex.cli_core.CliRunner;
import com.ixrevex.cli_parser.CliArguments;
import com.ixrevex.cli_parser.CliParser;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.util.tracker.BundleTracker;
import org.osgi.util.tracker.BundleTrackerCustomizer;

public final class CliBundleActivator
    extends AbstractBundleActivator
{
    @Override
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext)
    {
        // Tracker callbacks share this set, hence the synchronized access; names are removed and
        // never re-added, so the run happens at most once.
        final Set<String> needBundleSymbolicNames = new HashSet<>();
        for (final String suffix: new String[]{"core", "sal", "stl", "taf"})
            needBundleSymbolicNames.add("com.ixrevex." + suffix);
        final BundleTracker<Void> bundleTracker = new BundleTracker<>(bundleContext, Bundle.ACTIVE, new BundleTrackerCustomizer<Void>()
        {
            @Override
            public Void addingBundle(final Bundle bundle, final BundleEvent event)
            {
                final String bundleSymbolicName = bundle.getSymbolicName();

                final boolean start;
                synchronized (needBundleSymbolicNames)
                {
                    // After core, sal and stl arrive, taf empties the set and yields true; an
                    // unrelated or repeated bundle fails remove and short-circuits.
                    start = needBundleSymbolicNames.remove(bundleSymbolicName) && needBundleSymbolicNames.isEmpty();
                }

                if (start)
                {
                    final List<String> argv = new ArrayList<>();
                    {
                        // Reads ixrevex.cli.argv.0, .1 and so on until the first missing index, so
                        // properties 0, 1 and 3 give only two arguments.
                        int argI = 0;
                        while (true)
                        {
                            String arg = bundleContext.getProperty("ixrevex.cli.argv." + argI);
                            if (arg == null)
                                break;
                            argv.add(arg);
                            ++argI;
                        }
                    }

                    final CliParser parser = new CliParser();
                    final CliArguments arguments = parser.parse(argv.toArray(new String[argv.size()]));

                    final CliRunner cliRunner = new CliRunner(CliBundleActivator.this._getLogger(), new Registries(bootstrapConfiguration, bundleContext));
                    cliRunner.run(arguments, System.out);

                    // A null result from addingBundle leaves the bundle untracked, so the modified
                    // and removed callbacks below are not called for it.
                    return null;
                }

                return null;
            }

            @Override
            public void modifiedBundle(final Bundle bundle, final BundleEvent event, final Void object)
            {
            }

            @Override
            public void removedBundle(final Bundle bundle, final BundleEvent event, final Void object)
            {
            }
        });
        // Bundles that are already active reach addingBundle during open, so the run may happen on
        // this thread.
        bundleTracker.open();
    }
}
