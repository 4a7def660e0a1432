/*
 * Reads and writes a set of data source pairs as an XML document whose root is DataSources, moving
 * them between the file and a DataSourceLazyTreeModel. load parses the file with XmlUtil, builds a
 * DataSourcePair and its table metadata from each DataSourcePair element, and adds them to the
 * model. save walks the model from its root with an anonymous visitor that builds one DOM element
 * per node, then writes the document to the same path. User names and passwords pass through
 * WiEncryption in both directions. The file path is fixed at construction and shared by both
 * operations.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;
import com.ixrevex.core.xml.dom.DomElementTreeMissingRequiredAttributeException;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.DataSourceVisitor;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.OciDataSource;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.SchemaMetaData;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Holds only an immutable path, so each load or save call reads or rewrites the whole file and no
 * parse state survives between calls.
 */
public final class NewDataSourcesFile {

  /**
   * Rejects a null path at once with NullPointerException; the file need not exist here, since
   * load checks for a regular file itself.
   */
  public NewDataSourcesFile(final File filePath) {
    this.filePath = Preconditions.checkNotNull(filePath);
  }

  public File getFilePath() {
    return filePath;
  }

  /**
   * Returns true only when at least one pair was added to the model. It returns false when the
   * path is not an existing regular file, the XML cannot be read, the root tag is not DataSources,
   * or the very first pair fails. The Version attribute that save writes is never checked here.
   */
  public boolean load(final DataSourceLazyTreeModel treeModel) {
    if (!filePath.isFile()) {
      return false;
    }

    final Document document;
    try {
      document = XmlUtil.readDocument(filePath);
    } catch (SAXException | IOException e) {
      logger.error("error loading {}: ", filePath, e);
      return false;
    }

    final DomElementTree rootElementTree = new DomElementTree(document);
    if (!rootElementTree.getTagName().equals("DataSources")) {
      logger.error("unexpected root element {} in {}", rootElementTree.getTagName(), filePath);
      return false;
    }

    // Loading stops at the first data source pair that fails to load.
    boolean loaded = false;
    // Pairs that loaded before a failure stay in the model and make the result true: with three
    // pairs where the second throws DomElementTreeException, one pair is added, an error is
    // logged, the third is never read, and true is returned.
    for (final DomElementTree dataSourcePairElementTree : rootElementTree.getChildren("DataSourcePair")) {
      try {
        __loadDataSourcePair(dataSourcePairElementTree, treeModel);
      } catch (DomElementTreeException e) {
        logger.error("error loading {}: ", filePath, e);
        break;
      }
      loaded = true;
    }

    return loaded;
  }

