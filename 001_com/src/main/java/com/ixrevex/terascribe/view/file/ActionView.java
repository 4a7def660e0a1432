package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import javax.swing.JSplitPane;

/**
 * The class {@link ActionView} is a own view which contains a 
 * {@link TeraScribeScrollPane} and an {@link ActionResultView}.
 */
public class ActionView extends JSplitPane {

	/** serialVersionUID. */
	private static final long	serialVersionUID	= 7256555529402836804L;
	
	/**
	 * The constructor.
	 * 
	 * @param actionsTable the action table (for the tcf)
	 * @param resultView the result view
	 */
	public ActionView(ActionsTable actionsTable, ActionResultView resultView) {
		
		//call super method to create a jsplitpane
		super();
		
		//set the splitter's orientation
		setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		//set the divider size
		setDividerSize(7);
		
		//set the divider location
		setDividerLocation(315);
		
		//make it possible to expand JSplitPane to full screen size 
		//by double-clicking splitter or arrow buttons
		setOneTouchExpandable(true);
		
		//create the TeraScribeScrollPane
		TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();
		
		//set viewport for the TeraScribeScrollPane
		scrollPane.setViewport(actionsTable.getTreeTableViewport());
		
		//add component scrollPane to this
		add(scrollPane, JSplitPane.TOP);
		
		//add component resultView to this
		add(resultView, JSplitPane.BOTTOM);
	}
}
