/*
 * Applies an XSLT stylesheet, given as source text, to a DOM document and returns the transformed
 * output as a string. The document comes either directly as the argument or, when the argument is
 * not a document, from a variable looked up by name in the optional scope on the interpreter's
 * current scope stack. The document is serialized to text and re-parsed by a fresh JAXP
 * transformer. The output bytes are then decoded with the stylesheet's declared encoding.
 * Transformation and decoding errors are wrapped as interpreter exceptions.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.io.StringReader;

import javax.annotation.Nullable;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.output.ByteArrayOutputStream;

final class Xslt extends TsNativeMethodTag {

    Xslt() { super(StlLogMarkers.XSLT); }

    public TsString call(
            final TsInterpreter interpreter,
            @LegacyVariable final TsObject object,
            final TsString stylesheet,
            @KeywordOnly @Nullable @LegacyVariableScope final TsString scope) {
        final TsDomDocument document;
        // Any other value is treated as a variable reference, which is combined with scope; the
        // resolved value must then convert to a document.
        if (object instanceof TsDomDocument) {
            document = (TsDomDocument) object;
        } else {
            document = interpreter
                    .getCurrentScopeStack()
                    .resolveVariableUnchecked(
                            InterpretedVariableFactory.getInstance().valueOf(scope, object))
                    .getAs(TsDomDocument.class);
        }
        // The transformer reads a text stream, so the DOM is serialized here instead of being
        // handed over as a node source.
        final TsString documentString = document.to(TsString.class);
        try (final ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            final TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A stylesheet that fails to compile throws TransformerConfigurationException, a
            // TransformerException subclass, so the catch below covers it.
            final Transformer transformer =
                    transformerFactory.newTransformer(
                            new StreamSource(new StringReader(stylesheet.asString())));
            transformer.transform(
                    new StreamSource(new StringReader(documentString.asString())),
                    new StreamResult(bos));
            // Bytes are decoded with the stylesheet's output encoding (UTF-8 if none is given).
            final String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
            // An unrecognized encoding name raises UnsupportedEncodingException, an IOException;
            // for example, an output encoding of ISO-8859-1 decodes each byte as one Latin-1
            // character.
            final String transformedDocumentString =
                    new String(bos.toByteArray(), encoding != null ? encoding : "UTF-8");
            return TsString.valueOf(transformedDocumentString);
        } catch (final TransformerException | IOException ex) {
            throw TsException.wrap(ex);
        }
    }
}
