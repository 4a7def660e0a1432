package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for displaying action results.
 */
public class ActionResultView extends ActionResultTabbedPane implements ChangeListener {

	/**
	 * Action to open a separate window.
	 */
	private class OpenSeparateWindowAction extends AbstractAction {
		
		/** serialVersionUID. */
		private static final long	serialVersionUID	= -3780325878047301055L;
		
		/**
		 * The constructor.
		 */
		OpenSeparateWindowAction() {
			super("Edit in a separate window");
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e) {
			//open a separate window
			openEditorWindow(getSpecification(), getSelectedIndex());
		}
	}
	
	/** serialVersionUID. */
	private static final long	serialVersionUID	= 907014351630781964L;
	
	/**
	 * The constructor.
	 * 
	 * @param frame a frame for communication etc.
	 */
	public ActionResultView(TafOrTcfFileFrame frame) {
		
		//set parent frame
		setParentFrame(frame);
		
		//add additional actions
		_getResultTextPane().getActionMap().put(
			TmlTextArea.OPEN_SEPARATE_WINDOW_KEY, new OpenSeparateWindowAction());
		// Each pane gets its own action instance; all three open the window at the currently
		// selected tab.
		_getNoResultTextPane().getActionMap().put(
			TmlTextArea.OPEN_SEPARATE_WINDOW_KEY, new OpenSeparateWindowAction());
		_getErrorResultTextPane().getActionMap().put(
			TmlTextArea.OPEN_SEPARATE_WINDOW_KEY, new OpenSeparateWindowAction());
		
		//disable text panes at the beginning
		_setPaneEnabled(false, false, false);
		
		//add document listeners
		_addDocumentListener(frame);
		
		//add change listener
		addChangeListener(this);
	}

	/**
	 * Opens a separate window for action comments and results.
	 * 
	 * @param spec the specification of the wrapping action.
	 * @param initSelection the index of the result to be selected 
	 * 		when the window is opened.
	 */
	public void openEditorWindow(QuerySpecification spec, int initSelection) {
		// A null parent frame here throws; the constructor sets it before any action can fire.
		getParentFrame().openActionResultWindow(spec, initSelection);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSpecification(QuerySpecification spec) {
		
		//return, if specification hasn't changed
		if (getSpecification() == spec) {
			// Identity check only; an equal but distinct specification still resets the selection
			// below.
			return;
		}
		
		//set specification
		super.setSpecification(spec);
		
		//compute selection index
		int selectedIndex = 0;
		if (getSpecification() != null) {
			
			//get separate edit window and its selection index
			ActionResultEditWindow window = 
				(ActionResultEditWindow) getParentFrame().getSeparateEditWindow(spec);
			
			//if exists, get its selection index, else first enabled result index
			if (window != null) {
				// An open separate window wins over the spec's first enabled result, so both views
				// show the same result tab.
				selectedIndex = window.getSelectionIndex();
			} else {
				selectedIndex = spec.getFirstEnabledResultIndex();
			}
		}
		
		//set selection index
		setSelectedIndex(selectedIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stateChanged(ChangeEvent e) {
		
		//get corresponding edit window
		ActionResultEditWindow window = 
			(ActionResultEditWindow) getParentFrame().getSeparateEditWindow(getSpecification());
		
		//update its selection index (if it has changed)
		if (window != null && window.getSelectionIndex() != getSelectedIndex()) {
			// Only pushing a differing index keeps the window's own change notifications from
			// bouncing back here endlessly.
			window.setSelectionIndex(getSelectedIndex());
		}
	}
}
