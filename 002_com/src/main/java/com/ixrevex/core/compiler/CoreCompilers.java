package com.ixrevex.core.compiler;

import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.tml.TmlCompiler;

/**
 * This class contains core compilers.
 */
public final class CoreCompilers {
	
	/**
	 * Registers the core compilers.
	 * 
	 * @param registries  the registries
	 */
	public static void register(final Registries registries) {
		// The compiler gets the whole set of registries, and it is registered under the lower-case
		// name "tml".
		registries.getCompilerRegistry().registerCompiler("tml", new TmlCompiler(registries));
	}
	
	/**
	 * This class will never be instantiated, as this is used only as a namespace.
	 */
	private CoreCompilers() {
		;
	}
	
}
