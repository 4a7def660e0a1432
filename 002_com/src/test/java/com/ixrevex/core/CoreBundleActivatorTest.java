/*
 * Starts an embedded Felix framework whose home directory holds three generated lib jars, then
 * starts the core activator against it and checks what that start left behind. The framework,
 * activator and registries are static and built once in start before any test runs. stop tears
 * down the activator before the framework. The tests read the bundles, services and registries
 * much as other bundles would, from the lib jars turned into bundles through to the SQL dialects.
 */
package com.ixrevex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.QueryTimer;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.CustomTagDefinition;
import com.ixrevex.core.lang.tml.CustomTagDefinitions;
import com.ixrevex.core.server.scope.SharedServerScopeStoreManager;
import com.ixrevex.core.sql.DataSource;
import com.ixrevex.core.sql.DataSourceCache;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.construct.SqlDeleteStatementSearched;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlJoinCondition;
import com.ixrevex.core.sql.construct.SqlNullPredicate;
import com.ixrevex.core.sql.construct.SqlQualifiedJoin;
import com.ixrevex.core.sql.construct.SqlTablePrimary.TableOrQueryNameTablePrimary;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.core.util.TsMutableMultimap;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.core.xml.dom.TsDomElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.slf4j.LoggerFactory;

/**
 * The core activator started in a framework of its own; the tests read the registries it filled,
 * as the other bundles do.
 */
class CoreBundleActivatorTest {

	/**
	 * JUnit creates this directory once for the class; it is the installation home and also holds
	 * the framework storage under felix.
	 */
	@TempDir
	static Path home;

	private static Framework framework;
	private static CoreBundleActivator activator;
	private static Registries registries;