  /**
   * Builds a fresh document from the model root and writes it to filePath; an IOException from
   * writing reaches the caller. The walk expects the root's children to be type nodes and their
   * children to be pair nodes.
   */
  public void save(final DataSourceLazyTreeModel tree) throws IOException {
    final Document document = XmlUtil.newDocument();
    document.appendChild(tree.getRoot().accept(new DataSourceLazyTreeVisitor<Element>() {

      @Override
      public Element visitColumnMetaData(final ColumnMetaDataLazyTreeNode columnMetaDataLazyTreeNode) {
        // Column nodes are never reached, because table elements are built without visiting the
        // table's children, so only table-level data is saved.
        throw new UnsupportedOperationException();
      }

      @Override
      public Element visitDataSourceType(final DataSourceTypeLazyTreeNode dataSourceTypeLazyTreeNode) {
        // Type nodes are iterated directly in visitRoot rather than visited, so save never takes
        // this branch; each data source keeps its type in its own Type attribute instead.
        throw new UnsupportedOperationException();
      }

      @Override
      public Element visitJdbcDataSourcePair(final JdbcDataSourcePairLazyTreeNode jdbcDataSourcePairLazyTreeNode) {
        return __visitDataSourcePair(jdbcDataSourcePairLazyTreeNode);
      }

      @Override
      public Element visitOciDataSourcePair(final OciDataSourcePairLazyTreeNode ociDataSourcePairLazyTreeNode) {
        return __visitDataSourcePair(ociDataSourcePairLazyTreeNode);
      }

      @Override
      public Element visitOdbcDataSourcePair(final OdbcDataSourcePairLazyTreeNode odbcDataSourcePairLazyTreeNode) {
        return __visitDataSourcePair(odbcDataSourcePairLazyTreeNode);
      }

      @Override
      public Element visitRoot(final RootDataSourceLazyTreeNode rootDataSourceLazyTreeNode) {
        // Pairs of every type are flattened into one list of DataSourcePair children under the
        // root, in type order and then pair order; load rebuilds any grouping through
        // treeModel.addDataSourcePair.
        final Element element = document.createElement("DataSources");
        element.setAttribute("Version", VERSION);
        for (final DataSourceTypeLazyTreeNode child : rootDataSourceLazyTreeNode.getChildren()) {
          for (final DataSourcePairLazyTreeNode grandChild : child.getChildren()) {
            element.appendChild(grandChild.accept(this));
          }
        }
        return element;
      }

      @Override
      public Element visitSchemaMetaData(final SchemaMetaDataLazyTreeNode schemaMetaDataLazyTreeNode) {
        final Element element = __createSchemaElement(schemaMetaDataLazyTreeNode.getSchemaMetaData());
        for (final TableMetaDataLazyTreeNode child : schemaMetaDataLazyTreeNode.getChildren()) {
          element.appendChild(child.accept(this));
        }
        return element;
      }

      @Override
      public Element visitTableMetaData(final TableMetaDataLazyTreeNode tableMetaDataLazyTreeNode) {
        final Element element = document.createElement("Table");
        element.setAttribute("Name", tableMetaDataLazyTreeNode.getTableMetaData().getTable());
        element.setAttribute("Type", tableMetaDataLazyTreeNode.getTableMetaData().getType());
        // The sort order is written as the enum constant name, which __loadSchemaMetaData parses
        // back with valueOf; an absent order writes no attribute.
        if (tableMetaDataLazyTreeNode.getColumnSortOrder().isPresent()) {
          element.setAttribute("ColumnSortOrder",
              tableMetaDataLazyTreeNode.getColumnSortOrder().get().name());
        }
        return element;
      }

      private Element __createSchemaElement(final SchemaMetaData schemaMetaData) {
        final Element element = document.createElement("Schema");
        element.setAttribute("Catalog", schemaMetaData.getCatalog());
        element.setAttribute("Name", schemaMetaData.getSchema());
        return element;
      }

      // Leaves the attribute out entirely for an absent value, which load reads back as absent
      // through getOptionalAttribute.
      private void __setAttribute(final Element element, final String name,
          final Optional<String> value) {
        if (!value.isPresent()) {
          return;
        }
        element.setAttribute(name, value.get());
      }

      private Element __visitDataSource(final DataSource dataSource,
          final String elementTagName) {
        final Element element = document.createElement(elementTagName);
        element.setAttribute("Name", dataSource.getName());
        element.setAttribute("Type", dataSource.getType().name());

        // Adds the attributes each data source kind needs: optional DriverClass and URL for JDBC,
        // ServiceName for OCI and DSN for ODBC, matching what the loader for each type reads.
        dataSource.accept(new DataSourceVisitor<Void>() {

          @Override
          public Void visitJdbcDataSource(final JdbcDataSource jdbcDataSource) {
            __setAttribute(element, "DriverClass", jdbcDataSource.getDriverClass());
            __setAttribute(element, "URL", jdbcDataSource.getUrl());

            return null;
          }

          @Override
          public Void visitOciDataSource(final OciDataSource ociDataSource) {
            element.setAttribute("ServiceName", ociDataSource.getServiceName());

            return null;
          }

          @Override
          public Void visitOdbcDataSource(final OdbcDataSource odbcDataSource) {
            element.setAttribute("DSN", odbcDataSource.getDsn());

            return null;
          }

        });

        // Every data source gets a UserInfo child, which __loadDataSource requires.
        element.appendChild(__visitUserInfo(dataSource.getUserInfo()));

        return element;
      }

      private Element __visitDataSourcePair(final DataSourcePairLazyTreeNode dataSourcePair) {
        final Element element = document.createElement("DataSourcePair");
        // Writes True or False; Boolean.parseBoolean ignores case on load, so True reads back as
        // true and any other text, such as a missing value, as false.
        element.setAttribute("AskEachTime",
            dataSourcePair.getDataSourcePair().isAskEachTime() ? "True" : "False");
        element.setAttribute("UseDevelopDataSource",
            dataSourcePair.getDataSourcePair().isUseDevelopDataSource() ? "True" : "False");

        // The deploy source is optional and is written before the develop source; load finds both
        // children by tag name, so their order does not matter.
        if (dataSourcePair.getDataSourcePair().getDeployDataSource().isPresent()) {
          element.appendChild(__visitDataSource(dataSourcePair.getDataSourcePair().getDeployDataSource().get(),
              "DeployDataSource"));
        }

        element.appendChild(__visitDataSource(dataSourcePair.getDataSourcePair().getDevelopDataSource(),
            "DevelopDataSource"));

        // A pair with no metadata children gets no MetaData element, and load then skips metadata
        // for it.
        final ImmutableList<MetaDataLazyTreeNode> children = dataSourcePair.getChildren();
        if (children.isEmpty()) {
          return element;
        }

        final Element metaDataElement = document.createElement("MetaData");
        // Children are taken to be all schemas or all tables, judged by the first one alone; each
        // schema child produces its own Schema element.
        if (children.get(0) instanceof SchemaMetaDataLazyTreeNode) {
          for (final MetaDataLazyTreeNode child : children) {
            metaDataElement.appendChild(child.accept(this));
          }
        } else {
          // Table children go under one Schema element built from the first table's catalog and
          // schema: tables T1 and T2 in catalog C and schema S give MetaData, then Schema with
          // Catalog C and Name S, then Table T1 and Table T2. The catalog and schema of later
          // tables are not written. This is the Catalog-attribute form that load reads when no
          // Catalog elements exist.
          Preconditions.checkState(children.get(0) instanceof TableMetaDataLazyTreeNode);
          final TableMetaDataLazyTreeNode firstTableChild = (TableMetaDataLazyTreeNode) children.get(0);
          final Element schemaElement = __createSchemaElement(new SchemaMetaData(
              firstTableChild.getTableMetaData().getCatalog(),
              firstTableChild.getTableMetaData().getSchema()));
          for (final MetaDataLazyTreeNode child : children) {
            final TableMetaDataLazyTreeNode tableChild = (TableMetaDataLazyTreeNode) child;
            schemaElement.appendChild(tableChild.accept(this));
          }
          metaDataElement.appendChild(schemaElement);
        }
        element.appendChild(metaDataElement);

        return element;
      }

      private Element __visitUserInfo(final UserInfo userInfo) {
        final Element element = document.createElement("UserInfo");
        // Marks the credentials with fixed attribute values that load does not read back.
        element.setAttribute("Encrypted", "True");
        element.setAttribute("Encryption", "50");

        final Element passwordElement = document.createElement("Password");
        // An absent password or user name is encrypted as the empty string.
        passwordElement.appendChild(document.createTextNode(WiEncryption.encrypt(userInfo.getPassword().or(""))));
        element.appendChild(passwordElement);

        final Element userNameElement = document.createElement("UserName");
        userNameElement.appendChild(document.createTextNode(WiEncryption.encrypt(userInfo.getUserName().or(""))));
        element.appendChild(userNameElement);

        return element;
      }

    }));
    XmlUtil.writeDocument(document, filePath);
  }

