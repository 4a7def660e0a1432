/*
 * Frame for a TafFile: the constructor wraps the inherited actions table and result view in an
 * ActionView as its content, while searching and instance-variable updates do nothing here.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.util.Searcher;

public class TafFileFrame extends TafOrTcfFileFrame {

	/*===========================================================
	 * Constructors
	 *===========================================================*/

	public TafFileFrame(TafFile taf) {
		super(taf);
		ActionView actionView = new ActionView(actionsTable, resultView);
		getContentPane().add(actionView);
	}

	public void buildSearchTasks(Searcher searcher, boolean fromTop) {
	}

	/**
  	 * Does nothing for taf files.
  	 * @param spec
  	 */
  	@Override
  	public void updateInstanceVariableList(QuerySpecification spec) {
		
	}

	@Override
	protected void updateTitles() {
		// Also refreshes the actions table's root node each time the title changes, as after a
		// save or a change of the modified flag.
		super.updateTitles();
		actionsTable.updateTableRootNode();
	}

	private static final long serialVersionUID = -2319434819295610346L;

}
