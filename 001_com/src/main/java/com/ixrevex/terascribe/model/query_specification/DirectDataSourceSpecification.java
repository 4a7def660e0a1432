/*
 * An abstract data-source action base whose selectDatasource clears the data sources to null when
 * no development data source is set.
 */
package com.ixrevex.terascribe.model.query_specification;

public abstract class DirectDataSourceSpecification extends AbstractDataSourceSpecification {

    public DirectDataSourceSpecification() {
        super();
    }

    public DirectDataSourceSpecification(final String sig) {
        super(sig);
    }

    public void selectDatasource() {
        if (this.getDevelopeDataSource() == null) {
            this.setDataSources(null);
        }
    }
}
