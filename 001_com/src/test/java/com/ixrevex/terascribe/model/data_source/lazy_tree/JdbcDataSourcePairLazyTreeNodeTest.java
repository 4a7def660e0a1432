package com.ixrevex.terascribe.model.data_source.lazy_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 31 and 33: a JDBC data source's tables to pick from, and a table's columns with their keys. */
class JdbcDataSourcePairLazyTreeNodeTest {

	private static final String URL = "jdbc:h2:mem:ide;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void database() throws Exception {
		IdeTestFramework.setUp();
		try (Connection connection = DriverManager.getConnection(URL, "sa", "");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40))");
			statement.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMERS(ID), TOTAL DECIMAL(10,2))");
		}
	}

	@Test
	void tablesListedAndColumnsCarryTheirKeys() throws Exception {
		final JdbcDataSource jdbc = JdbcDataSource.builder().setDriverClass(Optional.of("org.h2.Driver")).setName("ide")
				.setUrl(Optional.of(URL)).setUserInfo(new UserInfo("", "sa")).build();
		final JdbcDataSourcePairLazyTreeNode node = (JdbcDataSourcePairLazyTreeNode) DataSourcePairLazyTreeNode
				.create(new DataSourcePair<>(Optional.<DataSource>absent(), jdbc, ImmutableSet.<DataSourcePair.Flag>of()));

		TableMetaData orders = null;
		for (TableMetaData table : node.getAvailableTableMetaData()) {
			if (table.getTable().equals("ORDERS")) {
				orders = table;
			}
		}
		assertTrue(orders != null);

		final TableMetaDataLazyTreeNode table;
		try (Connection connection = node.getConnectionPool().getConnection()) {
			table = new TableMetaDataLazyTreeNode(orders).copyAndReload(connection.getMetaData());
		}
		final Map<String, ColumnMetaDataLazyTreeNode> columns = new HashMap<>();
		for (ColumnMetaDataLazyTreeNode column : table.getChildren()) {
			columns.put(column.getColumnMetaData().getColumn(), column);
		}
		assertEquals(ImmutableSet.of("ID", "CUSTOMER_ID", "TOTAL"), columns.keySet());
		assertTrue(columns.get("ID").getColumnMetaData().isPrimaryKey());
		assertTrue(columns.get("CUSTOMER_ID").getColumnMetaData().isForeignKey());
		assertFalse(columns.get("TOTAL").getColumnMetaData().isPrimaryKey() || columns.get("TOTAL").getColumnMetaData().isForeignKey());
	}
}
