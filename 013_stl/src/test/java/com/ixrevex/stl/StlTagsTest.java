package com.ixrevex.stl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.DummyResponse;
import com.ixrevex.core.server.RequestHandler;
import com.ixrevex.core.server.TsDummyRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.slf4j.LoggerFactory;

/**
 * Runs small TML pages through the core with the core and STL bundle activators started on a
 * framework, as the server starts them, and checks what the STL tags give.
 */
class StlTagsTest {

    private static Framework framework;

    private static Registries registries;

    @BeforeAll
    static void startServer(@TempDir final Path home) throws Exception {
        Files.createDirectories(home.resolve("bundle/ixrevex"));
        framework = new FrameworkFactory().newFramework(Map.of(
            Constants.FRAMEWORK_STORAGE, home.resolve("felix-cache").toString(),
            "homeDirectoryPath", home.toString(),
            "product", "SERVER"));
        framework.start();
        new CoreBundleActivator().start(framework.getBundleContext());
        new StlBundleActivator().start(framework.getBundleContext());
        registries = new Registries(framework.getBundleContext());
    }

    @AfterAll
    static void stopServer() throws Exception {
        framework.stop();
        framework.waitForStop(10_000);
    }

    /** Serves the page as one request and gives its output. */
    private static String page(final String tml) throws IOException {
        final TsObject code = new TmlCompiler(registries).compile(LoggerFactory.getLogger(StlTagsTest.class), tml);
        final StringBuilder output = new StringBuilder();
        new RequestHandler(registries).handle(code, TsDummyRequest.builder(registries).build(), new DummyResponse() {
            @Override
            public void write(final TsResults results) {
                // joined while the request's interpreter still runs, as the server writes
                output.append(TsString.valueOf(results.join()).asString());
            }
        });
        return output.toString();
    }

    /** The message of the error the request ends with. */
    private static String error(final String tml) {
        return assertThrows(TsException.class, () -> page(tml)).getMessage();
    }

    /** Keywords of LISTTOTEXT that give the items joined by commas. */
    private static final String LIST = " isep=\",\" iprefix=\"\" isuffix=\"\" lprefix=\"\" lsuffix=\"\">";

    /** A 3x2 array in variable a. */
    private static final String ARRAY = "<@ASSIGN a <@TOKENIZE \"b;2|a;10|c;1\" cdelim=\";\" rdelim=\"|\">>";

    /** Keywords of ARRAYTOTEXT that give the rows as the array above was written. */
    private static final String TEXT = " csep=\";\" rsep=\"|\" aprefix=\"\" asuffix=\"\" rprefix=\"\" rsuffix=\"\" cprefix=\"\" csuffix=\"\">";

    @Test
    void pageWithTagsVariablesCallsAndNumbers() throws IOException {
        // attributes unquoted, named, in both quotes, literal, calc and method; numbers grouped, with a currency, signed
        // and with an exponent; variables with scopes and subscript lists
        assertEquals("a b|y <@X>|2229.505|x, y|7|4440", page("<@ASSIGN request$l <@LIST 'a b' <@LIST x \"y <@LITERAL '<@X>'>\">>>"
            + "<@ASSIGN NAME=n VALUE=1,234.5 SCOPE=local><@++ n step=$1,000><@++ n step=$-5>"
            + "<@++ n step=+.5e-2><@ASSIGN m <@BEAN \"java.util.HashMap\">><@CALLMETHOD m put(k, 'x, y')>"
            + "@@request$l[1]|@@request$l[ 2 ][ \"2\" ]|@@local$n|<@CALLMETHOD m getOrDefault(k, 7)>"
            + "|<@CALLMETHOD m getOrDefault(j, 7)>|<@CALC (@@local$n - 9.505)*2>"));
        assertThrows(CompilerException.class, () -> page("<@CALLMETHOD m put(k, 'x>"));
    }

    @Test
    void stringTagsSizeAndSplit() throws IOException {
        assertEquals("5|5", page("<@SIZE \"hello\">|<@LENGTH \"hello\">"));
        assertEquals("b,a,,c", page("<@LISTTOTEXT <@SPLIT \"b,a,,c\" \",\">" + LIST));
        assertEquals("3", page("<@NUMITEMS <@SPLIT \" a  b c \">>"));
    }

