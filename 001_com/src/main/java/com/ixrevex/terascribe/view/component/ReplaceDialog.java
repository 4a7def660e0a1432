/*
 * Extends the find dialog with a replace text area and Replace / Replace All buttons, all acting
 * through the shared searcher inherited from the superclass. Construction runs jbInit, which
 * labels the controls and registers this dialog as listener on the replace area's document.
 * setInitState attaches the button listeners, and removeListeners detaches them. Each Replace or
 * Replace All first records the search and replace strings in their histories and checks the
 * pattern, then picks a target from the chosen scope. Button enablement is recomputed from the
 * search text and scope whenever those change.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.Searchable;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;

public class ReplaceDialog extends FindDialog
{

    /**
     * Any exception from jbInit is printed and swallowed, so the dialog is still constructed even
     * if setup fails part way.
     */
    public ReplaceDialog()
    {
        super("Find/Replace");
        try
        {
            jbInit();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This listener also receives events from the replace area's document, registered in jbInit.
     * Typing in either area therefore raises the inherited searchPatternChanged flag and
     * recomputes the buttons from the search area's text.
     */
    @Override
    public void insertUpdate(final DocumentEvent e)
    {
        setReplaceButtonState();
        if(!searchPatternChanged)
        {
            searchPatternChanged = true;
        }
        super.insertUpdate(e);
    }

    @Override
    public void removeListeners()
    {
        super.removeListeners();
        replaceButton.removeActionListener(this);
        replaceAllButton.removeActionListener(this);
    }

    /**
     * A deletion can only disable the buttons when it leaves the search area empty, so the state
     * and flag are touched only then. The check reads the search area even when the event came
     * from the replace area.
     */
    @Override
    public void removeUpdate(final DocumentEvent e)
    {
        if(StringUtil.isEmpty(searchStringTextArea.getText()))
        {
            setReplaceButtonState();
            if(!searchPatternChanged)
            {
                searchPatternChanged = true;
            }
        }
        super.removeUpdate(e);
    }

    /**
     * The action commands set here must equal REPLACE and REPLACEALL, or actionPerformed would
     * forward the clicks to the superclass.
     */
    @Override
    public void setInitState()
    {
        super.setInitState();

        replaceButton.addActionListener(this);
        replaceButton.setActionCommand(REPLACE);
        replaceAllButton.addActionListener(this);
        replaceAllButton.setActionCommand(REPLACEALL);

        setReplaceButtonState();
    }

    /**
     * Commands this class does not handle go to the superclass. When enumContains accepts the
     * command, the buttons are recomputed first, so a scope change such as picking the project
     * scope disables Replace.
     */
    @Override
    protected void actionPerformed(final String command)
    {
        if(command.equals(REPLACE))
        {
            performReplace();
        }
        else if(command.equals(REPLACEALL))
        {
            performReplaceAll();
        }
        else
        {
            if(enumContains(command))
            {
                setReplaceButtonState();
            }
            super.actionPerformed(command);
        }
    }

    /**
     * Empty strings and strings already in the history are skipped, so each replace string appears
     * at most once.
     */
    protected void checkReplaceString()
    {
        final String replaceString = replaceStringTextArea.getText();
        if(!StringUtil.isEmpty(replaceString))
        {
            if (!ReplaceHistory.contains(replaceString))
            {
                ReplaceHistory.add(replaceString);
            }
        }

    }

    /**
     * Puts Replace in grid row 1 and Replace All in row 2 of the panel built by the superclass.
     */
    @Override
    protected JPanel createButtonPanel()
    {
        final JPanel panel = super.createButtonPanel();
        panel.add(replaceButton,new GridBagConstraints(
                        0,1,1,1,0.0,0.0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(15,10,0,10),0,0));
        panel.add(replaceAllButton,new GridBagConstraints(
                        0,2,1,1,0.0,0.0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(15,10,0,0),0,0));
        return panel;
    }

    /**
     * The label and history button take row 3. The scroll pane starts at row 4, spans four columns
     * and two rows, and has weight 1.0 so it absorbs extra space. replaceStringScrollPane stays
     * null until this runs.
     */
    @Override
    protected JPanel createMainPanel()
    {
        final JPanel panel = super.createMainPanel();
		panel.add(replaceLabel,new GridBagConstraints(
                0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(15,10,0,10),0,0));
		panel.add(replaceStringHistorybutton,new GridBagConstraints(
                1,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,10),0,0));
		replaceStringScrollPane = new TeraScribeScrollPane(replaceStringTextArea,
		        TeraScribeScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,TeraScribeScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(replaceStringScrollPane,new GridBagConstraints(
                0,4,4,2,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,0,10),0,0));
		return panel;
    }

    protected String getReplaceString()
    {
        return replaceStringTextArea.getText();
    }

    /**
     * The "owner" document property ties the document back to its text area, so document events
     * can be traced to the field that fired them.
     */
    @Override
    protected void jbInit() throws Exception
    {
        super.jbInit();
        replaceLabel.setText("Replace With:");
        replaceButton.setText("Replace");
        replaceAllButton.setText("Replace All");
        replaceButton.setPreferredSize(new Dimension(90,25));
        replaceAllButton.setPreferredSize(new Dimension(90,25));
        replaceStringTextArea.setBorder(null);
        replaceStringTextArea.getDocument().putProperty("owner", replaceStringTextArea);
        replaceStringTextArea.getDocument().addDocumentListener(this);
        UserPreference.getInstance().setTextComponentTabSize(replaceStringTextArea);
    }

    /**
     * Cases are tried in order. A selected entry in the found list wins: its file is loaded and
     * the replacement runs in the frame then selected. Next comes the window scope, which acts
     * only when the active desktop frame is a TeraScribeInternalWindow. The method, file and
     * project scopes use the selected frame.
     */
    protected void performReplace()
    {
        checkSearchString();
        checkReplaceString();
        checkSearchPattern();

        if(foundList.getSelectedIndex() > -1)
        {
            desktopPane.loadFile(((FindAndReplaceCount)foundList.getSelectedValue()).getFileNamePath());
            performFileOrWindowReplace(desktopPane.getSelectedAbstractFrame());
        }
        else if(selectionWindowRadioButton.isSelected())
        {
            JInternalFrame selectedFrame = Application.getInstance().getFrame().getDesktop().getSelectedFrame();
            if(selectedFrame instanceof TeraScribeInternalWindow)
            {
                performFileOrWindowReplace((TeraScribeInternalWindow)selectedFrame);
            }
        }
        else if(selectionMethodRadioButton.isSelected() || selectionCurrentFileRadioButton.isSelected() ||
        		selectionCurrentProjectRadioButton.isSelected())
        {
            performFileOrWindowReplace(desktopPane.getSelectedAbstractFrame());
        }

    }

    /**
     * Confirmation comes first, so cancelling leaves both histories unchanged. Unlike a single
     * replace, the project scope here visits every project searchable.
     */
    protected void performReplaceAll()
    {
        if (!Application.getInstance().showConfirmMessage(
                "Are you sure you want to replace all occurrences of \"" + getSearchString()
                        + "\" with \"" + getReplaceString() + "\"")) {
			return;
		}

        checkSearchString();
        checkReplaceString();
        checkSearchPattern();

        if(selectionWindowRadioButton.isSelected())
        {
            JInternalFrame selectedFrame = Application.getInstance().getFrame().getDesktop().getSelectedFrame();
            if(selectedFrame instanceof TeraScribeInternalWindow)
            {
                performFileOrWindowReplaceAll((TeraScribeInternalWindow)selectedFrame);
            }
        }
        else if(selectionMethodRadioButton.isSelected() || selectionCurrentFileRadioButton.isSelected())
        {
            performFileOrWindowReplaceAll(desktopPane.getSelectedAbstractFrame());
        }
        else if(selectionCurrentProjectRadioButton.isSelected())
        {
            performProjectReplaceAll(getProjectSearchables());
        }

    }

    /**
     * Trimming makes whitespace-only search text count as empty. For example, "  foo " trims to
     * "foo", length 3, which enables the buttons. The project scope still disables Replace while
     * keeping Replace All enabled.
     */
    protected void setReplaceButtonState()
    {
        if(searchStringTextArea.getText().trim().length() > 0)
        {
            if(!isProjectRBSelected())
            {
                replaceButton.setEnabled(true);
            }
            else
            {
                replaceButton.setEnabled(false);
            }
            replaceAllButton.setEnabled(true);
        }
        else
        {
            replaceButton.setEnabled(false);
            replaceAllButton.setEnabled(false);
        }
    }

	/**
	 * The dialog is fixed at 350 by 450 pixels and cannot be resized.
	 */
	@Override
    protected void setWindowSize() {
		this.setResizable(false);
	    this.setPreferredSize(new Dimension(350, 450));
	    this.setMinimumSize(new Dimension(350, 450));
	}

    /**
     * Does nothing when no searcher exists. A false result shows the "Finished searching" message.
     * A successful replace clears the start-at-top checkbox if it was checked.
     */
    private void performFileOrWindowReplace(final Searchable searchable)
    {
        if(searcher != null)
        {
            checkOrResetSearchTarget(searchable);
            if(!searcher.performReplace(getSearchCondition(),getReplaceString()))
            {
                Application.getInstance().showInformationMessage(
                        "Finished searching for \"" + getSearchString() + "\"");
            }
            else if(startTopCheckBox.isSelected())
            {
                startTopCheckBox.setSelected(false);
            }
        }
    }

    /**
     * The count is always reported, even zero, e.g. "0 occurrences have been replaced."
     */
    private void performFileOrWindowReplaceAll(final Searchable searchable)
    {
        checkOrResetSearchTarget(searchable);
        final int foundCount = searcher.performReplaceAll(getSearchCondition(),getReplaceString());
        Application.getInstance().showInformationMessage(foundCount + " occurrences have been replaced.");
    }

    /**
     * An empty list only shows "No files found"; no result panel is created. Each searchable
     * becomes the target in turn, and its replace count is added to the total. The count list of
     * every file, changed or not, goes into the result panel. The message counts all files
     * visited, so 2 replacements in one of 3 files reads "2 occurrences have been replaced in 3
     * files." Each target is cast to FileFrame.
     */
    private void performProjectReplaceAll(final ArrayList<Searchable> witangoSearcherList)
    {
        final ArrayList<FindAndReplaceCount> printList = new ArrayList<FindAndReplaceCount>();
        int replacedCount = 0;
        if(witangoSearcherList.size() <= 0)
        {
            Application.getInstance().showInformationMessage("No files found");
            return;
        }
        for(Searchable searchable : witangoSearcherList)
        {
            checkOrSetSearchTarget(searchable);
            final int fileReplacedCount = searcher.performReplaceAll(getSearchCondition(),getReplaceString());
            replacedCount += fileReplacedCount;
            // only files with replacements in them are marked modified and saved
            if(fileReplacedCount > 0)
            {
                ((FileFrame)searcher.getSearchTarget()).setFileModified(true);
                ((FileFrame)searcher.getSearchTarget()).saveFile();
            }
            printList.addAll(((FileFrame)searcher.getSearchTarget()).printSpecCountList());
        }
        Application.getInstance().showInformationMessage(replacedCount + " occurrences have been replaced in "
                + witangoSearcherList.size() + " files.");
        createListPanel(printList);
    }

    JPopupListButton replaceStringHistorybutton = new JPopupListButton("History");
	JLabel replaceLabel = new JLabel();
	/**
	 * Three visible rows; zero columns leaves the width to the layout.
	 */
	JTextArea replaceStringTextArea = new JTextArea(3,0);
	TeraScribeScrollPane replaceStringScrollPane;
	JButton replaceButton = new JButton();
	JButton replaceAllButton = new JButton();

	Border border2 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
			Color.white,Color.white,new Color(124, 124, 124),new Color(178, 178, 178));

	private static final long serialVersionUID = 7973015213511238674L;
	/**
	 * Action command strings that actionPerformed compares against to route clicks.
	 */
	private static String REPLACE = "Replace";
	private static String REPLACEALL = "ReplaceAll";
	/**
	 * Static, so every replace dialog shares one history. Entries are only ever added, never
	 * removed.
	 */
	protected static Vector<String> ReplaceHistory = new Vector<String>();
}
