/*
 * Drives the SAL structured data actions directly from Java against the H2 database at
 * SalTestFramework.URL. Columns, tables, values, predicates and joins are built with the Sql99
 * construct classes. Before each test every database object is dropped and two small tables are
 * rebuilt, so tests can change rows freely. Most actions run inside inActionFile, which supplies
 * an interpreter and returns what the lambda returns, while transactions run through whole pages.
 * Query statistics are switched on so one test can read back the SQL text the database received
 * and check that values were bound.
 */
package com.ixrevex.sal.tag;

import static com.ixrevex.sal.SalTestFramework.URL;
import static com.ixrevex.sal.SalTestFramework.inActionFile;
import static com.ixrevex.sal.SalTestFramework.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsColumn;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsTableReference;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Base64;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The search, insert, update and delete actions against an in-memory H2 database, built from the
 * SQL99 construct tags as the translated TAF actions build them.
 */
class StructuredDataActionsTest {

    @BeforeEach
    void createTables() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement()) {
            // Dropping everything first resets rows changed by the previous test, including the
            // EVENT table that one test adds.
            statement.execute("DROP ALL OBJECTS");
            // This turns on recording of executed statements in
            // INFORMATION_SCHEMA.QUERY_STATISTICS, which the join test reads back.
            statement.execute("SET QUERY_STATISTICS TRUE");
            statement.execute("CREATE TABLE CITY (ID INT PRIMARY KEY, NAME VARCHAR(20))");
            statement.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(20), CITY_ID INT)");
            statement.execute("INSERT INTO CITY VALUES (1, 'Oslo'), (2, 'Bergen')");
            // The doubled quote stores O'Hara with a single apostrophe, the value the quoting
            // tests look for.
            statement.execute("INSERT INTO PERSON VALUES (1, 'Ann', 1), (2, 'Bob', 2), (3, 'Cid', 1), (4, 'O''Hara', 1)");
        }
    }

    @Test
    void searchJoinsFiltersWithABoundValueAndOrders() throws Exception {
        final String rows = inActionFile(interpreter -> {
            // Both columns carry a type code, so the predicate values compared against them are
            // sent as parameters.
            final TsColumn personName = column("NAME", "PERSON", Types.VARCHAR);
            final TsColumn cityName = column("NAME", "CITY", Types.VARCHAR);
            // A quote in the value would break SQL that carried it inline.
            final TsObject where = new Sql99.Predicate().call(cityName, TsString.valueOf("ISEQ"), value("Oslo"));
            final TsObject join = new Sql99.Qualifiedjoin().call(column("CITY_ID", "PERSON", Types.INTEGER),
                    column("ID", "CITY", Types.INTEGER), TsString.valueOf("EQUAL"));
            final TsObject notOHara = new Sql99.Predicate().call(personName, TsString.valueOf("ISNT"), value("O'Hara"));
            // The nulls are positional arguments this search leaves unset, and the parenthesis and
            // AND ops group the two predicates into one condition.
            final TsArray result = (TsArray) new SearchAction().call(interpreter, list(personName, cityName), null,
                    TsString.valueOf("db"), list(table("PERSON")), null, null, list(join), null,
                    list(new Sql99.Sortspecification().call(personName, TsBoolean.FALSE)), null, null,
                    list(op("("), where, op("AND"), notOHara, op(")")));
            return cells(result);
        });
        // Sorted by person name descending, Cid comes before Ann. Bob lives in Bergen and O'Hara
        // is excluded by the second predicate, so two rows of two cells remain.
        assertEquals("Cid Oslo Ann Oslo", rows);
        // The database saw the values as parameters, not inside the statement text.
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(
                        "SELECT SQL_STATEMENT FROM INFORMATION_SCHEMA.QUERY_STATISTICS WHERE SQL_STATEMENT LIKE 'SELECT P1.NAME%WHERE%'")) {
            // The LIKE pattern selects, from the recorded statements, the one this search
            // produced.
            resultSet.next();
            // Both predicate values appear as question marks, and the tables get the aliases P1
            // and C2.
            assertEquals("SELECT P1.NAME, C2.NAME FROM \"PERSON\" P1 INNER JOIN \"CITY\" C2 ON (P1.CITY_ID = C2.ID)"
                    + " WHERE ((C2.NAME = ?) AND (P1.NAME <> ?)) ORDER BY P1.NAME DESC", resultSet.getString(1));
        }
    }

    @Test
    void searchFindsAnApostropheInAnUnboundValue() throws Exception {
        // A column without a data type carries the value inline, as a literal.
        final TsColumn name = new Sql99.Parsedcolumn().call(null, TsString.valueOf("NAME"), null, null, table("PERSON"));
        // Only row 4 matches, so the apostrophe inside the inline literal did not break the
        // statement.
        assertEquals("4", inActionFile(interpreter -> cells((TsArray) new SearchAction().call(interpreter,
                list(column("ID", "PERSON", Types.INTEGER)), null,
                TsString.valueOf("db"), list(table("PERSON")), null, null, null, null, null, null, null,
                list(new Sql99.Predicate().call(name, TsString.valueOf("ISEQ"), value("O'Hara")))))));
    }

    @Test
    void searchSkipsAnEmptyColumnAndSortsAscendingByDefault() throws Exception {
        assertEquals("Bergen Oslo", inActionFile(interpreter -> {
            final TsColumn cityName = column("NAME", "CITY", Types.VARCHAR);
            // The column with an empty name is left out of the select list, so each row has only
            // the city name. A null sort direction sorts ascending, which puts Bergen before Oslo.
            return cells((TsArray) new SearchAction().call(interpreter,
                    list(new Sql99.Column().call(interpreter, TsString.EMPTY, null, null), cityName), null,
                    TsString.valueOf("db"), list(table("CITY")), null, null, null, null,
                    list(new Sql99.Sortspecification().call(cityName, null)), null, null, null));
        }));
    }

    @Test
    void directStatementRunsTheDecodedTml() throws Exception {
        // The custom SQL is given to the action Base64-encoded and selects a single city.
        final String custom = base64("SELECT NAME FROM CITY WHERE ID = 2");
        assertEquals("Bergen", inActionFile(interpreter -> cells(new DirectDBMSAction().call(interpreter,
                TsString.valueOf(custom), TsString.valueOf("db"), null, null))));
    }

    @Test
    void transactionsRollBackAndCommitWithinAPage() throws Exception {
        // The same insert runs in both transactions, so ID 3 can be inserted the second time only
        // because the first insert was rolled back.
        final String insert = "<@SAL:DIRECTDBMSACTION CUSTOM=\"" + base64("INSERT INTO CITY VALUES (3, 'Bodo')") + "\" DSID=\"db\">";
        page("<@SAL:BEGINTRANSACTIONACTION DSID=\"db\" ISOLATION=\"Exclusive\">" + insert
                + "<@SAL:ENDTRANSACTIONACTION DSID=\"db\" ENDTYPE=\"Rollback\">");
        // Rollback undid the insert, leaving the two original cities.
        assertEquals("2", count());
        page("<@SAL:BEGINTRANSACTIONACTION DSID=\"db\" ISOLATION=\"Exclusive\">" + insert
                + "<@SAL:ENDTRANSACTIONACTION DSID=\"db\" ENDTYPE=\"Commit\">");
        assertEquals("3", count());
        // Ending a transaction on a page that began none fails the page.
        assertThrows(RuntimeException.class, () -> page("<@SAL:ENDTRANSACTIONACTION DSID=\"db\" ENDTYPE=\"Commit\">"));
    }

    @Test
    void insertUpdateAndDeleteChangeTheRows() throws Exception {
        final String rows = inActionFile(interpreter -> {
            // The city name holds an apostrophe and a non-ASCII letter, so the final row shows
            // both survive the insert unchanged.
            new InsertAction().call(interpreter, TsString.valueOf("db"), table("CITY"), list(
                    setClause(interpreter, "ID", Types.INTEGER, "3"), setClause(interpreter, "NAME", Types.VARCHAR, "Troms'ø")));
            // Moves Bob to the new city 3.
            new UpdateAction().call(interpreter, table("PERSON"), TsString.valueOf("db"),
                    list(setClause(interpreter, "CITY_ID", Types.INTEGER, "3")),
                    list(new Sql99.Predicate().call(column("NAME", "PERSON", Types.VARCHAR), TsString.valueOf("ISEQ"), value("Bob"))));
            // Deleting every person in city 1 removes Ann, Cid and O'Hara, leaving only Bob for
            // the join below.
            new DeleteAction().call(interpreter, TsString.valueOf("db"), table("PERSON"),
                    list(new Sql99.Predicate().call(column("CITY_ID", "PERSON", Types.INTEGER), TsString.valueOf("ISEQ"), value("1"))));
            final TsColumn personName = column("NAME", "PERSON", Types.VARCHAR);
            return cells((TsArray) new SearchAction().call(interpreter, list(personName, column("NAME", "CITY", Types.VARCHAR)), null,
                    TsString.valueOf("db"), list(table("PERSON")), null, null,
                    list(new Sql99.Qualifiedjoin().call(column("CITY_ID", "PERSON", Types.INTEGER), column("ID", "CITY", Types.INTEGER),
                            TsString.valueOf("EQUAL"))), null, null, null, null, null));
        });
        assertEquals("Bob Troms'ø", rows);
    }

    @Test
    void unquotedDateValuesInASetClauseAndAnInListAreBound() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE EVENT (ID INT PRIMARY KEY, D DATE)");
            statement.execute("INSERT INTO EVENT VALUES (1, NULL), (2, DATE '2020-01-01')");
        }
        // This passes null where value() passes TRUE, the form the test name calls unquoted.
        final TsAbstractStructuredDataTag.TsValue day = new Sql99.Value().call(null, null, null, TsString.valueOf("2021-03-04"));
        // A list once written inline as quoted SQL literals is bound item by item without their quotes.
        final TsAbstractStructuredDataTag.TsValue quotedDays = new Sql99.Value().call(null, null, null, TsString.valueOf("'2020-01-01', '2021-03-04'"));
        // The update gives row 1 the new date. The first search then returns 1, and the second,
        // with both dates in its list, returns 1 and 2, so the joined result is 1 1 2.
        assertEquals("1 1 2", inActionFile(interpreter -> {
            new UpdateAction().call(interpreter, table("EVENT"), TsString.valueOf("db"),
                    list(new Sql99.Setclause().call(interpreter, TsString.valueOf("D"), day, TsNumber.valueOf(Types.DATE))),
                    list(new Sql99.Predicate().call(column("ID", "EVENT", Types.INTEGER), TsString.valueOf("ISEQ"), value("1"))));
            return cells((TsArray) new SearchAction().call(interpreter, list(column("ID", "EVENT", Types.INTEGER)), null,
                    TsString.valueOf("db"), list(table("EVENT")), null, null, null, null, null, null, null,
                    list(new Sql99.Predicate().call(column("D", "EVENT", Types.DATE), TsString.valueOf("ISIN"), day))))
                    + " " + cells((TsArray) new SearchAction().call(interpreter, list(column("ID", "EVENT", Types.INTEGER)), null,
                    TsString.valueOf("db"), list(table("EVENT")), null, null, null, null, null, null, null,
                    list(new Sql99.Predicate().call(column("D", "EVENT", Types.DATE), TsString.valueOf("ISIN"), quotedDays))));
        }));
    }

    @Test
    void badOperatorsAndUnknownDataSourcesFail() throws Exception {
        // An unknown operator is rejected as soon as the predicate is built, before any SQL
        // exists.
        assertThrows(TsException.class, () -> new Sql99.Predicate().call(column("NAME", "CITY", Types.VARCHAR),
                TsString.valueOf("LIKE"), value("x")));
        // An unknown data source id fails only when the search runs, and it surfaces as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> inActionFile(interpreter -> new SearchAction().call(interpreter,
                list(column("NAME", "CITY", Types.VARCHAR)), null, TsString.valueOf("nosuch"), list(table("CITY")),
                null, null, null, null, null, null, null, null)));
    }

    /**
     * Encodes SQL text in the form these tests pass as the CUSTOM argument of the direct statement
     * action.
     */
    static String base64(final String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String count() throws Exception {
        // Uses its own connection, separate from the ones the actions and pages use.
        try (Connection connection = DriverManager.getConnection(URL, "sa", ""); Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM CITY")) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }

    static TsColumn column(final String name, final String table, final int dataType) {
        // Builds a column qualified by its table and carrying a type code from java.sql.Types, the
        // typed form whose predicate values are bound.
        return new Sql99.Parsedcolumn().call(null, TsString.valueOf(name), null, TsNumber.valueOf(dataType), table(table));
    }

    static TsTableReference table(final String name) {
        return new TsTableReference(TsString.valueOf(name));
    }

    static TsAbstractStructuredDataTag.TsValue value(final String value) {
        // Passes TRUE as the third argument, the form used here for every value compared against a
        // typed column.
        return new Sql99.Value().call(null, null, TsBoolean.TRUE, TsString.valueOf(value));
    }

    static TsObject op(final String token) {
        // Wraps a raw token, such as a parenthesis or AND, that sits between predicates in a where
        // list.
        return new TsAbstractStructuredDataTag.TsOp(TsString.valueOf(token));
    }

    static TsObject setClause(final com.ixrevex.core.interpreter.TsInterpreter interpreter, final String name, final int dataType,
            final String value) {
        // The set clause's value is built by value(), and its column carries the given type code.
        return new Sql99.Setclause().call(interpreter, TsString.valueOf(name), value(value), TsNumber.valueOf(dataType));
    }

    static TsImmutableOrderedList<TsObject> list(final TsObject... items) {
        // Wraps the arguments in the ordered list type the actions take, keeping argument order
        // and comparing items case- and type-sensitively.
        final TsImmutableOrderedList.Builder<TsObject> builder = TsImmutableOrderedList.builder(TsObject.class,
                Sensitivity.CASE_AND_TYPE_SENSITIVE);
        for (final TsObject item : items) {
            builder.add(item);
        }
        return builder.build();
    }

    static String cells(final TsArray array) {
        // Turns each value of the result array into its string form and joins the strings with
        // single spaces, which is how the expected strings such as Cid Oslo Ann Oslo are formed.
        return array.values().stream().map(cell -> TsString.valueOf(cell).asString()).collect(Collectors.joining(" "));
    }
}
