/*
 * Checks that the SAL bundle registers its tags and action translator factories, then compiles TAF
 * action files from strings and runs them, comparing the trimmed page output. Each file goes
 * through run, which compiles it with the registered taf compiler and passes the result to
 * SalTestFramework.run, where data source "db" is the shared in-memory H2 database. The tests that
 * use the database call createCities first, so each starts from the same three rows.
 */
package com.ixrevex.sal.action_translator;

import static com.ixrevex.sal.SalTestFramework.bundleContext;
import static com.ixrevex.sal.SalTestFramework.URL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.sal.SalTestFramework;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompiler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SAL bundle's registrations, and TAF action files whose actions its translators turn into TML
 * that then runs.
 */
class SalActionTranslatorsTest {

    @Test
    void bundleRegistersTagsAndTranslators() throws Exception {
        // The registries read what the activators started on the shared framework registered in
        // its bundle context.
        final TafRegistries registries = new TafRegistries(bundleContext());
        for (final String tag : new String[] {"SAL:SEARCHACTION", "SAL:WRITEFILEACTION", "SAL:SENDMAILACTION:EMAIL", "SQL99:COLUMN"}) {
            // A lookup returns null for a name nobody registered, and the name is passed as the
            // assertion message, so a failure shows which one is missing.
            assertNotNull(registries.getTagRegistry().getRegisteredTagNullable(tag), tag);
        }
        // Translator factories are looked up by the element name of the TAF action they translate.
        for (final String action : new String[] {"SearchAction", "DirectoryAction", "MailAction", "WebCallAction"}) {
            assertNotNull(registries.getActionTranslatorFactoryRegistry().getActionTranslatorFactoryNullable(action), action);
        }
    }

    @Test
    void searchActionFileRunsAgainstTheDatabase() throws Exception {
        // CITY holds Oslo, Bergen and Bodø; the criteria keep Bergen and Bodø, ascending order by
        // name puts Bergen first, and MaxRows 1 keeps only that row while TotalRows still reports
        // 2. O1 has type HTML, so @@resultSet prints as a bordered table.
        createCities();
        // Names starting with B other than Oslo, first row of two by name, and the total; the IF on
        // the first row is false, so its ELSE runs.
        assertEquals("[<table style=\"border: 1px solid black;\"><tr><td style=\"border: 1px solid black;\">Bergen</td></tr></table>] 2"
                + ", not Oslo", run("<TAF Version=\"0x02000002\"><Program><ActionRef Ref=\"S1\"/>"
                + "<ActionRef Ref=\"If1\"><ActionRef Ref=\"R1\"/></ActionRef><ActionRef Ref=\"E1\"><ActionRef Ref=\"R2\"/></ActionRef>"
                + "</Program><Actions><IfAction ID=\"If1\"><Expression>@@request$resultSet[1,1] = \"Oslo\"</Expression></IfAction>"
                + "<ElseAction ID=\"E1\"/><ResultAction ID=\"R1\"><ResultsOutput Ref=\"O2\"/></ResultAction>"
                + "<ResultAction ID=\"R2\"><ResultsOutput Ref=\"O3\"/></ResultAction>"
                + "<SearchAction ID=\"S1\" DSID=\"db\" TotalRows=\"True\">"
                + "<DataDictionary><Column DataType=\"VCHA\"><TableName>CITY</TableName><ColumnName>NAME</ColumnName></Column></DataDictionary>"
                + "<SearchColumns><ColumnReference><TableName>CITY</TableName><ColumnName>NAME</ColumnName></ColumnReference></SearchColumns>"
                + "<Tables><TableName>CITY</TableName></Tables>"
                + "<Criteria><CriteriaItem><TableName>CITY</TableName><ColumnName>NAME</ColumnName><Operator>SWTH</Operator>"
                + "<Value>B</Value></CriteriaItem><CriteriaItem><Conjunction>AND</Conjunction><TableName>CITY</TableName>"
                + "<ColumnName>NAME</ColumnName><Operator>ISNT</Operator><Value>Oslo</Value><QuoteValue>True</QuoteValue>"
                + "</CriteriaItem></Criteria>"
                + "<OrderColumns><OrderColumn><TableName>CITY</TableName><ColumnName>NAME</ColumnName><Ascending>True</Ascending>"
                + "</OrderColumn></OrderColumns><MaxRows>1</MaxRows>"
                + "<ResultSet Type=\"\"/><ResultsOutput Ref=\"O1\"/></SearchAction></Actions>"
                + "<Outputs><Output ID=\"O1\" Type=\"HTML\"><![CDATA[[@@resultSet] <@TOTALROWS>]]></Output>"
                + "<Output ID=\"O2\"><![CDATA[, Oslo]]></Output><Output ID=\"O3\"><![CDATA[, not Oslo]]></Output></Outputs></TAF>"));
    }

