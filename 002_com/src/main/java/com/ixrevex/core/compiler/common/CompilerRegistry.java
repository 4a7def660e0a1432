/*
 * Looks up compilers by name among the compiler registrations held by the ServiceRegistry base for
 * an OSGi bundle context. Lookups read an immutable name-to-compiler map that is built lazily.
 * _clearCaches drops that map, and the next lookup rebuilds it from the currently registered
 * services. registerCompiler wraps a name and compiler into a registration, which requires a
 * non-null compiler and a non-empty name.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class CompilerRegistry extends ServiceRegistry<CompilerRegistry.CompilerRegistration> {
	/**
	 * Name and compiler pair stored in the registry. Only the enclosing registry can create one,
	 * because the constructor is private.
	 */
	public static final class CompilerRegistration {

		public Compiler<?, ?, ?> getCompiler() {
			return this.compiler;
		}

		public String getCompilerName() {
			return this.compilerName;
		}

		//#region Private

		private CompilerRegistration(final String compilerName, final Compiler<?, ?, ?> compiler) {
			super();

			this.compiler = Preconditions.checkNotNull(compiler);
			this.compilerName = com.ixrevex.core.util.Preconditions.checkNotEmpty(compilerName);
		}

		private final Compiler<?, ?, ?> compiler;

		private final String compilerName;

		//#endregion Private
	}

	public CompilerRegistry(final BundleContext bundleContext) {
		super(CompilerRegistration.class, bundleContext);
	}

	/**
	 * Throws when no compiler has the name. getCompilerOptional is the non-throwing form.
	 */
	public Compiler<?, ?, ?> getCompiler(final String compilerName) throws TsCompilerNotFoundException {
		final Compiler<?, ?, ?> compiler = __getCache().get(compilerName);
		if (compiler != null) {
			return compiler;
		}
		throw new TsCompilerNotFoundException(compilerName);
	}

	public Optional<Compiler<?, ?, ?>> getCompilerOptional(final String compilerName) {
		return Optional.fromNullable(__getCache().get(compilerName));
	}

	public void registerCompiler(final String compilerName, final Compiler<?, ?, ?> compiler) {
		_registerService(new CompilerRegistration(compilerName, compiler));
	}

	//#region Protected

	@Override
	protected synchronized void _clearCaches() {
		// Both this method and __getCache synchronize on the registry, so a clear cannot
		// interleave with a rebuild.
		this.cache = null;
	}

	//#endregion Protected

	//#region Private

	private synchronized ImmutableMap<String, Compiler<?, ?, ?>> __getCache() {
		if (this.cache != null) {
			return this.cache;
		}

		final ImmutableList<CompilerRegistration> compilerRegistrations = _getRegisteredServices();
		// With no registrations the map is empty, so every lookup misses.
		if (compilerRegistrations.isEmpty()) {
			this.cache = ImmutableMap.of();
			return this.cache;
		}

		final ImmutableMap.Builder<String, Compiler<?, ?, ?>> builder = ImmutableMap.builder();
		for (final CompilerRegistration compilerRegistration : compilerRegistrations) {
			// ImmutableMap.Builder rejects duplicate keys when build is called, so two
			// registrations with the same name make the rebuild throw IllegalArgumentException.
			builder.put(compilerRegistration.getCompilerName(), compilerRegistration.getCompiler());
		}
		this.cache = builder.build();

		return this.cache;
	}

	@Nullable
	private ImmutableMap<String, Compiler<?, ?, ?>> cache = null;

	//#endregion Private
}
