/*
 * Builds HTML form tags and URL query fragments that carry template tags, and turns a table's
 * primary-key column from the application's database tree into a DSColumn. The single-argument
 * form builder wraps its argument in a list and hands it to the multi-argument builder. The
 * reference-string helpers join numbered name=value pairs, one for each column.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.data_source.lazy_tree.ColumnMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;

import java.util.ArrayList;

public class BuilderActionBuilder {
	public static String CGI_Tag = "<@cgi>";
	public static String APPFILE_TAG = "<@appfile>";
	public static String USERREF_TAG = "<@UserReferenceArgument>";
	public static String DEFAULT_FORM_ACTION = "<@CGI><@APPFILE>";
	public static String DEFAULT_FUNCTION_NAME = "_function";

	public static final String NEWRECORD_ERROR_HTML = "<b>Error: Invalid function call specified.</b>";
	public static final String SEARCH_ERROR_HTML = "<b>Error: Invalid function value specified in CGI call.</b>";

	public static String createFormFooter() {
		return "\n</form>\n";
	}

	public static String createFormTagHtmlMultiArg(final String method, final String functionName, final ArrayList<String> extraArgs) {
		StringBuffer str = new StringBuffer();
		str.append("<form method=\"");
		str.append(method);
		str.append("\" action=\"");
		str.append(CGI_Tag);
		str.append(APPFILE_TAG);
		boolean firstArg = true;
		if (functionName != null) {
			if (firstArg) {
				str.append('?');
			}
			str.append("_function=");
			str.append(functionName);
			firstArg = false;
		}
		if (extraArgs != null) {
			for (String arg : extraArgs) {
				if (firstArg) {
					str.append('?');
					firstArg = false;
				} else {
					str.append('&');
				}
				str.append(arg);
			}
		}

		str.append('"');
		str.append('>');
		return new String(str);
	}

	public static String createFormTagHtmlSingleArg(final String method, final String functionName, final String arguments) {
		// A null argument means no extra arguments, so no list holding null is passed on.
		if (arguments == null) {
			return createFormTagHtmlMultiArg(method, functionName, null);
		}
		ArrayList<String> args = new ArrayList<String>();
		args.add(arguments);
		return createFormTagHtmlMultiArg(method, functionName, args);
	}

	public static DSColumn getPrimaryColumn(final DataSource ds, final String tableFullName) {
		ColumnMetaDataLazyTreeNode colNode = Application.getInstance().getDatabaseTree().getModel().getPrimaryKeyColumn(ds.getDSName(),
		        ds.getDSType(), tableFullName);
		// Null is returned when the tree knows no primary-key column for this table, so callers
		// must check for it.
		if (colNode == null) {
			return null;
		}
		TableMetaDataLazyTreeNode tblNode = colNode.getParent();

		DSColumn col = new DSColumn();
		col.setTableOwner(tblNode.getTableMetaData().getCatalog());
		col.setTableName(tblNode.getTableMetaData().getTable());
		col.setColumnName(colNode.getColumnMetaData().getColumn());
		col.setDataType(colNode.getColumnMetaData().getDataType());
		// An absent size is stored as 0.
		col.setColumnSize(colNode.getColumnMetaData().getSize().or(0));
		col.setColumnPrimaryKey(colNode.getColumnMetaData().isPrimaryKey());
		col.setColumnNullable(colNode.getColumnMetaData().isNullable());
		return col;
	}

	/**
	 * Each pair is preceded by '&', so the result is meant to follow an existing query argument.
	 * An empty list gives "". Numbering starts at 1.
	 */
	public static String getDetailReferenceString(final ArrayList<DSColumnAggregate> primaryCols) {
		String rst = "";
		for (int i = 0; i < primaryCols.size(); i++) {
			rst += "&";
			rst += BuilderActionBuilder.getTablesReferenceString(i + 1, primaryCols.get(i));
		}
		return rst;
	}

	public static String getTablesReferenceString(final int index, final DSColumnAggregate col) {
		String rst = col.getTableName() + "_uid" + index;
		rst += "=<@COLUMN \"" + col.getTableName() + "." + col.getColumnName() + "\" ENCODING=URL>";
		return rst;
	}
}
