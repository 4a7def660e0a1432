/*
 * Sets up one shared embedded Felix OSGi framework for the TAF tests and offers helpers that wrap
 * test input as compilable resources and flatten compiled ASTs into text that can be compared.
 * bundleContext starts the framework on first use, starts the TAF activator on its system bundle
 * context and registers a test translator for the else action. Any test that compiles TAF files
 * must therefore call it before looking up registries. source builds an in-memory resource under
 * /web, dump renders an AST as XML, and outline reduces that XML to its tagName values and text
 * nodes.
 */
package com.ixrevex.taf;

import com.ixrevex.core.compiler.common.AstToXmlTransformer;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.xml.XmlUtils;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.slf4j.Logger;

/**
 * An OSGi framework for the tests, with the TAF bundle activator started on its system bundle.
 */
public final class TafTestFramework {

    /**
     * Synchronized so that tests running at the same time start at most one framework; every later
     * call returns the same context.
     */
    public static synchronized BundleContext bundleContext() throws Exception {
        if (bundleContext == null) {
            // Each JVM gets a new temporary storage directory, and the clean-on-first-init setting
            // clears any cache there before the first init.
            final Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("taf-felix").toString(),
                    Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
            felix.start();
            bundleContext = felix.getBundleContext();
            // The activator is started directly on the system bundle's context, so no TAF bundle
            // jar has to be installed.
            new TafBundleActivator().start(bundleContext);
            final TafRegistries registries = new TafRegistries(bundleContext);
            // This registration follows the activator start and is present for every later
            // compile; the lambda captures registries, so each translator it creates resolves
            // through this same context.
            registries.getActionTranslatorFactoryRegistry().registerActionTranslatorFactory(ElseActionTranslator.class,
                    (actionAstNode, logger, warningListener) -> new ElseActionTranslator(actionAstNode, logger, registries, warningListener));
        }
        return bundleContext;
    }

    public static CompilableFileResource source(final String name, final byte[] data) {
        // The file sits at /web/<name> with /web as its root, which is why compiled outlines show
        // /web/app.taf and /web.
        return new CompilableFileResource(new TsSimpleFileResource(TsByteBuffer.wrap(data), 0, new FileResourcePath(new File("/web/" + name)), new File("/web")));
    }

    public static CompilableFileResource source(final String name, final String xml) {
        // Text is encoded as UTF-8, which matches the encoding that the sample TAF files declare.
        return source(name, xml.getBytes(StandardCharsets.UTF_8));
    }

    public static String dump(final AstNode<?> ast) {
        return XmlUtils.toString(AstToXmlTransformer.transform(ast));
    }

    /**
     * The tag names and texts of a TML AST, in document order.
     */
    public static String outline(final AstNode<?> ast) {
        final StringJoiner outline = new StringJoiner(" ");
        // The first group captures each tagName value, and the second captures each run of text
        // between '>' and the next '<'. Whitespace-only runs trim to empty and are skipped, so
        // indentation never appears. Text keeps its XML escaping, which is why outlines contain
        // &lt; and &amp;amp;. For example, an element with tagName="IF" and text true yields "IF
        // true".
        final Matcher matcher = Pattern.compile("tagName=\"([^\"]*)\"|>([^<]+)<").matcher(dump(ast));
        while (matcher.find()) {
            final String part = matcher.group(1) != null ? matcher.group(1) : matcher.group(2).trim();
            if (!part.isEmpty()) {
                outline.add(part);
            }
        }
        return outline.toString();
    }

    /**
     * The else branch of an IfAction; the real translator comes with the SAL bundle.
     */
    private static final class ElseActionTranslator extends ActionTranslator {
        ElseActionTranslator(final TafActionAstNode actionAstNode, final Logger logger, final TafRegistries registries,
                final TafCompilerWarningListener warningListener) {
            super(actionAstNode, logger, registries, warningListener);
        }

        @Override
        protected TmlAstNode _toTmlAstNode() {
            // Builds an ELSE tag from the action node and adds no children, so nothing inside the
            // ElseAction is translated here.
            return TmlTagAstNode.builder(_getActionAstNode()).setTagName("ELSE").build();
        }
    }

    /**
     * Stays null until the first bundleContext call, and is read and written only under that
     * method's class lock.
     */
    private static BundleContext bundleContext;

    private TafTestFramework() {
    }
}
