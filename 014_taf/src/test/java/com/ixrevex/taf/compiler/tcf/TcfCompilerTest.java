/*
 * Checks that a TCF class file with two methods compiles to an expected TML outline. The file
 * passes through the XmlCompiler, the XML-to-TCF transformer and the TCF-to-TML transformer, the
 * last built on registries from the TafTestFramework OSGi context. The first method takes a number
 * parameter and is implemented by an IfAction taken from the file's Actions table; the second
 * returns static text.
 */
package com.ixrevex.taf.compiler.tcf;

import static com.ixrevex.taf.TafTestFramework.bundleContext;
import static com.ixrevex.taf.TafTestFramework.outline;
import static com.ixrevex.taf.TafTestFramework.source;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.xml.XmlCompiler;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TcfCompilerTest {

    @Test
    void classWithTwoMethodsCompilesToTml() throws Exception {
        // The Version value 0x02000002 shows up in the outline as 33554434, after the path
        // /web/counter.tcf that source produces.
        final String tcf = "<TCF Version=\"0x02000002\">\n"
                + " <Classes><ClassDef><Name>Counter</Name><Methods>\n"
                + "  <MethodDef><Name>twice</Name>\n"
                + "   <MethodParameterList><MethodParameterItem DataType=\"NUMBER\" Direction=\"in\"><Name>n</Name></MethodParameterItem></MethodParameterList>\n"
                + "   <Implementation><ActionRef Ref=\"If1\"/></Implementation><ReturnValue>RESULT</ReturnValue></MethodDef>\n"
                + "  <MethodDef><Name>hello</Name><Implementation/><ReturnValue>STATIC</ReturnValue><ReturnStaticText>hi</ReturnStaticText></MethodDef>\n"
                + " </Methods></ClassDef></Classes>\n"
                + " <Actions><IfAction ID=\"If1\"><Expression>@@method$n = 2</Expression></IfAction></Actions>\n"
                + "</TCF>";
        // One listener instance is passed to both transformation stages.
        final TcfCompilerWarningListener warnings = LoggingTcfCompilerWarningListener.getInstance();
        // The IfAction of the first method comes from the file's Actions table.
        assertEquals("TCF:TCF MULTIMAP ANY /web/counter.tcf 33554434 /web LIST ANY TCF:CLASS Counter LIST ANY"
                + " TCF:METHOD twice PARAM n IN NUMBER text TAF:BRANCHTARGET If1 IF n method = 2 TCF:METHOD hello RETURNTYPE hi",
                outline(new TcfAstToTmlAstTransformer(new TafRegistries(bundleContext())).transform(new XmlAstToTcfAstTransformer().transform(
                        XmlCompiler.getInstance().compile(LOGGER, source("counter.tcf", tcf)), LOGGER, warnings), LOGGER, warnings)));
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(TcfCompilerTest.class);
}