  /**
   * Reads the Name, Type and UserInfo parts shared by all kinds, then dispatches on Type. Type
   * must match a DataSourceType constant name exactly, as save writes it from getType().name();
   * any other text makes valueOf throw IllegalArgumentException.
   */
  private DataSource __loadDataSource(final DomElementTree dataSourceElementTree)
      throws DomElementTreeException {
    final DataSourceType type = DataSourceType.valueOf(dataSourceElementTree.getRequiredAttribute("Type"));
    final String name = dataSourceElementTree.getRequiredAttribute("Name");

    final DomElementTree userInfoElementTree = dataSourceElementTree.getRequiredChild("UserInfo");
    // Missing or empty text stays the empty string and skips decryption; only non-empty text goes
    // through WiEncryption.decrypt.
    String password = userInfoElementTree.getOptionalChildTextContent("Password").or("");
    if (!password.isEmpty()) {
      password = WiEncryption.decrypt(password);
    }
    String userName = userInfoElementTree.getOptionalChildTextContent("UserName").or("");
    if (!userName.isEmpty()) {
      userName = WiEncryption.decrypt(userName);
    }
    // The constructor takes the password first and the user name second.
    final UserInfo userInfo = new UserInfo(password, userName);

    switch (type) {
      case JDBC:
        return __loadJdbcDataSource(dataSourceElementTree, name, userInfo);
      case ODBC:
        return __loadOdbcDataSource(dataSourceElementTree, name, userInfo);
      case Oracle:
        return __loadOracleDataSource(dataSourceElementTree, name, userInfo);
      // Reached for any DataSourceType constant that has no loader above.
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * Loads a data source pair and adds it to @a treeModel.
   */
  private void __loadDataSourcePair(final DomElementTree dataSourcePairElementTree,
      final DataSourceLazyTreeModel treeModel) throws DomElementTreeException {
    // Builds the flag set from the two required boolean attributes; a pair with both false gets an
    // empty set.
    final ImmutableSet.Builder<DataSourcePair.Flag> flagsBuilder = ImmutableSet.builder();
    if (Boolean.parseBoolean(dataSourcePairElementTree.getRequiredAttribute("AskEachTime"))) {
      flagsBuilder.add(DataSourcePair.Flag.ASK_EACH_TIME);
    }
    if (Boolean.parseBoolean(dataSourcePairElementTree.getRequiredAttribute("UseDevelopDataSource"))) {
      flagsBuilder.add(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);
    }
    final ImmutableSet<DataSourcePair.Flag> dataSourcePairFlags = flagsBuilder.build();

    // The develop source is required and its absence fails the pair, while the deploy source is
    // optional.
    final DataSource developDataSource = __loadDataSource(
        dataSourcePairElementTree.getRequiredChild("DevelopDataSource"));
    final Optional<DomElementTree> deployDataSourceElementTree = dataSourcePairElementTree.getOptionalChild("DeployDataSource");
    final Optional<DataSource> deployDataSource;
    if (deployDataSourceElementTree.isPresent()) {
      deployDataSource = Optional.of(__loadDataSource(deployDataSourceElementTree.get()));
    } else {
      deployDataSource = Optional.absent();
    }

    final DataSourcePairLazyTreeNode dataSourcePairTreeNode = DataSourcePairLazyTreeNode
        .create(new DataSourcePair<>(deployDataSource, developDataSource, dataSourcePairFlags));
    // The pair is added to the model before its metadata is read, so an exception thrown below
    // leaves the pair in the model with only the tables read so far, and load stops at this pair.
    treeModel.addDataSourcePair(dataSourcePairTreeNode);

    final Optional<DomElementTree> metaDataElementTree = dataSourcePairElementTree.getOptionalChild("MetaData");
    if (!metaDataElementTree.isPresent()) {
      return;
    }

    // Schema elements are either nested in Catalog elements or carry their own Catalog attribute.
    final ImmutableCollection<DomElementTree> catalogElementTrees = metaDataElementTree.get()
        .getChildren("Catalog");
    // When any Catalog element exists, Schema elements placed directly under MetaData are not read
    // at all.
    if (!catalogElementTrees.isEmpty()) {
      // Found one or more Catalog nodes.
      for (final DomElementTree catalogElementTree : catalogElementTrees) {
        final String catalog = catalogElementTree.getRequiredAttribute("Name");
        for (final DomElementTree schemaElementTree : catalogElementTree.getChildren("Schema")) {
          __loadSchemaMetaData(catalog, dataSourcePairTreeNode, schemaElementTree);
        }
      }
    } else {
      // No Catalog nodes found. Search for Schema nodes instead.
      for (final DomElementTree schemaElementTree : metaDataElementTree.get()
          .getChildren("Schema")) {
        // Passing null makes __loadSchemaMetaData take the catalog from the Schema element's own
        // required Catalog attribute.
        __loadSchemaMetaData(null, dataSourcePairTreeNode, schemaElementTree);
      }
    }
  }

  /**
   * Throws nothing, since DriverClass and URL are both optional and pass through as Optional
   * values.
   */
  private JdbcDataSource __loadJdbcDataSource(final DomElementTree dataSourceElementTree,
      final String name, final UserInfo userInfo) {
    return JdbcDataSource.builder()
        .setDriverClass(dataSourceElementTree.getOptionalAttribute("DriverClass"))
        .setName(name)
        .setUrl(dataSourceElementTree.getOptionalAttribute("URL"))
        .setUserInfo(userInfo)
        .build();
  }

  private DataSource __loadOdbcDataSource(final DomElementTree dataSourceElementTree,
      final String name, final UserInfo userInfo)
      throws DomElementTreeException {
    return new OdbcDataSource(dataSourceElementTree.getRequiredAttribute("DSN"), name, userInfo);
  }

  private DataSource __loadOracleDataSource(final DomElementTree dataSourceElementTree,
      final String name, final UserInfo userInfo)
      throws DomElementTreeException {
    return new OciDataSource(dataSourceElementTree.getRequiredAttribute("ServiceName"), name, userInfo);
  }

  /**
   * Adds one TableMetaDataLazyTreeNode per Table element straight to the pair node, creating no
   * schema node here. A non-null catalog from an enclosing Catalog element wins, and the Schema's
   * own Catalog attribute is then ignored. A Schema with no Table elements adds nothing.
   */
  private void __loadSchemaMetaData(@Nullable String catalog,
      final DataSourcePairLazyTreeNode dataSourcePairTreeNode,
      final DomElementTree schemaElementTree)
      throws DomElementTreeMissingRequiredAttributeException {
    final String schema = schemaElementTree.getRequiredAttribute("Name");
    if (catalog == null) {
      catalog = schemaElementTree.getRequiredAttribute("Catalog");
    }
    for (final DomElementTree tableElementTree : schemaElementTree.getChildren("Table")) {
      final String table = tableElementTree.getRequiredAttribute("Name");
      final String tableType = tableElementTree.getRequiredAttribute("Type");
      final TableMetaData tableMetaData = new TableMetaData(catalog, schema, table, tableType);

      Optional<TableMetaDataLazyTreeNode.ColumnSortOrder> columnSortOrder = Optional.absent();
      final Optional<String> columnSortOrderString = tableElementTree
          .getOptionalAttribute("ColumnSortOrder");
      if (columnSortOrderString.isPresent()) {
        try {
          // An unknown sort order name is logged, and the table still loads with no sort order
          // rather than failing the pair.
          columnSortOrder = Optional.of(TableMetaDataLazyTreeNode.ColumnSortOrder.valueOf(columnSortOrderString.get()));
        } catch (IllegalArgumentException e) {
          logger.error("invalid column sort order: {}", columnSortOrderString.get());
        }
      }
      final TableMetaDataLazyTreeNode tableMetaDataTreeNode = new TableMetaDataLazyTreeNode(
          tableMetaData, columnSortOrder);

      dataSourcePairTreeNode.addTableMetaData(tableMetaDataTreeNode);
    }
  }

  /**
   * Both load and save use this path.
   */
  private final File filePath;

  /**
   * Written as the Version attribute of the root element.
   */
  private static final String VERSION = "0x00030000";

  private static final Logger logger = LoggerFactory.getLogger(NewDataSourcesFile.class);

}
