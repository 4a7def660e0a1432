/*
 * Writes a TCF class file with two methods into a temporary directory, then runs a page that
 * creates an instance of it in a request variable and calls both methods through that variable,
 * checking the joined output.
 */
package com.ixrevex.sal;

import static com.ixrevex.sal.SalTestFramework.page;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A TCF class file loaded by a page through the tcf compiler the TAF bundle registers, and its
 * methods called.
 */
class TcfClassTest {

    @Test
    void pageCallsTwoMethodsOfAClassFile(@TempDir final Path dir) throws Exception {
        // Method greet takes one TEXT input parameter and returns the output of result action R1,
        // which prints that parameter through @@method$who; method bye has no actions and returns
        // its static text.
        final Path tcf = Files.writeString(dir.resolve("greeter.tcf"), "<TCF Version=\"0x02000002\"><Classes><ClassDef>"
                + "<Name>Greeter</Name><Methods><MethodDef><Name>greet</Name><MethodParameterList>"
                + "<MethodParameterItem DataType=\"TEXT\" Direction=\"in\"><Name>who</Name></MethodParameterItem></MethodParameterList>"
                + "<Implementation><ActionRef Ref=\"R1\"/></Implementation><ReturnValue>RESULT</ReturnValue></MethodDef>"
                + "<MethodDef><Name>bye</Name><Implementation/><ReturnValue>STATIC</ReturnValue><ReturnStaticText>bye</ReturnStaticText>"
                + "</MethodDef></Methods></ClassDef></Classes><Actions><ResultAction ID=\"R1\"><ResultsOutput Ref=\"O1\"/></ResultAction>"
                + "</Actions><Outputs><Output ID=\"O1\"><![CDATA[hello @@method$who]]></Output></Outputs></TCF>");
        // The expected text is greet's output, the literal comma and space between the two tags,
        // then bye's static text.
        assertEquals("hello Ann, bye", page("<@ASSIGN request$g <@INSTANCE CLASS=\"" + tcf + "\">>"
                + "<@CALLMETHOD OBJECT=@@request$g METHOD=\"greet('Ann')\">, <@CALLMETHOD OBJECT=@@request$g METHOD=\"bye()\">"));
    }
}
