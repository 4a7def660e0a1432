/*
 * Reads a legacy XML data-source file and adds each entry to a DataSourceLazyTreeModel as a pair
 * node with table children. load parses the file and checks the root Version attribute. For each
 * DataSource element it then builds flags, an optional deploy source and a required develop
 * source; the two sources come from the subclass hook _loadDataSource, which may call
 * _loadUserInfo for credentials. Parse and structure errors are logged as warnings rather than
 * thrown. Pairs added before a DomElementTreeException stay in the tree.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.util.WiEncryption;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Subclasses only decide how one source is built from its elements. The file path is fixed at
 * construction, and each load call parses it again.
 */
abstract class LegacyDataSourceIniFile<DataSourceT extends DataSource> {

    protected LegacyDataSourceIniFile(final @Nonnull File filePath) {
        this.filePath = Preconditions.checkNotNull(filePath);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // LOAD
    ////////////////////////////////////////////////////////////////////////////////

    public void load(final @Nonnull DataSourceLazyTreeModel tree) {
        // Malformed XML or an I/O failure is logged with its root cause, and load returns without
        // touching the tree.
        DomElementTree elementTree;
        try {
            elementTree = DomElementTree.parseFile(filePath);
        } catch (final SAXException | IOException e) {
            logger.warn("{}: error loading data sources: {}", filePath, ExceptionUtils.getRootCauseMessage(e));
            return;
        }

        try {
            String versionString = elementTree.getRequiredAttribute("Version");
            long version;
            // Only these two exact strings are accepted, mapped to 1 and 2. Any other string stops
            // loading before any pair is added.
            switch (versionString) {
                case "0x00010000":
                    version = 1l;
                    break;
                case "0x00020000":
                    version = 2l;
                    break;
                default:
                    logger.warn("{}: unexpected version {}", filePath, versionString);
                    return;
            }

            // A missing DataSources element logs and returns. An empty one simply adds nothing.
            Optional<DomElementTree> dataSourcesElementTree = elementTree.getOptionalChild("DataSources");
            if (!dataSourcesElementTree.isPresent()) {
                logger.warn("{}: does not have a DataSources element", filePath);
                return;
            }

            // A missing required attribute or child in any entry throws DomElementTreeException,
            // which skips this and all later entries but keeps earlier ones.
            for (final DomElementTree dataSourceElementTree: dataSourcesElementTree.get().getChildren("DataSource")) {
                ImmutableSet.Builder<DataSourcePair.Flag> flagsBuilder = ImmutableSet.builder();
                // Boolean.parseBoolean accepts only "true" in any case, so a value such as "yes"
                // or "1" leaves the flag unset.
                if (Boolean.parseBoolean(dataSourceElementTree.getRequiredAttribute("AskEachTime"))) {
                    flagsBuilder.add(DataSourcePair.Flag.ASK_EACH_TIME);
                }
                if (Boolean.parseBoolean(dataSourceElementTree.getRequiredAttribute("UseDevelopmentDataSource"))) {
                    flagsBuilder.add(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);
                }
                ImmutableSet<DataSourcePair.Flag> flags = flagsBuilder.build();

                Optional<DomElementTree> deployInfoElementTree = dataSourceElementTree.getOptionalChild("DeployInfo");
                Optional<DataSource> deployDataSource;
                // A DeployInfo element with no child nodes counts as absent. An empty DeployInfo
                // therefore gives a pair without a deploy source instead of failing on the
                // required children read in _loadDataSource.
                if (deployInfoElementTree.isPresent() && deployInfoElementTree.get().getElement().hasChildNodes()) {
                    deployDataSource = Optional.of(_loadDataSource(flags.contains(DataSourcePair.Flag.ASK_EACH_TIME), dataSourceElementTree, deployInfoElementTree.get()));
                } else {
                    deployDataSource = Optional.absent();
                }

                DomElementTree developInfoElementTree;
                // The develop element's name depends on the version: "developeInfo" for 1 and
                // "DevelopInfo" for 2. It is required in both.
                if (version == 1L) {
                    developInfoElementTree = dataSourceElementTree.getRequiredChild("developeInfo");
                } else if (version == 2L) {
                    developInfoElementTree = dataSourceElementTree.getRequiredChild("DevelopInfo");
                } else {
                    throw new UnsupportedOperationException(version + "");
                }
                // Passing the ask-each-time flag makes _loadUserInfo ignore stored credentials for
                // both the deploy and develop sources.
                DataSourceT developDataSource = _loadDataSource(flags.contains(DataSourcePair.Flag.ASK_EACH_TIME), dataSourceElementTree, developInfoElementTree);

                DataSourcePair<DataSourceT> dataSourcePair = new DataSourcePair<>(deployDataSource, developDataSource, flags);
                DataSourcePairLazyTreeNode dataSourcePairTreeNode = DataSourcePairLazyTreeNode.create(dataSourcePair);

                // The pair node enters the tree before its tables are read, so table nodes are
                // attached to a node that is already in the model.
                tree.addDataSourcePair(dataSourcePairTreeNode);

                Optional<DomElementTree> tablesElementTree = dataSourceElementTree.getOptionalChild("Tables");
                if (tablesElementTree.isPresent()) {
                    // A Table missing TableType or TableName is skipped on its own with a warning.
                    // A missing TableOwner becomes "", and the first TableMetaData argument is
                    // always "".
                    for (final DomElementTree tableElementTree: tablesElementTree.get().getChildren("Table")) {
                        Optional<String> tableType = tableElementTree.getOptionalChildTextContent("TableType");
                        if (!tableType.isPresent()) {
                            logger.warn("Table element has no TableType, ignoring");
                            continue;
                        }
                        Optional<String> tableName = tableElementTree.getOptionalChildTextContent("TableName");
                        if (!tableName.isPresent()) {
                            logger.warn("Table element has no TableName, ignoring");
                            continue;
                        }
                        Optional<String> tableOwner = tableElementTree.getOptionalChildTextContent("TableOwner");
                        dataSourcePairTreeNode.addTableMetaData(new TableMetaDataLazyTreeNode(new TableMetaData("", tableOwner.or(""), tableName.get(), tableType.get())));
                    }
                }
            }
        } catch (final DomElementTreeException e) {
            // Reached on the first structural error. Remaining entries are skipped, and pairs
            // already added are not removed.
            logger.warn("{}: error loading data sources: {}", filePath, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    /**
     * Builds one source from the shared DataSource element and one info element, either deploy or
     * develop. Both shown subclasses pass askEachTime straight to _loadUserInfo. A
     * DomElementTreeException thrown here ends the whole load.
     */
    protected abstract @Nonnull DataSourceT _loadDataSource(final boolean askEachTime, final @Nonnull DomElementTree dataSourceElementTree, final @Nonnull DomElementTree infoElementTree) throws DomElementTreeException;

    /**
     * When askEachTime is set or no UserInfo element exists, it returns a UserInfo with both
     * values absent, so stored credentials are not read. Otherwise Password and UserName are each
     * decoded with WiEncryption.decrypt only when non-empty, since a missing child falls back to
     * "".
     */
    protected final @Nonnull UserInfo _loadUserInfo(final boolean askEachTime, final @Nonnull Optional<DomElementTree> userInfoElementTree) throws DomElementTreeException {
        if (askEachTime || !userInfoElementTree.isPresent()) {
            return new UserInfo(Optional.<String>absent(), Optional.<String>absent());
        } else {
            String password = userInfoElementTree.get().getOptionalChildTextContent("Password").or("");
            if (!password.isEmpty()) {
                password = WiEncryption.decrypt(password);
            }

            String userName = userInfoElementTree.get().getOptionalChildTextContent("UserName").or("");
            if (!userName.isEmpty()) {
                userName = WiEncryption.decrypt(userName);
            }
            // An empty value becomes absent. The argument order is password first, then user name.
            return new UserInfo(!password.isEmpty() ? Optional.of(password) : Optional.<String>absent(), !userName.isEmpty() ? Optional.of(userName) : Optional.<String>absent());
        }
    }

    private final File filePath;

    private static final Logger logger = LoggerFactory.getLogger(LegacyDataSourceIniFile.class);
}
