/*
 * Checks that application and class models built in code survive saving, rereading and the
 * server's compilers. An assign action is saved to a TAF file and run through the server's
 * XML-to-TAF-to-TML chain. A secure cookie flag is saved and read back. Class variables pass
 * through marshal and unmarshal. Clones of builder fields must not share their field property. A
 * call-method result keeps its variable name and scope while it has no variable.
 * IdeTestFramework.setUp runs once before all tests.
 */
package com.ixrevex.terascribe.model.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import com.ixrevex.terascribe.model.query_specification.BuilderActionColumnField;
import com.ixrevex.terascribe.model.query_specification.BuilderActionUpdateField;
import com.ixrevex.terascribe.model.query_specification.CallMethodAction;
import com.ixrevex.terascribe.model.query_specification.CallMethodParameter;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.model.query_specification.TcfClass;
import com.ixrevex.terascribe.model.query_specification.TcfMethod;
import com.ixrevex.terascribe.model.query_specification.TcfVariable;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.XmlUtil;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Job 22: a TAF built from actions compiles in the server's TAF compiler. */
class TafCompileTest {

	private static final Logger logger = LoggerFactory.getLogger(TafCompileTest.class);

	@TempDir
	Path dir;

	@BeforeAll
	static void framework() throws Exception {
		IdeTestFramework.setUp();
	}

	@Test
	void tafBuiltFromActionsCompilesToTml() throws Exception {
		final Path path = dir.resolve("app.taf");
		final TafFile taf = new TafFile();
		final AssignAction assign = (AssignAction) QuerySpecification.createNewQuerySpecification("asgn");
		assign.addVariable("greeting", "hello");
		taf.getRootSpecification().addChildren(new QuerySpecification[] { assign });
		assertTrue(taf.saveAs(path.toString()));

		// The saved bytes are read back from disk and wrapped with the file's path and the temp
		// folder, in the resource type the server's XmlCompiler takes.
		final CompilableFileResource source = new CompilableFileResource(new TsSimpleFileResource(
				TsByteBuffer.wrap(Files.readAllBytes(path)), 0, new FileResourcePath(path.toFile()), dir.toFile()));
		final TafRegistries registries = new TafRegistries(TeraScribeBundleActivator.getBundleContext());
		// The chain runs innermost first: XmlCompiler parses the file, XmlAstToTafAstTransformer
		// turns that into a TAF tree, TafAstToTmlAstTransformer uses the bundle's registries to
		// turn it into a TML tree, and AstToXmlTransformer with XmlUtils.toString renders it as
		// text. Warnings go to the logging listener rather than failing the run.
		final String tml = XmlUtils.toString(AstToXmlTransformer.transform(new TafAstToTmlAstTransformer(registries).transform(
				new XmlAstToTafAstTransformer().transform(XmlCompiler.getInstance().compile(logger, source), logger,
						LoggingTafCompilerWarningListener.getInstance()),
				logger, LoggingTafCompilerWarningListener.getInstance())));
		// The TML is passed as the failure message, so a failed check shows the whole compiled
		// output. The action's ID and the variable's name and value must all appear in it.
		assertTrue(tml.contains(assign.getID()), tml);
		assertTrue(tml.contains("greeting") && tml.contains("hello"), tml);
	}

	@Test
	void cookieSecureFlagSurvivesSaveAndReopen() throws Exception {
		final Path path = dir.resolve("cookie.taf");
		final TafFile taf = new TafFile();
		final AssignAction assign = (AssignAction) QuerySpecification.createNewQuerySpecification("asgn");
		final Variable cookie = new Variable("session", "abc", "Cookie", "", "/", "");
		// The flag is set as the string "true", and the reread variable must return that same
		// string.
		cookie.setSecure("true");
		assign.addVariable(cookie);
		taf.getRootSpecification().addChildren(new QuerySpecification[] { assign });
		assertTrue(taf.saveAs(path.toString()));

		// The cast fails the test unless createNewFile picks the TAF type for a .taf path, and
		// readFile must run before the root holds the saved action.
		final TafFile reread = (TafFile) TeraScribeFile.createNewFile(path.toString());
		reread.readFile();
		assertEquals("true", ((AssignAction) reread.getRootSpecification().getChild(0)).getVariableList().get(0).getSecure());
	}

	@Test
	void classVariablesSurviveMarshalAndUnmarshal() throws Exception {
		final TcfClass cls = new TcfClass();
		cls.setName("Counter");
		cls.setOnCreateMethod(new TcfMethod());
		cls.setOnDestroyMethod(new TcfMethod());
		cls.addVariable(new TcfVariable("count"));
		final Document document = XmlUtil.newDocument();
		final Element elem = document.createElement(TcfClass.TAGNAME);
		document.appendChild(elem);
		// The class is marshalled into an element attached to a fresh document, and a new TcfClass
		// unmarshals that same element, with true passed both ways.
		cls.marshal(elem, true);

		final TcfClass reread = new TcfClass();
		reread.unmarshal(elem, true);
		// A count of exactly 1 shows the variable came back once, not dropped or doubled.
		assertEquals(1, reread.getVariableCount());
		assertEquals("count", reread.getVariable(0).getName());
	}

	@Test
	void clonedFieldsKeepTheirOwnInputProperty() {
		final BuilderActionColumnField field = new BuilderActionColumnField();
		// Only the clone's property is edited. The original still reads "original" only if the
		// clone holds its own property object rather than sharing it.
		field.getFieldProperty().setValue("original");
		((BuilderActionColumnField) field.clone()).getFieldProperty().setValue("edited");
		assertEquals("original", field.getFieldProperty().getValue());

		final BuilderActionUpdateField update = new BuilderActionUpdateField();
		update.getFieldProperty().setValue("original");
		((BuilderActionUpdateField) update.clone()).getFieldProperty().setValue("edited");
		assertEquals("original", update.getFieldProperty().getValue());
	}

	@Test
	void resultVarNameAndScopeKeptWhenResultHasNoVariableYet() {
		final CallMethodAction action = new CallMethodAction();
		// The result parameter starts with no variable, which is the state in which the name and
		// scope setters are checked.
		final CallMethodParameter result = new CallMethodParameter(null, true);
		result.setParameterVariable(null);
		action.setResultParameter(result);
		action.setResultVarName("total");
		assertEquals("total", action.getResultVarName());

		// Clearing the variable again puts the result back in the no-variable state, so the scope
		// is checked apart from whatever setting the name left behind.
		result.setParameterVariable(null);
		action.setResultVarScope("Request");
		assertEquals("Request", action.getResultVarScope());
	}
}
