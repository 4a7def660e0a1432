/*
 * Saves a one-action application file from the editor's model and runs it through the server's
 * compile chain to TML. The saved bytes are parsed by XmlCompiler into an XML AST, turned into a
 * TAF AST, then into a TML AST using tag registries built from the bundle context, and finally
 * printed back as XML text. The test passes when that text carries the action's ID and its
 * variable name and value, so the editor's save format and the server's compiler agree on it.
 */
package com.ixrevex.terascribe.model.file;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.core.compiler.common.AstToXmlTransformer;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.xml.XmlUtils;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.model.query_specification.AssignAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.LoggingTafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.TafAstToTmlAstTransformer;
import com.ixrevex.taf.compiler.taf.XmlAstToTafAstTransformer;
import com.ixrevex.taf.compiler.xml.XmlCompiler;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Job 22: a TAF built from actions compiles in the server's TAF compiler. */
class TafCompileTest {

	/**
	 * Passed to each compile stage, which logs its messages here.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TafCompileTest.class);

	@TempDir
	Path dir;

	@BeforeAll
	static void framework() throws Exception {
		// Runs once before any test, ahead of the bundle context read when the registries are
		// built.
		IdeTestFramework.setUp();
	}

	@Test
	void tafBuiltFromActionsCompilesToTml() throws Exception {
		final Path path = dir.resolve("app.taf");
		final TafFile taf = new TafFile();
		// The factory picks the action type from its code, so "asgn" must yield an AssignAction
		// for the cast to hold.
		final AssignAction assign = (AssignAction) QuerySpecification.createNewQuerySpecification("asgn");
		assign.addVariable("greeting", "hello");
		taf.getRootSpecification().addChildren(new QuerySpecification[] { assign });
		// saveAs reports success as a boolean; a false here stops the test before anything is
		// compiled.
		assertTrue(taf.saveAs(path.toString()));

		// Wraps the saved bytes, read whole from offset 0, with the file's path and the temporary
		// folder as the compiler's input.
		final CompilableFileResource source = new CompilableFileResource(new TsSimpleFileResource(
				TsByteBuffer.wrap(Files.readAllBytes(path)), 0, new FileResourcePath(path.toFile()), dir.toFile()));
		final TafRegistries registries = new TafRegistries(TeraScribeBundleActivator.getBundleContext());
		// Read inside out: compile the XML, convert it to a TAF AST, convert that to a TML AST,
		// then print it as XML text.
		final String tml = XmlUtils.toString(AstToXmlTransformer.transform(new TafAstToTmlAstTransformer(registries).transform(
				new XmlAstToTafAstTransformer().transform(XmlCompiler.getInstance().compile(logger, source), logger,
						LoggingTafCompilerWarningListener.getInstance()),
				logger, LoggingTafCompilerWarningListener.getInstance())));
		// The message argument prints the whole TML when a check fails.
		assertTrue(tml.contains(assign.getID()), tml);
		assertTrue(tml.contains("greeting") && tml.contains("hello"), tml);
	}
}
