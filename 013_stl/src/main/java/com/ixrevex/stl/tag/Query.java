/*
 * Runs a database query against a data source looked up in the interpreter's data source cache and
 * returns the rows as a TsArray. The query body is lazy, so this method evaluates it itself. The
 * evaluated query is passed to TsDataSources.query together with start, limit, identity and
 * prepared-statement options.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSource;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

public final class Query extends TsNativeMethodTag {
    Query() {
      super(StlLogMarkers.QUERY);
    }

    public TsArray call(final TsInterpreter interpreter, @Lazy final TsObject query,
                                                   final TsDataSourceParameters dataSource,
                                                   @Nullable final TsNumberOrString start,
                                                   @Nullable final TsNumberOrString limit,
                                                   @Nullable @KeywordOnly final TsText identity,
                                                   @Nullable @KeywordOnly final TsText prepareStatement) {
       // convert these to optionals now since we need them later
       final Optional<TsNumber> start_ = start != null ? Optional.of(TsNumber.valueOf(start)) : Optional.<TsNumber>absent();
       // start and limit may be numbers or strings and are converted through TsNumber, so a string
       // such as "10" becomes the number 10. An omitted value becomes absent.
       final Optional<TsNumber> limit_ = limit != null ? Optional.of(TsNumber.valueOf(limit)) : Optional.<TsNumber>absent();

       final TsDataSource dataSource_ = interpreter.getDataSourceCache().getDataSource(dataSource);
       // The query is evaluated before the connection is opened, so a failure during evaluation
       // never opens a connection.
       final TsResults evaldQuery = interpreter.eval(query);
       // try-with-resources closes the connection whether the query returns or throws.
       try (
           final TsConnection connection = TsDataSources.getDataSourceConnection(interpreter, dataSource_);
       ) {
           return TsDataSources.query(connection, Optional.fromNullable(identity), interpreter, _getLogger(interpreter), _getLogMarker(), evaldQuery, limit_,
                   Optional.fromNullable(prepareStatement), start_);
       }
   }
}