    @Test
    void insertAndDirectActionsWriteAndReadTheDatabase() throws Exception {
        createCities();
        assertEquals("4 Tromsø", run("<TAF Version=\"0x02000002\"><Program><ActionRef Ref=\"I\"/><ActionRef Ref=\"D\"/>"
                + "</Program><Actions><InsertAction ID=\"I\" DSID=\"db\"><DataDictionary>"
                + "<Column DataType=\"LONG\"><TableName>CITY</TableName><ColumnName>ID</ColumnName></Column>"
                + "<Column DataType=\"VCHA\"><TableName>CITY</TableName><ColumnName>NAME</ColumnName></Column></DataDictionary>"
                + "<Tables><TableName>CITY</TableName></Tables><ValueList><ValueItem><Name>ID</Name><Value>4</Value></ValueItem>"
                + "<ValueItem><Name>NAME</Name><Value>Tromsø</Value><QuoteValue>True</QuoteValue></ValueItem></ValueList></InsertAction>"
                + "<DirectDBMSAction ID=\"D\" DSID=\"db\"><Custom>SELECT ID, NAME FROM CITY WHERE ID = 4</Custom><ResultSet Type=\"\"/>"
                + "<ResultsOutput Ref=\"O\"/></DirectDBMSAction></Actions>"
                + "<Outputs><Output ID=\"O\"><![CDATA[@@resultSet[1,1] @@resultSet[1,2]]]></Output></Outputs></TAF>"));
    }

    /**
     * F1 starts at 3 and steps down by 1 to 1, running R0 once per value so O0 prints request
     * variable i as 3, 2 and 1; B1 then jumps to R2, so R1's text never appears.
     */
    @Test
    void forAndBranchActionsSteerTheFile() throws Exception {
        // The loop counts down, and the branch skips R1.
        assertEquals("321reached", run("<TAF Version=\"0x02000002\"><Program>"
                + "<ActionRef Ref=\"F1\"><ActionRef Ref=\"R0\"/></ActionRef><ActionRef Ref=\"B1\"/><ActionRef Ref=\"R1\"/>"
                + "<ActionRef Ref=\"R2\"/></Program><Actions>"
                + "<ForAction ID=\"F1\" Direction=\"Down\"><LoopVariable>i</LoopVariable><Scope>request</Scope><Start>3</Start>"
                + "<Stop>1</Stop><Increment>1</Increment></ForAction>"
                + "<ResultAction ID=\"R0\"><ResultsOutput Ref=\"O0\"/></ResultAction>"
                + "<BranchAction ID=\"B1\"><ActionName>R2</ActionName></BranchAction>"
                + "<ResultAction ID=\"R1\"><ResultsOutput Ref=\"O1\"/></ResultAction>"
                + "<ResultAction ID=\"R2\"><ResultsOutput Ref=\"O2\"/></ResultAction></Actions>"
                + "<Outputs><Output ID=\"O0\"><![CDATA[@@request$i]]></Output><Output ID=\"O1\"><![CDATA[skipped]]></Output>"
                + "<Output ID=\"O2\"><![CDATA[reached]]></Output></Outputs></TAF>"));
    }

