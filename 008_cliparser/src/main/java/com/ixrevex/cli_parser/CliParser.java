/*
 * Parses argv into one CliArguments instance and prints help. Call usage only after parse, because
 * parse is where commander is created.
 */
package com.ixrevex.cli_parser;

import com.beust.jcommander.JCommander;

public final class CliParser {
    private JCommander commander;
    private final CliArguments arguments = new CliArguments();

    public CliArguments parse(final String[] argv) {
        this.commander = new JCommander(this.arguments, argv);
        return this.arguments;
    }

    public void usage() {
        this.commander.usage();
    }
}
