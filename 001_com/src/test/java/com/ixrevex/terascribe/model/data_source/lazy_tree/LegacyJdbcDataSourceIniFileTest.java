package com.ixrevex.terascribe.model.data_source.lazy_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.util.WiEncryption;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 34: importing the data sources of a legacy jdbc.ini, credentials encrypted. */
class LegacyJdbcDataSourceIniFileTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void framework() throws Exception {
		IdeTestFramework.setUp();
	}

	@Test
	void pairWithDeployAndDevelopSidesAndTablesIsImported() throws Exception {
		final Path ini = dir.resolve("jdbc.ini");
		Files.writeString(ini, "<JdbcIni Version=\"0x00020000\"><DataSources>"
				+ "<DataSource AskEachTime=\"false\" UseDevelopmentDataSource=\"false\">"
				+ "<DriverClass>org.h2.Driver</DriverClass><URL>jdbc:h2:mem:shop</URL>"
				+ "<DeployInfo><DSN>shopLive</DSN></DeployInfo>"
				+ "<DevelopInfo><DSN>shop</DSN><UserInfo><UserName>" + WiEncryption.encrypt("sa")
				+ "</UserName><Password>" + WiEncryption.encrypt("secret") + "</Password></UserInfo></DevelopInfo>"
				+ "<Tables><Table><TableType>TABLE</TableType><TableName>ORDERS</TableName></Table></Tables>"
				+ "</DataSource></DataSources></JdbcIni>");

		final DataSourceLazyTreeModel model = new DataSourceLazyTreeModel();
		new LegacyJdbcDataSourceIniFile(ini.toFile()).load(model);

		final DataSourcePairLazyTreeNode node = model.getRoot().getChild(DataSourceType.JDBC).getChild("shop");
		final DataSourcePair<?> pair = node.getDataSourcePair();
		assertTrue(pair.getDeployDataSource().isPresent());
		assertEquals("shopLive", pair.getDeployDataSource().get().getName());
		assertEquals("sa", pair.getDevelopDataSource().getUserInfo().getUserName().get());
		assertEquals("secret", pair.getDevelopDataSource().getUserInfo().getPassword().get());
		assertEquals("ORDERS", node.getTableMetaData().get(0).getTable());
	}
}
