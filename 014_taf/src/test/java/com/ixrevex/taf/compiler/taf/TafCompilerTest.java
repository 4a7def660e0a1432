/*
 * Tests the TAF compiler inside the OSGi framework from TafTestFramework. It checks that the
 * activator registers the taf and tcf compilers and their tags, and that a sample TAF file
 * compiles through the XML, TAF and TML stages to an expected outline. It also checks that a
 * run-only encrypted copy compiles to the same TML as the plain file, and that malformed input
 * raises CompilerException. toTml chains the three transformations with one logger and warning
 * listener. The sample embeds a credential made by encryptedCredential, and runOnly builds the
 * encrypted file layout.
 */
package com.ixrevex.taf.compiler.taf;

import static com.ixrevex.taf.TafTestFramework.bundleContext;
import static com.ixrevex.taf.TafTestFramework.dump;
import static com.ixrevex.taf.TafTestFramework.outline;
import static com.ixrevex.taf.TafTestFramework.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.tcf.TcfCompiler;
import com.ixrevex.taf.compiler.xml.XmlCompiler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TafCompilerTest {

    /**
     * The sample has two nested IfActions, an ElseAction after them, one ODBC and one JDBC data
     * source, and an HTML output whose CDATA holds an escaped ampersand. Its Version value
     * 0x02000002 is 2 × 16^6 + 2 = 33554434 in decimal, the number that the outline expects.
     */
    static final String TAF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<TAF Version=\"0x02000002\">\n"
            + " <Program>\n"
            + "  <ActionRef Ref=\"If1\"><ActionRef Ref=\"If2\"/></ActionRef>\n"
            + "  <ActionRef Ref=\"Else1\"/>\n"
            + " </Program>\n"
            + " <Actions>\n"
            + "  <IfAction ID=\"If1\" Sig=\"if\"><Expression>@@request$x = 1</Expression></IfAction>\n"
            + "  <IfAction ID=\"If2\" Sig=\"if\"><Expression>true</Expression></IfAction>\n"
            + "  <ElseAction ID=\"Else1\" Sig=\"else\"><ResultsOutput Ref=\"out1\"/></ElseAction>\n"
            + " </Actions>\n"
            + " <DataSources>\n"
            + "  <DataSource ID=\"Sales\"><DSType>ODBC</DSType><DSN>Sales</DSN><Host>salesdsn</Host>"
            + "<UserInfo Encrypted=\"True\"><UserName>" + encryptedCredential("sa") + "</UserName><Password/></UserInfo></DataSource>\n"
            + "  <DataSource ID=\"Local\"><DSType>JDBC</DSType><DSN>Local</DSN><Host></Host></DataSource>\n"
            + " </DataSources>\n"
            + " <Outputs><Output ID=\"Out1\" Type=\"HTML\"><![CDATA[<b>no &amp; x</b>]]></Output></Outputs>\n"
            + "</TAF>\n";

    @Test
    void activatorRegistersCompilersAndTagsInDevelopmentMode() throws Exception {
        // Compilers are looked up by file extension and tags by their namespace-qualified name; a
        // null tag means the activator did not register it.
        final TafRegistries registries = new TafRegistries(bundleContext());
        assertInstanceOf(TafCompiler.class, registries.getCompilerRegistry().getCompiler("taf"));
        assertInstanceOf(TcfCompiler.class, registries.getCompilerRegistry().getCompiler("tcf"));
        assertNotNull(registries.getTagRegistry().getRegisteredTagNullable("TAF:TAF"));
        assertNotNull(registries.getTagRegistry().getRegisteredTagNullable("TCF:METHOD"));
    }

    /**
     * The expected outline reads in order: the data source map holding only Sales, its decrypted
     * user name sa and the jdbc:odbc URL built from Host, then the path, the version and the root.
     * After those come the If1 and If2 branch targets with their expressions, then Else1 with its
     * escaped output text and the ELSE tag.
     */
    @Test
    void tafFileCompilesToTml() throws Exception {
        // The JDBC data source is left to the server configuration; the ElseAction joins the IfAction before it.
        assertEquals("TAF:TAF MULTIMAP ANY ENTRY Sales DATASOURCE CREDENTIALS sa jdbc:odbc:salesdsn /web/app.taf 33554434 /web"
                + " TAF:BRANCHTARGET If1 IF x request = 1 TAF:BRANCHTARGET If2 IF true"
                + " TAF:ACTION Else1 &lt;b&gt;no &amp;amp; x&lt;/b&gt; ELSE", outline(toTml(source("app.taf", TAF))));
    }

    @Test
    void runOnlyFileCompilesLikeItsPlainTwin() throws Exception {
        final CompilableFileResource plain = source("app.taf", TAF);
        // A file without the run-only header passes through decrypt as the very same object.
        assertSame(plain.getFileResource(), TafRunOnlyCipher.getInstance().decrypt(plain.getFileResource()));

        // The encrypted copy is decrypted and rewrapped, and its TML dump must then match the
        // plain file's character for character.
        final CompilableFileResource runOnly = new CompilableFileResource(
                TafRunOnlyCipher.getInstance().decrypt(source("app.taf", runOnly(TAF)).getFileResource()));
        assertEquals(dump(toTml(plain)), dump(toTml(runOnly)));
    }

    @Test
    void malformedXmlEndsInCompilerException() throws Exception {
        final TafCompiler compiler = (TafCompiler) new TafRegistries(bundleContext()).getCompilerRegistry().getCompiler("taf");
        // The three inputs fail for different reasons: an unclosed Program element, a reference to
        // an action If9 that the file never defines, and a bare ampersand in text, which XML does
        // not allow.
        assertThrows(CompilerException.class, () -> compiler.compile(LOGGER, source("bad.taf", "<TAF Version=\"0x02000002\"><Program></TAF>")));
        assertThrows(CompilerException.class, () -> compiler.compile(LOGGER, source("bad.taf", "<TAF Version=\"0x02000002\"><Program><ActionRef Ref=\"If9\"/></Program></TAF>")));
        assertThrows(CompilerException.class, () -> compiler.compile(LOGGER, source("bad.taf", "<TAF Version=\"0x02000002\">a & b</TAF>")));
    }

    private static TmlAstNode toTml(final CompilableFileResource source) throws Exception {
        // The full pipeline parses the resource as XML, turns the XML AST into a TAF AST, then
        // turns that into a TML AST with registries from the shared framework, so the else
        // translator is already registered.
        final TafRegistries registries = new TafRegistries(bundleContext());
        return new TafAstToTmlAstTransformer(registries).transform(
                new XmlAstToTafAstTransformer().transform(XmlCompiler.getInstance().compile(LOGGER, source), LOGGER, WARNINGS), LOGGER, WARNINGS);
    }

    /**
     * A data source credential as the IDE writes it: Blowfish CBC, every byte as %XX.
     */
    private static String encryptedCredential(final String credential) {
        try {
            // NoPadding accepts only whole 8-byte blocks, which is why the credential is padded
            // below.
            final Cipher cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
            // The Blowfish key is the 16-byte MD5 digest of a fixed phrase, and the IV is a fixed
            // 8-byte ASCII string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
                    "Revealing <datasource> INFO - IS a (bad) idea".getBytes(StandardCharsets.US_ASCII)), "Blowfish"),
                    new IvParameterSpec("d3t*0hEn".getBytes(StandardCharsets.US_ASCII)));
            final StringBuilder encrypted = new StringBuilder();
            // The credential is left-justified to width 8 and its spaces are turned into newlines,
            // so "sa" becomes s, a and six newlines, which is exactly one block. A credential
            // longer than 8 characters must have a length that is a multiple of 8, otherwise
            // doFinal fails and the failure surfaces as IllegalStateException.
            for (final byte b : cipher.doFinal(String.format("%-8s", credential).replace(' ', '\n').getBytes(StandardCharsets.US_ASCII))) {
                // Each cipher byte becomes a percent sign and two uppercase hex digits, so the 8
                // bytes for "sa" make 24 characters. A negative byte prints in its unsigned form,
                // so -1 becomes FF.
                encrypted.append(String.format("%%%02X", b));
            }
            return encrypted.toString();
        } catch (final Exception e) {
            // Checked crypto failures are rethrown unchecked so that the helper can run inside the
            // static TAF initializer.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A run-only file as the IDE writes it (see WiCipher.encryptAsRunOnlyFile).
     */
    private static byte[] runOnly(String text) throws Exception {
        // Pads with newlines to a multiple of 8 for the unpadded block cipher. The length is
        // counted in chars, which equals the UTF-8 byte count only for ASCII text such as the
        // sample.
        while (text.length() % 8 != 0) {
            text += '\n';
        }
        final byte[] plainText = text.getBytes(StandardCharsets.UTF_8);
        // The digest of the padded plaintext is used twice: its first 8 bytes as the IV, and all
        // 16 bytes written into the header.
        final byte[] digest = MessageDigest.getInstance("MD5").digest(plainText);
        final byte[] key = MessageDigest.getInstance("MD5").digest("SECRET_PHRASE_PLACEHOLDER".getBytes(StandardCharsets.ISO_8859_1));
        final Cipher cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
        // Only the first 5 bytes of the key digest are used, which gives a 40-bit Blowfish key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 5, "Blowfish"), new IvParameterSpec(digest, 0, 8));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is laid out as the processing-instruction marker, the 8 IV bytes, the full
        // 16-byte digest, then the ciphertext, which is as long as the padded plaintext.
        out.write("<?tango run-only ?>".getBytes(StandardCharsets.ISO_8859_1));
        out.write(digest, 0, 8);
        out.write(digest);
        out.write(cipher.doFinal(plainText));
        return out.toByteArray();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(TafCompilerTest.class);
    /**
     * The same warning listener serves both transformation stages and every test.
     */
    private static final TafCompilerWarningListener WARNINGS = LoggingTafCompilerWarningListener.getInstance();
}
