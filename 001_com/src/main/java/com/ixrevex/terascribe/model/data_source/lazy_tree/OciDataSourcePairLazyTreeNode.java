/*
 * Pair node for OCI data sources; it routes visitors to visitOciDataSourcePair, which save uses to
 * write the pair element with its metadata children.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.OciDataSource;

public final class OciDataSourcePairLazyTreeNode extends DataSourcePairLazyTreeNode {

  OciDataSourcePairLazyTreeNode(final DataSourcePair<OciDataSource> dataSourcePair) {
    super(dataSourcePair);
  }

  @Override
  public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
    return visitor.visitOciDataSourcePair(this);
  }

}
