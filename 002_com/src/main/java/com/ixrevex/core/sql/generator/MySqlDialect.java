package com.ixrevex.core.sql.generator;

import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;

/**
 * Stateless MySQL dialect; the only instance is the shared one returned by getInstance, since the
 * constructor is private.
 */
public class MySqlDialect extends IsoSqlDialect {
    public static MySqlDialect getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "MySQL";
    }

    @Override
    public String visitDelimitedIdentifier(final SqlDelimitedIdentifier delimitedIdentifier) {
        // MySQL delimits identifiers with backticks instead of the double quotes of the ISO base.
        // A backtick inside the text is doubled.
        return '`' + delimitedIdentifier.getText().replace("`", "``") + '`';
    }

    /**
     * Initialized at class load, so getInstance never returns null and needs no locking.
     */
    private static final MySqlDialect instance = new MySqlDialect();

    private MySqlDialect() {}
}
