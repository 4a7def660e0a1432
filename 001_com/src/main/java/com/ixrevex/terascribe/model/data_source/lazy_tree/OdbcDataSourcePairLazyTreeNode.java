/*
 * Pair node for ODBC data sources; it routes visitors to visitOdbcDataSourcePair, which save uses
 * to write the pair element with its metadata children.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;

public final class OdbcDataSourcePairLazyTreeNode extends DataSourcePairLazyTreeNode {

  OdbcDataSourcePairLazyTreeNode(final DataSourcePair<OdbcDataSource> dataSourcePair) {
    super(dataSourcePair);
  }

  @Override
  public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
    return visitor.visitOdbcDataSourcePair(this);
  }

}
