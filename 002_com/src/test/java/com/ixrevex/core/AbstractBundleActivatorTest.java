/*
 * Checks AbstractBundleActivator._checkLicense with activation responses built for this machine's
 * own hardware stamp and handed over through dynamic-proxy Bundle and BundleContext objects. One
 * test shows that an accepted response yields its licensed packages in response order. The other
 * covers each refusal case and asserts the exception message for each.
 */
package com.ixrevex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.activation.ActivationResponse.Result;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.annotation.Nullable;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class AbstractBundleActivatorTest {

	/**
	 * The configuration is built from an empty bootstrap map, and the same instance supplies the
	 * expected stamp and is passed to _checkLicense, so the stamps agree on any machine.
	 */
	private static final TsBootstrapConfiguration configuration =
		new TsBootstrapConfiguration(new BootstrapConfiguration(ImmutableMap.of()));
	private static final byte[] stamp = configuration.getHardwareStamp().asArray();
	/**
	 * This is seconds since the epoch truncated to int, and the expiry times below are set
	 * relative to it.
	 */
	private static final int now = (int) (System.currentTimeMillis() / 1000L);

	/**
	 * The core bundle's context, with the response the launcher would hand over.
	 */
	private static BundleContext context(@Nullable final ActivationResponse response) {
		final Hashtable<String, String> headers = new Hashtable<>();
		headers.put("Bundle-SymbolicName", "com.ixrevex.core");
		// The proxy answers only getHeaders, and every other Bundle method returns null.
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
			(proxy, method, args) -> method.getName().equals("getHeaders") ? headers : null);
		// getBundle returns the proxy bundle. Any other call returns the response's OSGi property
		// when asked for ActivationResponse.OSGI_PROPERTY_NAME, and null otherwise, which is also
		// the result when no response is given.
		return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(), new Class<?>[] { BundleContext.class },
			(proxy, method, args) -> method.getName().equals("getBundle") ? bundle
				: response != null && ActivationResponse.OSGI_PROPERTY_NAME.equals(args[0]) ? response.toOsgiProperties().get(args[0]) : null);
	}

	private static ActivationResponse response(final Result result, final int expireTimestampS, final byte[] hardwareStamp, final String... packages) {
		// The description text is what a FAIL result is expected to report, as the refusal test
		// asserts.
		return new ActivationResponse(expireTimestampS, hardwareStamp, ImmutableList.copyOf(packages), "declined by the server", result, 3600, now);
	}

	private static void assertRefused(final String message, @Nullable final ActivationResponse response) {
		assertEquals(message, assertThrows(AbstractBundleActivator.LicenseCheckException.class,
			() -> AbstractBundleActivator._checkLicense(configuration, context(response))).getMessage());
	}

	@Test
	void aResponseForThisMachineAndBundleLicensesIt() {
		assertEquals(ImmutableList.of("com.ixrevex.stl", "com.ixrevex.core"), AbstractBundleActivator._checkLicense(configuration,
			context(response(Result.PASS, now + 3600, stamp, "com.ixrevex.stl", "com.ixrevex.core"))).getLicensedPackages());
	}

	@Test
	void everyOtherResponseIsRefused() {
		assertRefused("no activation response available", null);
		assertRefused("declined by the server", response(Result.FAIL, now + 3600, stamp, "com.ixrevex.core"));
		// An expiry of now - 1 is one second in the past, which is enough to count as expired.
		assertRefused("activation has expired", response(Result.PASS, now - 1, stamp, "com.ixrevex.core"));
		assertRefused("activation hardware stamp does not match current hardware stamp",
			response(Result.PASS, now + 3600, new byte[stamp.length], "com.ixrevex.core"));
		// This response passes every other check, so only the missing bundle name refuses it.
		assertRefused("com.ixrevex.core not in licensed packages", response(Result.PASS, now + 3600, stamp, "com.ixrevex.stl"));
	}

}
