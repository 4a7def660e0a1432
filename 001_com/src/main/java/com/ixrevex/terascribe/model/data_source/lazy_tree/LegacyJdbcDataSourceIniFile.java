/*
 * Builds a JdbcDataSource for each info element. The DSN name and optional credentials come from
 * the info element, and the driver class and URL come from the enclosing DataSource element.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Optional;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.UserInfo;

import java.io.File;

import javax.annotation.Nonnull;

public final class LegacyJdbcDataSourceIniFile extends LegacyDataSourceIniFile<JdbcDataSource> {

    public LegacyJdbcDataSourceIniFile(final @Nonnull File filePath) {
        super(filePath);
    }

    @Override
    protected @Nonnull JdbcDataSource _loadDataSource(final boolean askEachTime, final @Nonnull DomElementTree dataSourceElementTree, final @Nonnull DomElementTree infoElementTree) throws DomElementTreeException {
        // DriverClass and URL are read from the outer element, so the deploy and develop sources
        // of one pair always share them. Only name and user info differ.
        String driverClass = dataSourceElementTree.getRequiredChildTextContent("DriverClass");
        String name = infoElementTree.getRequiredChildTextContent("DSN");
        String url = dataSourceElementTree.getRequiredChildTextContent("URL");
        UserInfo userInfo = _loadUserInfo(askEachTime, infoElementTree.getOptionalChild("UserInfo"));
        return JdbcDataSource.builder().setDriverClass(Optional.of(driverClass)).setName(name).setUrl(Optional.of(url)).setUserInfo(userInfo).build();
    }
}
