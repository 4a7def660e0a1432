package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;

/**
 * A data source pair holds the data source used for developing queries and an optional data source used for
 * deploying them.
 */
public final class DataSourcePair<DevelopDataSourceT extends DataSource> implements Serializable {

	/**
	 * ASK_EACH_TIME and USE_DEVELOP_DATA_SOURCE are stored independently; nothing here prevents
	 * both being set.
	 */
	public enum Flag {
		ASK_EACH_TIME, USE_DEVELOP_DATA_SOURCE
	}
	
	private static final long serialVersionUID = -4865260537022774048L;
	
	private final DevelopDataSourceT developDataSource;
	private final Optional<DataSource> deployDataSource;
	private final ImmutableSet<Flag> flags;
	
	/**
	 * Creates a data source pair with the given data sources and flags.
	 * @param deployDataSource The data source used for deploying queries and updating Cube Views and Query Sets.
	 * @param developDataSource The data source used for building and viewing queries.
	 * @param flags The data source flags.
	 */
	public DataSourcePair(final Optional<DataSource> deployDataSource, final DevelopDataSourceT developDataSource, final ImmutableSet<Flag> flags) {
		this.deployDataSource = Preconditions.checkNotNull(deployDataSource);
		this.developDataSource = Preconditions.checkNotNull(developDataSource);
		this.flags = Preconditions.checkNotNull(flags);
	}

	/**
	 * Returns the data source used for deploying queries and updating Cube Views and Query Sets.
	 */
	public Optional<DataSource> getDeployDataSource() { 
		return deployDataSource;
	}
	
	/**
	 * Returns the data source used for building and viewing queries.
	 */
	public DevelopDataSourceT getDevelopDataSource() { 
		return developDataSource;
	}
	
	/**
	 * Returns the data source flags.
	 */
	public final ImmutableSet<Flag> getFlags() {
		return flags;
	}
	
	/**
	 * Name and type always come from the develop source, never from the deploy source.
	 */
	public String getName() {
		return developDataSource.getName();
	}
	
	public DataSourceType getType() {
		return developDataSource.getType();
	}
	
	public final boolean isAskEachTime() {
		return flags.contains(Flag.ASK_EACH_TIME);
	}

	public final boolean isUseDevelopDataSource() {
		return flags.contains(Flag.USE_DEVELOP_DATA_SOURCE);
	}
	

	@Override
	public String toString() {
		// When no deploy source is present, omitNullValues drops it from the output.
		return MoreObjects.toStringHelper(this)
				.omitNullValues()
				.add("developDataSource", developDataSource)
				.add("deployDataSource", deployDataSource.orNull())
				.toString();
	}
}