    @Test
    void stringTagReplaceEmptyFindstrAtPosition() {
        assertEquals("abc", assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> page("<@REPLACE \"abc\" \"\" \"x\" position=1>")));
    }

    @Test
    void listTagsSortList() throws IOException {
        // the smart comparator sorts number strings as numbers; the functional form leaves l as it was
        assertEquals("9,10,100|100,10,9|10,9,100",
            page("<@ASSIGN l <@SPLIT \"10,9,100\" \",\">>"
                + "<@LISTTOTEXT <@SORTLIST @@l>" + LIST + "|"
                + "<@LISTTOTEXT <@SORTLIST @@l dir=\"DESC\">" + LIST + "|"
                + "<@LISTTOTEXT @@l" + LIST));
        assertEquals("9,10,100", page("<@ASSIGN l <@SPLIT \"10,9,100\" \",\">><@SORTLIST& l>"
            + "<@LISTTOTEXT @@l" + LIST));
        assertTrue(error("<@SORTLIST \"not a list\">").contains("mismatched parameter type"));
    }

    @Test
    void arrayTagsSortAndSortArray() throws IOException {
        assertEquals("a;10|b;2|c;1", page(ARRAY + "<@ARRAYTOTEXT <@SORT @@a>" + TEXT));
        assertEquals("c;1|b;2|a;10", page(ARRAY + "<@ARRAYTOTEXT <@SORTARRAY @@a cols=\"2\">" + TEXT));
        assertEquals("a;10|b;2|c;1", page(ARRAY + "<@SORTARRAY& a cols=\"2 DESC\"><@ARRAYTOTEXT @@a" + TEXT));
        assertTrue(error("<@SORT nosuchvariable>").contains("NoSuchVariableException"));
    }

    @Test
    void arrayTagUnionKeepsTheColumnNamesOutOfTheRows() throws IOException {
        // column names that sort after every row stay column names
        assertEquals("a;10|b;2|c;1|d;5", page(ARRAY + "<@ASSIGN a[0,1] \"zz\"><@ASSIGN a[0,2] \"zz\">"
            + "<@ARRAYTOTEXT <@UNION @@a <@TOKENIZE \"d;5|a;10\" cdelim=\";\" rdelim=\"|\">>" + TEXT));
    }

    @Test
    void atomicTagsAssignedToAnotherVariableShareTheCounter() throws IOException {
        assertEquals("2|2|2|2", page("<@ASSIGN a <@ATOMICINTEGER 1>><@ASSIGN b @@a><@ADDANDGET b>|@@a"
            + "|<@ASSIGN c <@ATOMICLONG 1>><@ASSIGN d @@c><@ADDANDGET d>|@@c"));
    }

    @Test
    void loopTagsRowsAndCols() throws IOException {
        assertEquals("b.2./a.10./c.1./", page(ARRAY + "<@ROWS a><@COLS><@COL>.</@COLS>/</@ROWS>"));
    }

    @Test
    void stackTags() throws IOException {
        assertEquals("2|2|1", page("<@ASSIGN s <@STACK \"any\">><@PUSH s 1><@PUSH s 2>"
            + "<@PEEK s>|<@POP s>|<@POP s>"));
        assertTrue(error("<@ASSIGN s <@STACK \"any\">><@POP s>").contains("NoSuchElementException"));
    }

    @Test
    void variableTagSetParamNeedsAMethod() {
        assertTrue(error("<@SETPARAM x 1>").contains("no such variable scope: 'method'"));
    }

    @Test
    void databaseTagSql() throws IOException {
        // empty before any statement, then the text of the last statement run
        assertEquals("|select 1 as x", page("<@SQL>|<@ASSIGN r <@QUERY \"select 1 as x\" <@DATASOURCE "
            + "credentials=<@CREDENTIALS \"sa\" \"\"> url=\"jdbc:h2:mem:stl\">>><@SQL>"));
    }

    @Test
    void callTagsSleepAndScript() throws IOException {
        final long start = System.nanoTime();
        assertEquals("", page("<@SLEEP 50>"));
        assertTrue(System.nanoTime() - start >= 50_000_000L);
        assertEquals("3", page("<@SCRIPT expr=\"1+2\">"));
    }

    @Test
    void metaTagsEvalAndRegex() throws IOException {
        assertEquals("a-b-|B", page("<@REPLACE \"aXbx\" <@COMPILEREGEX \"x\" flags=<@LIST \"CASE_INSENSITIVE\">> \"-\" type=\"regex\">"
            + "|<@EVAL \"<@UPPER b>\">"));
    }

    @Test
    void networkTagSslContext() throws Exception {
        assertEquals("", page("<@ASSIGN c <@SSLCONTEXT>>"));
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        final byte[] rsaKey = PrivateKeyInfo.getInstance(generator.generateKeyPair().getPrivate().getEncoded())
            .parsePrivateKey().toASN1Primitive().getEncoded();
        final String pem = "-----BEGIN RSA PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(rsaKey)
            + "\n-----END RSA PRIVATE KEY-----";
        assertTrue(error("<@SSLCONTEXT clientPrivateKey=<@PRIVATEKEY \"" + pem + "\" \"PEM\">>")
            .contains("must specify both client certificate and private key"));
    }

    @Test
    void networkTagPrivateKeyReadsAPkcs8Key() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        final String pem = "-----BEGIN PRIVATE KEY-----\n"
            + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
            + "\n-----END PRIVATE KEY-----";
        assertTrue(error("<@SSLCONTEXT clientPrivateKey=<@PRIVATEKEY \"" + pem + "\" \"PEM\">>")
            .contains("must specify both client certificate and private key"));
    }

    @Test
    void bundleTagStartBundle() throws IOException {
        assertEquals("", page("<@STARTBUNDLE 0>"));
        assertTrue(error("<@STARTBUNDLE 999>").contains("no such bundle"));
    }

    @Test
    void mapAndConstructorTags() throws IOException {
        assertEquals("1,2|x|1,2,3,4|1,2,3", page(
            "<@LISTTOTEXT <@VALUELIST <@MAP <@ENTRY a 1> <@ENTRY b 2>>>" + LIST
                + "|<@ASSIGN l <@LIST 1 2 DEFAULT=\"x\">>@@l[5]"
                + "|<@LISTTOTEXT <@ADDITEMS <@LIST 1 2> 3 4>" + LIST
                + "|<@LISTTOTEXT <@ADDLISTS <@LIST 1 2> <@LIST 3>>" + LIST));
        assertTrue(error("<@MAP 1>").contains("expected @ENTRY"));
        assertEquals("AB", page("<@ASSIGN c <@LOADINGCACHE <@FUNCTION k><@UPPER @@k></@FUNCTION>>>@@c[\"ab\"]"));
    }

    @Test
    void treeNodeTagMovesAndUnsetChildren() throws IOException {
        // a node stays put when moved under its own child; a moved subtree's depths follow the move
        assertEquals("x|1|2|3|0", page("<@ASSIGN p <@TREENODE \"p\">><@ASSIGN a <@TREENODE \"a\" parent=@@p>>"
            + "<@ASSIGN c <@TREENODE \"c\" parent=@@a>><@TRY><@ASSIGN a[parent] @@c><@CATCH>x<@CLEARERRORS></@TRY>"
            + "|<@NUMITEMS @@p[children]>|@@c[depth]<@ASSIGN p[parent] <@TREENODE \"r\">>|@@c[depth]"
            + "<@ASSIGN b <@TREENODE \"b\" parent=@@p>><@PURGE p[children]>|<@NUMITEMS @@p[children]>"));
    }

    @Test
    void logicErrorAndLockTags() throws IOException {
        assertEquals("yes|caught|in", page("<@IF EXPR=\"1=1\">yes<@ELSE>no</@IF>"
            + "|<@TRY><@THROWERROR 1 \"boom\"><@CATCH>caught<@CLEARERRORS></@TRY>"
            + "|<@READLOCKED <@READWRITELOCK>>in</@READLOCKED>"));
        assertEquals("t|f", page("<@IF \"1=1\" \"t\" \"f\">|<@IF \"1=2\" \"t\" \"f\">"));
    }

    @Test
    void encodingAndValidationTags() throws IOException {
        assertEquals("a+b%26c|&lt;b&gt;|A|1|0|900150983cd24fb0d6963f7d28e17f72",
            page("<@URLENCODE \"a b&c\">|<@ENCODE \"<b>\" \"html\">|<@CHAR 65>|<@ISNUM \"12\">|<@ISNUM \"x\">"
                + "|<@HASH \"abc\" \"MD5\">"));
        assertEquals("hello", page("<@DECRYPT <@ENCRYPT \"hello\" \"AES\" \"0123456789abcdef\" encoding=\"base64\">"
            + " \"AES\" \"0123456789abcdef\" encoding=\"base64\">"));
        assertEquals("p\u00e9q", page("<@DECRYPT <@ENCRYPT \"p\u00e9q\" \"BITROLL\"> \"BITROLL\">"));
        assertEquals("p\u00e9q", page("<@DECRYPT <@ENCRYPT \"p\u00e9q\" \"AES\" \"0123456789abcdef\"> \"AES\" \"0123456789abcdef\">"));
    }


    @Test
    void dateXmlAndCalcTags() throws IOException {
        assertEquals("01/02/1970 00:00:00|9|7|xxx", page("<@SECSTOTS <@TSTOSECS \"01/02/1970 00:00:00\">>"
            + "|<@DATEDIFF \"01/10/2020\" \"01/01/2020\">|<@CALC \"1+2*3\">|<@FOR start=1 stop=3>x</@FOR>"));
        assertTrue(page("<@ASSIGN d <@DOM \"<a><b>x</b></a>\">><@DOMSEARCH d xpath=\"/a/b\">").endsWith("<b>x</b>"));
    }

}
