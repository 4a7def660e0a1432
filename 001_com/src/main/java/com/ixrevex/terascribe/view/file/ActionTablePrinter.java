/*
 * Prints an actions table as plain text. getText walks the tree of query specifications below the
 * table's root and builds one line per node, and printTable hands that text to a printer job after
 * the page and print dialogs.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.text.TextPrinter;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Prints the action list of an actions table: one line per action, indented by its depth, with
 * its detail.
 */
final class ActionTablePrinter {

	private ActionTablePrinter() {
	}

	static void printTable(final ActionsTable table) {
		final PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		if (services.length == 0) {
			Application.getInstance().showInformationMessage("Can't find printer");
			return;
		}
		try {
			final PrinterJob pj = PrinterJob.getPrinterJob();
			// Uses the first print service found. If the page dialog is cancelled it returns the
			// default page unchanged, and printing happens only when the print dialog is
			// confirmed; any failure shows a single error message.
			pj.setPrintService(services[0]);
			final PageFormat format = pj.pageDialog(pj.defaultPage());
			pj.setPrintable(new TextPrinter(getText(table)), format);
			if (pj.printDialog()) {
				pj.print();
			}
		} catch (Exception pe) {
			Application.getInstance().showErrorMessage("Error in printing");
		}
	}

	/** The text printed: the actions of the table, depth first. */
	static String getText(final ActionsTable table) {
		final StringBuilder sb = new StringBuilder();
		final Object root = table.getRoot();
		// Any other kind of root gives an empty text.
		if (root instanceof QuerySpecification) {
			append(sb, (QuerySpecification) root, 0);
		}
		return sb.toString();
	}

	private static void append(final StringBuilder sb, final QuerySpecification spec, final int depth) {
		// Pre-order traversal: for example, a root "A" with a child "B" whose detail is "x" gives
		// "A\n    B\tx\n", with four spaces per level and a tab before a non-empty detail.
		for (int i = 0; i < depth; i++) {
			sb.append("    ");
		}
		sb.append(spec.getID());
		final String detail = spec.getDetail();
		if (detail != null && detail.length() > 0) {
			sb.append("\t").append(detail);
		}
		sb.append('\n');
		for (int i = 0; i < spec.getChildCount(); i++) {
			append(sb, spec.getChild(i), depth + 1);
		}
	}
}
