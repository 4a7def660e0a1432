/*
 * Request-level configuration that adds nothing of its own; only this package can create one.
 */
package com.ixrevex.core.server.scope;

public final class TsRequestConfiguration extends TsServerScopeMutableConfiguration {
	TsRequestConfiguration() {}
}
