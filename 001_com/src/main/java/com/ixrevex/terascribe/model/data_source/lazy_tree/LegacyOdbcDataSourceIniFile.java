/*
 * Builds an OdbcDataSource for each info element, named by its required DSN text, with credentials
 * from its optional UserInfo child.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.UserInfo;

import java.io.File;

import javax.annotation.Nonnull;

public final class LegacyOdbcDataSourceIniFile extends LegacyDataSourceIniFile<OdbcDataSource> {

    public LegacyOdbcDataSourceIniFile(final @Nonnull File filePath) {
        super(filePath);
    }

    @Override
    protected @Nonnull OdbcDataSource _loadDataSource(final boolean askEachTime, final @Nonnull DomElementTree dataSourceElementTree, final @Nonnull DomElementTree infoElementTree) throws DomElementTreeException {
        String name = infoElementTree.getRequiredChildTextContent("DSN");
        UserInfo userInfo = _loadUserInfo(askEachTime, infoElementTree.getOptionalChild("UserInfo"));
        // The DSN text is passed as both the first and the second constructor argument.
        return new OdbcDataSource(name, name, userInfo);
    }
}