    @Test
    void fileActionsWriteAndReadBack(@TempDir final Path dir) throws Exception {
        // The write creates the missing t directory under the temp dir and overwrites any existing
        // file. The read puts the part of "hi there" selected by Range into request variable f,
        // and O prints it, giving "there".
        assertEquals("there", run("<TAF Version=\"0x02000002\"><Program><ActionRef Ref=\"W\"/><ActionRef Ref=\"R\"/></Program><Actions>"
                + "<FileAction ID=\"W\"><WriteFile FileExistsRule=\"Overwrite\" CreateParentDirs=\"True\"><Name>" + dir
                + "/t/x.txt</Name><Data>hi there</Data></WriteFile></FileAction>"
                + "<FileAction ID=\"R\"><ReadFile><Name>" + dir + "/t/x.txt</Name><Range>x3.5</Range><Variable>f</Variable>"
                + "<Scope>request</Scope></ReadFile><ResultsOutput Ref=\"O\"/></FileAction></Actions>"
                + "<Outputs><Output ID=\"O\"><![CDATA[@@request$f]]></Output></Outputs></TAF>"));
    }

    /**
     * B1 runs R2, printing sub, until RT sends control back to the action after B1. R1 then prints
     * back, R2 prints sub again, and RT, reached outside any branch, ends the file before R3.
     */
    @Test
    void branchWithReturnComesBack() throws Exception {
        // R2 runs as a subroutine up to the return, then the file goes on after B1 until the return ends it.
        assertEquals("subbacksub", run("<TAF Version=\"0x02000002\"><Program><ActionRef Ref=\"B1\"/><ActionRef Ref=\"R1\"/>"
                + "<ActionRef Ref=\"R2\"/><ActionRef Ref=\"RT\"/><ActionRef Ref=\"R3\"/></Program><Actions>"
                + "<BranchAction ID=\"B1\" IsReturn=\"True\"><ActionName>R2</ActionName></BranchAction>"
                + "<ResultAction ID=\"R1\"><ResultsOutput Ref=\"O1\"/></ResultAction>"
                + "<ResultAction ID=\"R2\"><ResultsOutput Ref=\"O2\"/></ResultAction><ReturnAction ID=\"RT\"/>"
                + "<ResultAction ID=\"R3\"><ResultsOutput Ref=\"O3\"/></ResultAction></Actions>"
                + "<Outputs><Output ID=\"O1\"><![CDATA[back]]></Output><Output ID=\"O2\"><![CDATA[sub]]></Output>"
                + "<Output ID=\"O3\"><![CDATA[never]]></Output></Outputs></TAF>"));
    }

    /**
     * Resets the database for each test that uses it, because the URL keeps the in-memory database
     * alive between connections and rows from earlier tests would otherwise remain. It connects as
     * the same user as the framework's data source "db".
     */
    private static void createCities() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            statement.execute("CREATE TABLE CITY (ID INT PRIMARY KEY, NAME VARCHAR(20))");
            // The seed rows use IDs 1 to 3, so the insert test can add ID 4 without a key clash.
            statement.execute("INSERT INTO CITY VALUES (1, 'Oslo'), (2, 'Bergen'), (3, 'Bodø')");
        }
    }

    /**
     * Passes the TAF text as UTF-8 bytes to the compiler registered as taf, in the form of a file
     * resource at /web/app.taf under root /web. The compiled object then runs as a page.
     */
    private static String run(final String taf) throws Exception {
        final TafRegistries registries = new TafRegistries(bundleContext());
        final TsObject compiled = ((TafCompiler) registries.getCompilerRegistry().getCompiler("taf")).compile(LOGGER,
                new CompilableFileResource(new TsSimpleFileResource(TsByteBuffer.wrap(taf.getBytes(StandardCharsets.UTF_8)), 0,
                        new FileResourcePath(new File("/web/app.taf")), new File("/web"))));
        return SalTestFramework.run(compiled);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SalActionTranslatorsTest.class);
}
