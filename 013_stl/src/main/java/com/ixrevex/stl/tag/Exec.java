/*
 * Implements a tag that runs an external command and returns its output as a table. The command
 * runs only when the exec switch is on or under JUnit. The text is split on whitespace and the
 * program name gets the configured path prefix. Given environment entries are added, and stderr is
 * merged into stdout. An optional timeout destroys the process through a shared daemon timer. The
 * whole output is read, and each non-empty line becomes one tab-separated array row.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;

@SuppressWarnings({"rawtypes"})
final class Exec
    extends TsNativeMethodTag
{
  // Created lazily on the first call with a timeout and shared by later calls on this tag
  // instance. Its daemon thread does not keep the JVM running.
  @Nullable
  private java.util.Timer timer = null;

  Exec()
  {
    super(StlLogMarkers.EXEC);
  }

  public TsArray call(final TsInterpreter interpreter,
                      final TsString command,
                      @Nullable final TsImmutableMap<TsObject,TsObject> envp,
                      @KeywordOnly @Nullable final TsText timeout)
  {
    // Under JUnit the command runs even when the switch is off.
    if (!interpreter.getCurrentScopeStack().getConfigurationStack().getExecSwitch().asBoolean()
        && !RuntimeUtils.runningUnderJunit())
      throw new TsDisabledFeatureException(interpreter, "external commands are disabled with the externalSwitch");

    // Arguments are separated by white space; the path prefix applies to the program only.
    String[] commandStrings = command.asString().trim().split("\\s+");

    // The prefix is compiled TML and is evaluated on every call. A prefix that evaluates to empty
    // is ignored. For example, "/opt/bin" becomes "/opt/bin/" plus the separator, giving
    // "/opt/bin/ls" on Unix.
    TsCompiledTmlString pathPrefix = interpreter.getCurrentScopeStack().getConfigurationStack().getPathPrefix();
    if (!pathPrefix.isEmpty())
    {
      String pathPrefixString = TsString.valueOf(interpreter.evalAndJoin(pathPrefix.getCode())).asString();
      if (!pathPrefixString.isEmpty())
      {
        if (!pathPrefixString.endsWith(File.separator))
          pathPrefixString += File.separatorChar;
        commandStrings[0] = pathPrefixString+commandStrings[0];
      }
    }

    ProcessBuilder processBuilder = new ProcessBuilder(commandStrings);
    // Entries are added to the environment the process builder starts with, replacing any variable
    // of the same name.
    if (envp != null)
      for (java.util.Map.Entry<TsObject,TsObject> entry: envp.entries())
        processBuilder.environment().put(TsString.valueOf(entry.getKey()).asString(), TsString.valueOf(entry.getValue()).asString());
    processBuilder.redirectOutput(ProcessBuilder.Redirect.PIPE);
    processBuilder.redirectErrorStream(true);

    try
    {
      final Process process = processBuilder.start();

      TimerTask timerTask;
      if (timeout != null)
      {
        // The timeout is read as a number of seconds and scheduled in milliseconds.
        final long timeoutS = TsNumber.valueOf(timeout).longValue();
        // Synchronizing ensures that concurrent calls create at most one timer.
        synchronized (this)
        {
          if (timer == null)
            timer = new java.util.Timer("execTimer", true);
        }
        timer.schedule(timerTask = new TimerTask() {
                         @Override
                         public void run()
                         {
                           _error(interpreter, "process {} exceeded timeout {}s, destroying", command.asString(), timeoutS);
                           process.destroy();
                         }
                       },
                       timeoutS*1000
        );
      }
      else
        timerTask = null;

      // Reads until the stream closes, then waits for the exit. Reading first keeps the child from
      // blocking on a full output pipe.
      String output = IOUtils.toString(process.getInputStream());
      try
      {
        process.waitFor();
      }
      catch (InterruptedException e)
      {
        _error(interpreter, "process {} interrupted", command.asString());
        // An interrupted wait returns an empty array.
        return TsArray.create();
      }
      // Cancelling stops the timer from destroying a process that already finished in time.
      if (timerTask != null)
        timerTask.cancel();
      // Quote and escape are set to the NUL character, so quotes and backslashes in the output are
      // kept literally. Each non-empty line becomes a row with one cell per tab-separated field.
      TsArray.Builder arrayBuilder = TsArray.builder();
      // the output is read as tab-separated rows, one array row per line
      for (CSVRecord tsvRow: CSVFormat.DEFAULT.withIgnoreEmptyLines().withDelimiter('\t').withQuote('\000').withEscape('\000').parse(new StringReader(output)))
      {
        arrayBuilder.addRow();
        for (String tsvCell: tsvRow)
          arrayBuilder.addCell(TsString.valueOf(tsvCell));
      }
      return arrayBuilder.build();
    }
    catch (IOException e)
    {
      // Failure to start the process or read its output is rethrown as a TsException.
      throw TsException.wrap(e);
    }
  }
}
