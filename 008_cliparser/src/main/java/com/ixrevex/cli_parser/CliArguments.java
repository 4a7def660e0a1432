/*
 * Declares the command-line options as public fields that JCommander fills by reflection from the
 * @Parameter annotations, and a field keeps its default when its option is absent.
 */
package com.ixrevex.cli_parser;

import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

public final class CliArguments {
    @Parameter(names = {"-h", "--help"})
    public boolean help = false;
    @Parameter(names = {"-f"}, description = "path to a source file(s)")
    public String filePath = null;
    /**
     * With variableArity, one --header takes the following tokens up to the next option, and they
     * are appended to this list.
     */
    @Parameter(names = {"--header"}, variableArity = true)
    public List<String> headers = new ArrayList<>();
    @Parameter(names = {"--arg"}, variableArity = true)
    public List<String> args = new ArrayList<>();
    @Parameter(names = {"--id", "--session-id", "--user-reference"})
    public String sessionId = null;
    @Parameter(description = "TML")
    public List<String> tml = new ArrayList<>();
    @Parameter(names = {"--check", "--lint"}, description = "compile the source, do not execute it")
    public boolean check = false;
    @Parameter(names = {"--domain"})
    public String domain = null;
    @Parameter(names = {"--server"})
    public String server = null;
    @Parameter(names = {"--webroot"})
    public String webroot = null;
}
