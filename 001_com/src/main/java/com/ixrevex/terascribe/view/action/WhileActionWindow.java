package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.WhileAction;
import com.ixrevex.terascribe.view.action.component.ExpressionTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The action window for the <code>WhileAction</code> model.
 * @see com.ixrevex.terascribe.model.query_specification.WhileAction
 * 
 */
public class WhileActionWindow extends ActionWindow implements ActionListener
{
  public WhileActionWindow(final String title, final QuerySpecification querySpec) throws HeadlessException
  {
    super(title, querySpec);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
	/* (non-Javadoc)
	 * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e)
  {
    // Clicking the toggle button switches between the basic table and the advanced text editor;
    // the mode is flipped only after any pending text change has been resolved.
    WhileAction spec = (WhileAction) super.querySpecification;
    if (!isBasic)
    {
      // In advanced mode, hand edits to the text would be replaced when the text is rebuilt from
      // the expression list, so the user must confirm first.
      if (!spec.isExpressionTextMatch(expressionTextArea.getText())) // The text in the text area is changed.
      {
        // If the user declines to lose the change, the typed text is kept in the specification and
        // the window stays in advanced mode.
        if (!Application.getInstance().showConfirmMessage(TeraScribeResourceBundle.getInstance().getString("ChangeLost")))
        {
          spec.setExpressionText(expressionTextArea.getText());
          return;
        }
        else
        {
          // Confirmed: the text is rebuilt from the expression list, replacing the hand edits.
          spec.updateExpressionText(); // Change was lost.
          this.expressionTextArea.setText(spec.getExpressionText());
        }
      }
    }
    else
    {
      // A cell still being edited has not been committed to the list, so editing is stopped before
      // the text is rebuilt from it.
      table.stopEditing();
      spec.updateExpressionText();
      // The listener is detached around setText so that replacing the text programmatically does
      // not mark the window as modified.
      removeModificationListener(this.expressionTextArea);
      this.expressionTextArea.setText(spec.getExpressionText());
      addModificationListener(this.expressionTextArea);
    }
    isBasic = !isBasic;
    spec.setBasicExpression(isBasic);
    showPanel(isBasic);
  }
	
  /**
   * Gets all the user interface <code>SearchUnit</code>'s for this window and adds them into
   * the <code>searchUnitList</code>.
   */
   protected void addSearchUnitsToList()
	{
		// Only the component of the visible mode is searched, so hidden content is never matched.
		if (isBasic)
    {
			addSearchUnitToList(this.table);
    }
		else
    {
		  addSearchUnitToList(this.expressionTextArea);
    }
	}
  
  /**
   * Adds the modification listeners to the <code>JComponents</code> in this window.
   */
  protected void registerWindowModificationListener()
  {
    addModificationListener(this.expressionTextArea);
    addModificationListener(this.table);
    // The table's cell editors get the same listener, so that edits made inside an editor also
    // mark the window as modified.
    this.table.setActionWindowModificationListener(this.modificationListener);
  }
  
  /* (non-Javadoc)
   * @see ActionWindow#setAction()
   */
  protected void setAction()
  {
    WhileAction spec = (WhileAction) super.querySpecification;
    // The mode is restored before the data is loaded, so the window opens in the mode that was
    // saved.
    isBasic = spec.isBasicExpression();
    showPanel(isBasic);
    expressionTextArea.setText(spec.getExpressionText());
    table.setData(spec.getExpressionList());
  }
  
  /**
   * Shows the basic or advanced panel depending on the parameter.
   * @param basic whether basic panel to be shown
   */
	protected void showPanel(final boolean basic)
	{
		// sets the button's text and shows the corresponding card 
		if (basic)
    {
      this.jButton1.setText(TeraScribeResourceBundle.getInstance().getString("Advanced"));
    }
		else
    {
      this.jButton1.setText(TeraScribeResourceBundle.getInstance().getString("Basic")); 
    }
		// The cards are registered under the localized button labels, so the card shown is the one
		// named by the button's current text. In basic mode the button reads "Advanced", which
		// shows the table card.
		CardLayout cl = (CardLayout) (((CardLayout)selectPanel.getLayout()));
		cl.show(selectPanel, jButton1.getText());
	}
  
  /**
   * Updates the <code>WhileAction</code> data.
   */
   protected void updateAction()
  {
    // Stopping the edit first keeps an uncommitted cell value from being lost when the text is
    // rebuilt.
    table.stopEditing(); // Stops  editing in case there are some cells in the editing mode.
    WhileAction spec = (WhileAction) super.querySpecification;
    spec.setBasicExpression(isBasic);
    // In basic mode the text is derived from the table; in advanced mode the typed text itself is
    // stored.
    if (isBasic)
    {
      spec.updateExpressionText();
    }
    else
    {
      spec.setExpressionText(expressionTextArea.getText());
    }
  }
  
  /**
   * Initializes all the sub components of this window. This method is called in the constructor of 
   * this window. 
   * @throws Exception if there is initialization problem
   */
  private void jbInit() throws Exception 
  {
    this.getContentPane().setLayout(new BorderLayout());
    getContentPane().add(selectPanel, BorderLayout.CENTER);
    getContentPane().add(jPanel1, BorderLayout.NORTH);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    
    jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
    jPanel1.setLayout(new BorderLayout());
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jLabel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
    jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("IfEvaluatetoTrue"));
    
    selectPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    selectPanel.setLayout(new CardLayout());
    // The card keys must equal the button texts set in showPanel; changing one without the other
    // breaks the card switch.
    selectPanel.add(jScrollPane1, TeraScribeResourceBundle.getInstance().getString("Advanced"));
    selectPanel.add(jScrollPane2, TeraScribeResourceBundle.getInstance().getString("Basic"));
    
    // The table supplies its own viewport, which replaces the scroll pane's default viewport.
    jScrollPane1.setViewport(table.getTableViewport());
    jScrollPane2.getViewport().add(expressionTextArea, null);
    
    jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
    jPanel2.setLayout(new BorderLayout());
    jPanel2.add(jButton1, BorderLayout.WEST);
    jButton1.addActionListener(this);
    setSize(new Dimension(475, 260));
  }

  JLabel jLabel1 = new JLabel();
  JPanel selectPanel = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
  ExpressionTable table = new ExpressionTable();
  TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
  JButton jButton1 = new JButton();
  PlainTextArea expressionTextArea = new PlainTextArea();
  boolean isBasic = true;
	private static final long serialVersionUID = -721329755238397572L;
}
