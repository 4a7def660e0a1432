package com.ixrevex.core.xml;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public final class XmlUtils {

    /**
     * Render an XML node as a serialized string.  Defaults to two-space indent.
     */
    public static String toString(final Node node) {
        return toString(node, 2);
    }

    /**
     * Render an XML node as a serialized string.
     *
     * @param indentAmount Number of spaces to indent.  If <= 0, then there will be no indent.
     */
    public static String toString(final Node node, final int indentAmount) {
        // On a transform error the log records it and whatever partial output was written is
        // returned, possibly an empty string, rather than an exception.
        return __toString(node, indentAmount, new StreamResult(new StringWriter()))
            .getWriter().toString();
    }

    /**
     * Remove whitespace and validate that we still have a non-empty string
     *
     * @param string String to trim
     * @return trimmed string, or absent if result is empty
     */
    public static Optional<String> trimToAbsent(final Optional<String> string) {
        if (!string.isPresent()) {
            return Optional.absent();
        }
        final String trimmedString = string.get().trim();
        if (trimmedString.isEmpty()) {
            return Optional.absent();
        }
        // Returns the original Optional when trimming removed nothing, avoiding a new wrapper; for
        // example "ab" is returned as is and " ab " becomes "ab".
        if (trimmedString.length() == string.get().length()) {
            return string;
        }
        return Optional.of(trimmedString);
    }

    // - Nonpublic Methods - //

    private static StreamResult __toString(final Node node,
                                           final int indentAmount,
                                           final StreamResult result)
    {
        final TransformerFactory factory = TransformerFactory.newInstance();

        try {
            final Transformer transformer = factory.newTransformer();
            if (indentAmount > 0) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // This property key is specific to the JDK's Xalan-based transformer; other
                // implementations may ignore it and use their own indent width.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
                                              Integer.toString(indentAmount));
            } else {
                transformer.setOutputProperty(OutputKeys.INDENT, "no");
            }

            final DOMSource source = new DOMSource(node);
            transformer.transform(source, result);
        } catch (final TransformerException e) {
            TsInterpreter.getCurrentLoggerStatic()
                .error(CoreLogMarkers.ENCODER, "error serializing XML node: ", e);
        }

        return result;
    }
}
