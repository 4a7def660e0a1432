package com.ixrevex.core.sql.generator;

import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;

public class H2SqlDialect extends IsoSqlDialect {

  public static H2SqlDialect getInstance() {
    return instance;
  }

  @Override
  public String getName() {
    return "H2";
  }

  @Override
  public String visitDelimitedIdentifier(final SqlDelimitedIdentifier delimitedIdentifier) {
    // Wraps the identifier text in double quotes, doubling any quote characters it already
    // contains.
    return "\"" + delimitedIdentifier.getText().replace("\"", "\"\"") + "\"";
  }

  /**
   * Only instance returned by getInstance, created when the class initializes.
   */
  private static final H2SqlDialect instance = new H2SqlDialect();
}
