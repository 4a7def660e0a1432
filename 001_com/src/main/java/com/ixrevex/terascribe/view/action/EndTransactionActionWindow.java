/*
 * Edits an EndTransactionAction through two mutually exclusive radio buttons, Commit and Rollback.
 * setAction copies the spec's endCommit flag into the buttons. itemStateChanged copies the user's
 * choice back into the spec and calls updateCurrentSpecification, so the spec changes at once and
 * updateAction has nothing to do. jbInit registers this window as the buttons' item listener, so
 * it must run before any selection change can reach the spec.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.EndTransactionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EndTransactionActionWindow extends ActionWindow implements
		ItemListener {

	private static final long serialVersionUID = -8501546406962255084L;

	/**
	 * Creates a new instance of EndTransactionActionWindow
	 * 
	 * @param title
	 * @param specification
	 */
	public EndTransactionActionWindow(final String title,
			final QuerySpecification specification) throws HeadlessException {
		super(title, specification);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Invoked when an item has been selected or deselected. The code written
	 * for this method performs the operations that need to occur when an item
	 * is selected (or deselected).
	 **/
	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Only SELECTED events are handled. The button losing its selection in the same group
		// fires a DESELECTED event, which is ignored, so each click updates the spec once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			final EndTransactionAction spec = (EndTransactionAction) querySpecification;
			// True when Commit was picked, false for Rollback. For example, clicking Rollback
			// makes the source jRadioButton2 and sets endCommit to false.
			spec.setEndCommit(e.getSource() == jRadioButton1);
			updateCurrentSpecification();
		}
	}

	@Override
	protected void registerWindowModificationListener() {
		addModificationListener(jRadioButton1);
		addModificationListener(jRadioButton2);
	}

	@Override
	protected void setAction() {

		final EndTransactionAction spec = (EndTransactionAction) querySpecification;
		// Once jbInit has registered the listener, selecting a button here also fires
		// itemStateChanged, which writes the same value back to the spec.
		jRadioButton1.setSelected(spec.isEndCommit());
		jRadioButton2.setSelected(!spec.isEndCommit());
	}

	@Override
	protected void updateAction() {
	}

	private void jbInit() throws Exception {
		setSize(new Dimension(350, 250));

		final JPanel jPanel1 = new JPanel();
		this.getContentPane().add(jPanel1, BorderLayout.NORTH);

		jRadioButton1.setText(TeraScribeResourceBundle.getInstance()
				.getString("Commit"));
		jRadioButton1.addItemListener(this);
		jRadioButton2.setText(TeraScribeResourceBundle.getInstance()
				.getString("Rollback"));
		jRadioButton2.addItemListener(this);

		jPanel1.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5),
				TeraScribeResourceBundle.getInstance()
						.getString("IsolationLevel")));
		jPanel1.setLayout(new BorderLayout());
		// The group keeps at most one of Commit and Rollback selected at a time.
		final ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);

		// Replaces the BorderLayout set above so the two buttons stack vertically.
		jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
		jPanel1.add(jRadioButton1);
		jPanel1.add(jRadioButton2);

	}

	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();

}
