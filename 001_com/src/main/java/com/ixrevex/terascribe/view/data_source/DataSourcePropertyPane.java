/*
 * Loads the properties of a selected data source tree node off the event thread and shows them as
 * key/value rows. Each lazy-node selection cancels the earlier worker, installs a fresh empty
 * model and starts a worker whose done step fills that model and then re-fires the frame's data
 * source menu selection. Any other selection only re-fires the menu.
 */
package com.ixrevex.terascribe.view.data_source;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DataSourcePropertyPane extends JTable implements TreeSelectionListener {

	@Override
	public synchronized void valueChanged(final TreeSelectionEvent e) {
		
		TreePath selectedPath = e.getPath();
		
		if (selectedPath == null) {
			fireDataSourceMenuSelected();
			return;
		}
		
		final Object obj = selectedPath.getLastPathComponent();
		
		// Selections of other node types leave the current rows in place; only the menu is
		// refreshed.
		if (!(obj instanceof DataSourceLazyTreeNode)) {
			fireDataSourceMenuSelected();
			return;
		}
		
		// wait for the previous worker to finish before starting a new one
		if (worker != null) {
			// cancel(false) does not interrupt getProperties; the loop polls isDone every 10 ms,
			// and an interrupt abandons this selection.
			worker.cancel(false);
			while (!worker.isDone()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					logger.warn("unable to cancel properties worker");
					return;
				}
			}
			worker = null;
		}
		
		// Installing the empty model first clears the table at once; the worker fills this
		// captured model, so a stale worker writes only to a model no longer shown.
		final DefaultTableModel model = new DefaultTableModel(new String[] { "", "" }, 0);
		setModel(model);
		
		worker = new SwingWorker<ImmutableMap<String, String>, Void>() {

			@Override
			protected ImmutableMap<String, String> doInBackground() throws Exception {
				return ((DataSourceLazyTreeNode) obj).getProperties();
			}

			@Override
			protected void done() {
				final ImmutableMap<String, String> properties;
				try {
					// A cancelled worker ends here and adds no rows; a failure inside
					// getProperties arrives as ExecutionException, which leaves the table empty
					// and the menu not re-fired.
					properties = get();
				} catch (CancellationException | InterruptedException e) {
					logger.info("properties worker interrupted");
					return;
				} catch (ExecutionException e) {
					logger.warn("error getting data source properties: ", e);
					return;
				}
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					model.addRow(new Object[] {
						entry.getKey(),
						entry.getValue()
					});
				}
				
				fireDataSourceMenuSelected();
			}
			
		};
		
		worker.execute();
	}
	
	private void fireDataSourceMenuSelected() {
		Application.getInstance().getFrame().getDataSourceMenu().fireMenuSelected();
	}
	
	private SwingWorker<ImmutableMap<String, String>, Void> worker = null;
	
	private static final Logger logger = LoggerFactory.getLogger(DataSourcePropertyPane.class);

}