	@BeforeAll
	static void start() throws Exception {
		// A plain jar, without OSGi headers, in the installation's lib directory.
		Files.createDirectories(home.resolve("lib"));
		// This jar has no manifest; the first test expects it to become a bundle named demo_driver
		// that exports demo.driver, the folder of its only entry.
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(home.resolve("lib/demo_driver.jar")))) {
			jar.putNextEntry(new JarEntry("demo/driver/Driver.properties"));
			jar.write("name=demo".getBytes(StandardCharsets.UTF_8));
		}
		// A plain jar with a version in its file name, and one whose manifest names and exports it.
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(home.resolve("lib/demo-util-1.2.jar")))) {
			// An entry only, with no content and no manifest; the second test expects the symbolic
			// name demo-util, which is the file name with its -1.2 version dropped.
			jar.putNextEntry(new JarEntry("demo/util/Util.properties"));
		}
		// This manifest names the bundle and exports only the api package, so the impl entry
		// written below must stay unexported.
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, "demo.named");
		manifest.getMainAttributes().putValue(Constants.EXPORT_PACKAGE, "demo.named.api");
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(home.resolve("lib/demo-named-2.0.jar")), manifest)) {
			jar.putNextEntry(new JarEntry("demo/named/api/Api.properties"));
			jar.putNextEntry(new JarEntry("demo/named/impl/Impl.properties"));
		}
		// Framework storage goes under home/felix, and the home directory path property tells the
		// activator which installation home, with its lib directory, to use.
		framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, home.resolve("felix").toString(),
			"BootstrapConfiguration.homeDirectoryPath", home.toString()));
		framework.start();
		activator = new CoreBundleActivator();
		// The activator is started by hand with the system bundle's context rather than installed
		// as a bundle, so what it registers lives under the framework's own context.
		activator.start(framework.getBundleContext());
		// Registries reads that same context, so the tests see exactly what the activator
		// registered.
		registries = new Registries(framework.getBundleContext());
	}

	@AfterAll
	static void stop() throws Exception {
		// Teardown runs in reverse order: the activator first, while its context is still valid,
		// then the framework, waiting up to ten seconds for it to stop.
		activator.stop(framework.getBundleContext());
		framework.stop();
		framework.waitForStop(10_000);
	}

	@Test
	void startPublishesTheSharedServicesAndStartsTheLibJarsAsBundles() {
		final BundleContext context = framework.getBundleContext();
		// Each of the three shared services must have a registration; the class name is used as
		// the failure message.
		for (final Class<?> service : new Class<?>[] { DataSourceCache.class, QueryTimer.class, SharedServerScopeStoreManager.class }) {
			assertNotNull(context.getServiceReference(service), service.getName());
		}
		// findFirst().get() throws if no bundle has this name, which fails the test.
		final Bundle lib = Arrays.stream(context.getBundles()).filter(bundle -> "demo_driver".equals(bundle.getSymbolicName())).findFirst().get();
		assertEquals(Bundle.ACTIVE, lib.getState());
		// Only the first clause of Export-Package is compared, because attributes may follow it
		// after a semicolon.
		assertEquals("demo.driver", lib.getHeaders().get(Constants.EXPORT_PACKAGE).split(";")[0]);
	}

	@Test
	void aLibJarIsNamedByItsManifestOrElseByItsFileNameWithoutTheVersion() {
		final Map<String, Bundle> libs = new HashMap<>();
		// Indexes every installed bundle by symbolic name so that the two lib jars can be looked
		// up directly.
		for (final Bundle bundle : framework.getBundleContext().getBundles()) {
			libs.put(bundle.getSymbolicName(), bundle);
		}
		assertEquals(Bundle.ACTIVE, libs.get("demo-util").getState());
		assertEquals("demo.named.api", libs.get("demo.named").getHeaders().get(Constants.EXPORT_PACKAGE).split(";")[0]);
		// indexOf gives -1 only when impl appears nowhere in the header, which shows that the impl
		// package was left unexported.
		assertEquals(-1, libs.get("demo.named").getHeaders().get(Constants.EXPORT_PACKAGE).indexOf("impl"));
	}

	@Test
	void multimapsWithADefaultSubscriptValueUnarchive() {
		// A one-element list that serves as the default subscript value for both multimaps.
		final TsImmutableOrderedList<TsString> none = TsImmutableOrderedList.<TsString>builder(TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE)
			.add(TsString.valueOf("none")).build();
		// One immutable multimap holding an entry and one empty mutable multimap, so both
		// implementations and both the filled and the empty case pass through the archiver.
		final List<TsMultimap<TsString, TsString>> multimaps = List.of(
			TsImmutableMultimap.<TsString, TsString>of(Optional.of(none), Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
				Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class).copyAndPut(TsString.valueOf("a"), TsString.valueOf("1")),
			new TsMutableMultimap<TsString, TsString>(Optional.of(none), Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
				Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class));
		for (final TsMultimap<TsString, TsString> multimap : multimaps) {
			// Each multimap supplies its own archiver, which both writes it and reads it back.
			final Archiver archiver = ((Archivable) multimap).getArchiver();
			final ArchiveWriter writer = new ArchiveWriter();
			archiver.archive(multimap, writer);
			// flush hands the written bytes to a reader that is given the registries.
			final TsMultimap<?, ?> restored = (TsMultimap<?, ?>) archiver.unarchive(new ArchiveReader(writer.flush(), registries));
			assertEquals(multimap, restored);
			// The default subscript value is asserted separately from the entries.
			assertEquals(multimap.defaultSubscriptValue(), restored.defaultSubscriptValue());
		}
	}

	@Test
	void anElementListsItsChildNodesWithoutCommentsAndProcessingInstructions() throws Exception {
		// The first document has a text node, a comment, a processing instruction and an element;
		// the second has only a comment.
		for (final String xml : new String[] { "<a>x<!-- note --><?pi data?><b/></a>", "<a><!-- note --></a>" }) {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			// Expect 2 for the first document (the text x and element b) and 0 for the second,
			// whose only child is a comment.
			assertEquals(xml.contains("<b/>") ? 2 : 0, new TsDomElement(document.getDocumentElement()).getChildNodes().size(), xml);
		}
	}

	@Test
	void theDataSourceCacheHandsOutPooledDataSources() throws Exception {
		final BundleContext context = framework.getBundleContext();
		// The data source comes from the cache service the activator registered; its URL points at
		// an in-memory H2 database named core.
		final DataSource dataSource = context.getService(context.getServiceReference(DataSourceCache.class)).getDataSource(
			TsDataSourceParameters.builder().setCredentials(TsCredentials.create(Optional.absent(), TsString.EMPTY)).setDescription("test")
				.setDriverClass("org.h2.Driver").setUrl("jdbc:h2:mem:core").build()).asDataSource();
		// Try-with-resources closes the result set before the connection.
		try (Connection connection = dataSource.getConnection(); ResultSet result = connection.createStatement().executeQuery("SELECT 6 * 7")) {
			result.next();
			assertEquals(42, result.getInt(1));
			// While the connection is open, the source counts at least one connection, and no more
			// than its maximum.
			assertTrue(dataSource.getNumConnections() >= 1);
			assertTrue(dataSource.getMaxConnections() >= dataSource.getNumConnections());
		}
	}

	@Test
	void encodersAndDecodersRoundTrip() {
		// The text mixes spaces, markup characters, quotes, CR LF, non-ASCII letters and URL and
		// CSV separators, so that each encoder has something to escape.
		final TsString text = TsString.valueOf("a b&c<d>\"'\r\nä/?=é,;\\");
		// The bytes include zero, negatives, the extremes 127 and -128, and a newline.
		final TsByteBuffer bytes = TsByteBuffer.wrap(new byte[] { 0, 1, -2, 127, -128, 10 });
		for (final String encoding : new String[] { "base64", "csv", "hex", "html", "javascript", "multiline", "multilinehtml", "none", "sql", "url" }) {
			// base64 and hex take the byte buffer; every other encoding takes the text.
			final TsObject decoded = encoding.equals("base64") || encoding.equals("hex") ? bytes : text;
			// join takes the encoder's result, which is wrapped in a TsString so the decoder can
			// read it.
			final TsString encoded = TsString.valueOf(registries.getEncoderRegistry().getEncoder(encoding).encode(null, decoded).join());
			// Each decoder must give back exactly the value that was encoded; the encoding name is
			// used as the failure message.
			assertEquals(decoded, registries.getDecoderRegistry().getDecoder(encoding).decode(encoded), encoding);
		}
		// Worked example: the url encoder turns a space into + and turns &, < and > into %26, %3C
		// and %3E.
		assertEquals(TsString.valueOf("a+b%26c%3Cd%3E"), registries.getEncoderRegistry().getEncoder("url").encode(null, TsString.valueOf("a b&c<d>")).join());
		// multilinehtml escapes <, > and & as entities and turns both CRLF and a lone LF into a
		// single <br/>.
		assertEquals(TsString.valueOf("&lt;p&gt;<br/>&amp;<br/>x"), registries.getEncoderRegistry().getEncoder("multilinehtml").encode(null, TsString.valueOf("<p>\r\n&\nx")).join());
	}

	@Test
	void anArrayConvertsToADocumentWithItsColumnNamesAsElementNames() {
		// One row named 1 under two columns; the column name first name contains a space.
		final TsArray array = TsArray.builder().addColumnName("first name").addColumnName("city")
			.addRow().setRowName("1").addCell(TsString.valueOf("Ann")).addCell(TsString.valueOf("Oslo")).build();
		// The converter from TsArray to TsDomDocument is looked up in the registry; get() fails if
		// none is registered.
		final TsDomDocument document = registries.getObjectConverterRegistry().getObjectConverter(TsArray.class, TsDomDocument.class).get().convert(null, array);
		final StringBuilder cells = new StringBuilder();
		// Walks the children of the document element's first child, which is the row, so each node
		// visited is a cell.
		for (Node cell = ((Document) document.asNode()).getDocumentElement().getFirstChild().getFirstChild(); cell != null; cell = cell.getNextSibling()) {
			cells.append(cell.getNodeName()).append('=').append(cell.getTextContent()).append(' ');
		}
		// The space in first name becomes an underscore in the element name, because XML names
		// cannot contain spaces.
		assertEquals("first_name=Ann city=Oslo ", cells.toString());
	}

	@Test
	void customTagsLoadWithoutTheTagThatHasNoObjectid(@TempDir final Path customTags) throws Exception {
		// The start loads the custom tags directory this way; a tag without an objectid is left out.
		Files.writeString(customTags.resolve("tags.xml"), "<tagpackages><packagedef ID=\"demo\">"
			+ "<objects><objectdef ID=\"o\" type=\"COM\"><name>Demo</name><varname>demo</varname></objectdef></objects>"
			+ "<tags><tagdef name=\"lost\"><method>run</method></tagdef>"
			+ "<tagdef name=\"hello\" objectid=\"o\"><method>run</method></tagdef></tags></packagedef></tagpackages>");
		// Reads the tags.xml written above; of its two tagdefs, lost has no objectid, so only
		// hello must come back.
		final List<CustomTagDefinition> tags = CustomTagDefinitions.loadFromDirectory(customTags.toFile(),
			LoggerFactory.getLogger(CoreBundleActivatorTest.class), CoreLogMarkers.BUNDLE);
		assertEquals(1, tags.size());
		assertEquals("hello", tags.get(0).getName());
	}

	@Test
	void eachSqlDialectWritesTheStatement() {
		// Expected as DELETE FROM t WHERE x IS NOT NULL; the true argument makes the null
		// predicate negated.
		final SqlConstruct delete = new SqlDeleteStatementSearched(new SqlDelimitedIdentifier("t"), new SqlNullPredicate(new SqlIdentifierChain("x"), true));
		// Expected as a JOIN b ON (a.x IS NULL), with the join condition in parentheses.
		final SqlConstruct join = new SqlQualifiedJoin(new TableOrQueryNameTablePrimary("a"), new TableOrQueryNameTablePrimary("b"),
			new SqlJoinCondition(new SqlNullPredicate(new SqlIdentifierChain("a", "x"))));
		// Format for one quoted identifier in each dialect: double quotes for H2 and ISO, brackets
		// for T-SQL and backticks for MySQL.
		final Map<String, String> quoted = ImmutableMap.of("H2", "\"%s\"", "ISO", "\"%s\"", "T-SQL", "[%s]", "MySQL", "`%s`");
		for (final Map.Entry<String, String> dialect : quoted.entrySet()) {
			final String q = dialect.getValue();
			// For T-SQL, for example, the expected text is DELETE FROM [t] WHERE [x] IS NOT NULL.
			assertEquals("DELETE FROM " + String.format(q, "t") + " WHERE " + String.format(q, "x") + " IS NOT NULL",
				registries.getSqlDialectRegistry().getSqlDialectByName(dialect.getKey()).get().toString(delete));
			assertEquals(String.format(q, "a") + " JOIN " + String.format(q, "b") + " ON (" + String.format(q, "a") + "." + String.format(q, "x") + " IS NULL)",
				registries.getSqlDialectRegistry().getSqlDialectByName(dialect.getKey()).get().toString(join));
		}
	}

	@Test
	void eachSqlDialectDoublesItsQuoteInsideAnIdentifier() {
		// The name holds a double quote, a closing bracket and a backtick, so each dialect's
		// closing quote appears once.
		final SqlConstruct name = new SqlDelimitedIdentifier("a\"]`b");
		// Each dialect doubles only its own closing quote: H2 and ISO turn " into "", T-SQL turns
		// ] into ]], and MySQL turns ` into ``; the other two characters stay as they are.
		final Map<String, String> quoted = ImmutableMap.of("H2", "\"a\"\"]`b\"", "ISO", "\"a\"\"]`b\"", "T-SQL", "[a\"]]`b]", "MySQL", "`a\"]``b`");
		for (final Map.Entry<String, String> dialect : quoted.entrySet()) {
			assertEquals(dialect.getValue(), registries.getSqlDialectRegistry().getSqlDialectByName(dialect.getKey()).get().toString(name), dialect.getKey());
		}
	}

}
