package com.ixrevex.cli_parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CliParserTest {

    @Test
    void fileWithoutTmlAndRepeatedArguments() {
        final CliArguments arguments = new CliParser().parse(new String[] {"-f", "page.tml", "--arg", "a=1", "b=2",
            "--arg", "c=3", "--header", "X-A: 1", "--lint", "--user-reference", "u1"});
        assertEquals("page.tml", arguments.filePath);
        assertEquals(List.of(), arguments.tml);
        assertEquals(List.of("a=1", "b=2", "c=3"), arguments.args);
        assertEquals(List.of("X-A: 1"), arguments.headers);
        assertTrue(arguments.check);
        assertEquals("u1", arguments.sessionId);
    }

    @Test
    void tmlStringsArePositional() {
        final CliArguments arguments = new CliParser().parse(new String[] {"<@CALC 1>", "--domain", "example.org", "<@CALC 2>"});
        assertEquals(List.of("<@CALC 1>", "<@CALC 2>"), arguments.tml);
        assertEquals("example.org", arguments.domain);
        assertNull(arguments.filePath);
    }
}
