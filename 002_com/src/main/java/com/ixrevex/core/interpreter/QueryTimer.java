/*
 * Named daemon Timer, so its thread does not keep the JVM running.
 */
package com.ixrevex.core.interpreter;

import java.util.Timer;

public final class QueryTimer extends Timer {
  public QueryTimer() {
    super("queryTimer", true);
  }
}
