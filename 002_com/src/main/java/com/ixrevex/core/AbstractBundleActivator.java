/*
 * Base for the program's OSGi bundle activators. The framework calls start and stop, which log the
 * bundle name and version around the subclass hooks _start and _stop. start builds a
 * TsBootstrapConfiguration from the bundle context and passes it to _start. A static license check
 * is also offered to subclasses. It parses an activation response taken from a framework property,
 * then rejects the bundle unless the response passed, has not expired, matches the current
 * hardware stamp and lists this bundle. start and stop are final, so subclasses change lifecycle
 * behaviour only through the hooks.
 */
package com.ixrevex.core;

import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.annotation.Nullable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public abstract class AbstractBundleActivator implements BundleActivator {

    /**
     * The checks run in a fixed order and the first failing one throws, so a FAIL result reports
     * the response's own message even if the response has also expired. Returns the parsed
     * response so callers can read more fields from it without parsing again.
     */
    protected static ActivationResponse _checkLicense(final TsBootstrapConfiguration bootstrapConfiguration,
        final BundleContext bundleContext)
        throws LicenseCheckException {
        final String bundleName = _getBundleName(bundleContext.getBundle());
        final Logger logger = LoggerFactory.getLogger(AbstractBundleActivator.class);
        final String activationResponseEncryptedXmlHex =
            bundleContext.getProperty(ActivationResponse.OSGI_PROPERTY_NAME);
        // An absent property is reported as a license failure rather than as a parse error.
        if (activationResponseEncryptedXmlHex == null) {
            throw new LicenseCheckException("no activation response available");
        }
        final ActivationResponse activationResponse;
        try {
            activationResponse = ActivationResponse.parse(activationResponseEncryptedXmlHex);
        } catch (final GeneralSecurityException | IOException | SAXException e) {
            throw new AbstractBundleActivator.LicenseCheckException("error parsing activation response");
        }
        if (activationResponse.getResult() == ActivationResponse.Result.FAIL) {
            throw new AbstractBundleActivator.LicenseCheckException(activationResponse.getMessage());
        } else if (activationResponse.isExpired()) {
            throw new AbstractBundleActivator.LicenseCheckException("activation has expired");
        } else if (!Arrays.equals(activationResponse.getHardwareStamp(), bootstrapConfiguration.getHardwareStamp().asArray())) {
            throw new AbstractBundleActivator.LicenseCheckException("activation hardware stamp does not match current hardware stamp");
        } else if (!activationResponse.getLicensedPackages().contains(bundleName)) {
            throw new AbstractBundleActivator.LicenseCheckException(bundleName + " not in licensed packages");
        }
        logger.info(CoreLogMarkers.BUNDLE, "{} is licensed", bundleName);
        return activationResponse;
    }

    /**
     * Falls back from Bundle-SymbolicName to Bundle-Name to the numeric bundle id, so it never
     * returns null; a bundle with neither header and id 42 is named "42".
     */
    protected static String _getBundleName(final Bundle bundle) {
        String name = (String) bundle.getHeaders().get("Bundle-SymbolicName");
        if (name != null) {
            return name;
        }
        name = (String) bundle.getHeaders().get("Bundle-Name");
        if (name != null) {
            return name;
        }
        return Long.toString(bundle.getBundleId());
    }

    @Override
    public final void start(final BundleContext bundleContext)
        throws Exception {
        final String bundleName = _getBundleName(bundleContext.getBundle());
        _getLogger().info(CoreLogMarkers.BUNDLE, "starting {} {} bundle", bundleName,
            bundleContext.getBundle().getVersion());
        final TsBootstrapConfiguration bootstrapConfiguration = new TsBootstrapConfiguration(bundleContext);
        _start(bootstrapConfiguration, bundleContext);
        _getLogger().info(CoreLogMarkers.BUNDLE, "started {} {} bundle", bundleName,
            bundleContext.getBundle().getVersion());
    }

    @Override
    public final void stop(final BundleContext bundleContext)
        throws Exception {
        final String bundleName = _getBundleName(bundleContext.getBundle());
        _getLogger().info(CoreLogMarkers.BUNDLE, "stopping {} {} bundle", bundleName,
            bundleContext.getBundle().getVersion());
        _stop();
        _getLogger().info(CoreLogMarkers.BUNDLE, "stopped {} {} bundle", bundleName,
            bundleContext.getBundle().getVersion());
    }

    /**
     * Lazily creates a logger named after the runtime subclass; synchronized so concurrent first
     * calls do not race on the field.
     */
    protected final synchronized Logger _getLogger() {
        if (this.logger == null) {
            this.logger = LoggerFactory.getLogger(this.getClass());
        }
        return this.logger;
    }

    protected abstract void _start(TsBootstrapConfiguration bootstrapConfiguration,
        BundleContext bundleContext)
        throws Exception;

    protected void _stop()
        throws Exception {
    }

    @Nullable
    private Logger logger = null;

    /**
     * Unchecked, so it can leave _start and start without being declared; the private constructors
     * mean only this class creates it.
     */
    protected static final class LicenseCheckException extends RuntimeException {

        private LicenseCheckException(final String message) {
            super(message);
        }

        private LicenseCheckException(final Throwable cause, final String message) {
            super(message, cause);
        }

    }

}
