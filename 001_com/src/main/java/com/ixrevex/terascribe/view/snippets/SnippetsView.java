/*
 * Builds the snippets panel: a find row, then a scope row with two search buttons, above a
 * vertical split that holds the snippet tree over its tag description and attribute table. The
 * SnippetTree is created first from "snippets.ini" and receives the find and scope vectors, and
 * the two combo boxes are then built on those same vectors. The buttons and combo boxes send their
 * action commands to one SnippetsSearchListener, which also becomes the find editor's document.
 * PerformSearch dispatches on those commands and keeps searchIndex as the start position for the
 * next tree search. A new find string, a new scope or a search from the top resets searchIndex to
 * 0.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.xml.sax.SAXParseException;

/**
 * Top panel for snippets tab.
 */
public class SnippetsView extends JPanel {
	// Tree for showing snippets information.
	private SnippetTree snippetsTree;

	/**
	 * Searches onward from searchIndex; it starts disabled and is enabled only while the find
	 * string is non-empty.
	 */
	private JButton searchNextButton;

	/**
	 * Restarts the search at index 0; it is enabled and disabled together with searchNextButton.
	 */
	private JButton searchTopButton;

	/**
	 * Editable find box built on findList; PerformSearch inserts a typed string that is not yet in
	 * the list at position 0.
	 */
	private JComboBox searchStringComboBox;

	/**
	 * Read-only scope selector built on scopeList, which must hold at least one entry when jbInit
	 * selects index 0.
	 */
	private JComboBox searchScopeComboBox;

	/**
	 * Scope entries, passed to the SnippetTree constructor and then to the scope combo box
	 * constructor.
	 */
	private Vector<String> scopeList;

	/**
	 * Find strings, passed to the SnippetTree constructor and then to the find combo box
	 * constructor.
	 */
	private Vector<String> findList;

	// Next search start position index.
	private int searchIndex;

	/** Generated serial version UID. */
	private static final long serialVersionUID = -4065416643191261706L;

	// Search button commands.
	static final String SearchNextCommand = "searchNext";

	static final String SearchTopCommand = "searchTop";

	/**
	 * Action command of the find combo box, sent when text is confirmed or an entry is picked.
	 */
	static final String SearchStringCommand = "searchString";

	/**
	 * Action command of the scope combo box, sent when a scope is picked.
	 */
	static final String SearchScopeCommand = "searchScope";

	/** Constructor. */

	public SnippetsView() {
		// If jbInit throws, the panel shows only the exception's message in a wrapping text area,
		// so a bad snippet configuration leaves a visible error instead of failing construction.
		try {
			jbInit();
		} catch (final Exception ex) {
			// Show error message.
			final JTextArea errorTextArea = new JTextArea(ex.getMessage());
			errorTextArea.setLineWrap(true);
			this.add(errorTextArea);
		}
	}

	/** Returns find and scope list. */
	public Vector<String> getFindList() {
		// Returns the vector that was handed to the SnippetTree and the find combo box at
		// construction.
		return this.findList;
	}

	/**
	 * Returns the vector that was handed to the SnippetTree and the scope combo box at
	 * construction.
	 */
	public Vector<String> getScopeList() {
		return this.scopeList;
	}

	/**
	 * Returns the snippet tree.
	 * 
	 * @return Snippet tree.
	 */
	public SnippetTree getTree() {
		return this.snippetsTree;
	}

	/**
	 * Handles the four search commands by their action command string and ignores any other
	 * command. Example of searchIndex: after a text change it is 0, and two successful Find next
	 * clicks search from 0 and then 1, leaving it at 2. A failed third click searches from 2,
	 * shows the end message and leaves it at 1.
	 */
	public void PerformSearch(final ActionEvent e) {
		final String command = e.getActionCommand();

		if (command.equals(SearchStringCommand)) {
			// Clear search result.
			clearSearchResult();

			// Update find combo box.
			final JComboBox cb = (JComboBox) e.getSource();
			final int index = cb.getSelectedIndex();
			final String searchString = (String) cb.getSelectedItem();
			// The search buttons are enabled only for a non-empty find string.
			setSearchButtonState(searchString.length() > 0);
			// A negative index means the text was typed rather than picked from the list, so only
			// then is it added at the top; picking an existing entry adds no duplicate.
			if (index < 0) {
				cb.insertItemAt(searchString, 0);
			}
		} else if (command.equals(SearchScopeCommand)) {
			// Clear search result.
			clearSearchResult();

		} else if (command.equals(SearchNextCommand)) {
			// Search from the next index.
			final String target = (String) this.searchStringComboBox
					.getSelectedItem();
			final String scope = (String) this.searchScopeComboBox
					.getSelectedItem();
			final boolean found = this.snippetsTree.searchTree(target, scope,
					this.searchIndex, true);
			if (!found) {
				showSearchEndMessage(target);
				// After a miss, searchIndex steps back by one, so the next click retries from the
				// position before the failed one.
				this.searchIndex--;
			} else {
				this.searchIndex++;
			}
		} else if (command.equals(SearchTopCommand)) {
			// Clear search result.
			clearSearchResult();

			// Search from the top.
			final String target = (String) this.searchStringComboBox
					.getSelectedItem();
			final String scope = (String) this.searchScopeComboBox
					.getSelectedItem();
			// Searches from index 0 without changing searchIndex, which clearSearchResult has just
			// set to 0.
			final boolean found = this.snippetsTree.searchTree(target, scope, 0,
					true);
			if (!found) {
				showSearchEndMessage(target);
			}
		}
	}

	/**
	 * Set snippet find list.
	 * 
	 * @param findList
	 *            find list.
	 */
	public void setFindList(final Vector<String> findList) {
		this.findList = findList;
	}

	/**
	 * Sets the scope list.
	 * 
	 * @param scopeList
	 *            Scope list.
	 */
	public void setScopeList(final Vector<String> scopeList) {
		this.scopeList = scopeList;
	}

	/**
	 * Sets the search button states.
	 * 
	 * @param enable
	 *            Enable flag.
	 */
	public void setSearchButtonState(final boolean enable) {
		// setEnabled is called only when a button's state actually changes.
		if (enable != this.searchNextButton.isEnabled()) {
			this.searchNextButton.setEnabled(enable);
		}
		if (enable != this.searchTopButton.isEnabled()) {
			this.searchTopButton.setEnabled(enable);
		}
	}

	/** Clear search result. */
	private void clearSearchResult() {
		// Clear search range.
		this.searchIndex = 0;
		// Guarded because snippetsTree stays null if its construction threw.
		if (this.snippetsTree != null) {
			this.snippetsTree.clearSearchResult();
		}
	}

	/** Component initialization. */
	private void jbInit() throws Exception {
		// Stacks the find row, the scope row and the split pane from top to bottom.
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		this.scopeList = new Vector<String>();
		this.findList = new Vector<String>();

		// Create snippet tree.
		try {
			// Any failure in loading the snippet configuration is rethrown with a readable
			// message. For an XML parse error, the line number and the source identifier are
			// appended on their own lines.
			this.snippetsTree = new SnippetTree("snippets.ini", this.scopeList,
					this.findList);
		} catch (final Exception e) {
			String message = "Error in reading snippet configure files.";
			message += "\nCause: " + e.getMessage();
			if (e instanceof SAXParseException) {
				final SAXParseException se = (SAXParseException) e;
				message += "\nLine: " + se.getLineNumber();
				message += "\nFile: " + se.getSystemId();
			}
			// The constructor catches this exception and displays its message.
			throw new Exception(message);
		}

		// Description text area and attribute table.
		final JPanel snippetsTagPanel = new JPanel();

		snippetsTagPanel.setLayout(new BorderLayout());
		// The description text goes on top and the attribute table fills the rest; the viewport
		// takes the table's background so that empty space below the rows matches it.
		snippetsTagPanel.add(this.snippetsTree.getTagDescriptionTextArea(),
				BorderLayout.NORTH);
		final TeraScribeScrollPane sp = new TeraScribeScrollPane(
				this.snippetsTree.getTagAttributeTable());
		sp.getViewport().setBackground(
				this.snippetsTree.getTagAttributeTable().getBackground());
		snippetsTagPanel.add(sp, BorderLayout.CENTER);

		// Calculate tree ratio.
		final JSplitPane snippetsSplitPane = new JSplitPane();
		snippetsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		snippetsSplitPane.setDividerSize(2);
		// The divider is placed at the screen height minus 500 pixels, for example 580 on a
		// 1080-pixel-high screen, and the last divider location is set to the same value.
		final Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		snippetsSplitPane.setLastDividerLocation((int) screenSize.getHeight()
				- 500);
		snippetsSplitPane.setDividerLocation((int) screenSize.getHeight() - 500);
		snippetsSplitPane.add(new TeraScribeScrollPane(this.snippetsTree),
				JSplitPane.TOP);
		snippetsSplitPane.add(snippetsTagPanel, JSplitPane.BOTTOM);

		// Create search panel.
		final SnippetsSearchListener searchListener = new SnippetsSearchListener(
				this);
		// Icon paths are relative to the working directory.
		final ImageIcon imageIcon1 = new ImageIcon("images"
				+ File.separatorChar + "workspace" + File.separatorChar
				+ "findTool1.png");
		final ImageIcon imageIcon2 = new ImageIcon("images"
				+ File.separatorChar + "workspace" + File.separatorChar
				+ "findTool2.png");

		// The buttons start borderless and disabled; the mouse adapter draws a border only while a
		// button is hovered.
		this.searchNextButton = new JButton(imageIcon1);
		this.searchNextButton.addActionListener(searchListener);
		this.searchNextButton.setActionCommand(SearchNextCommand);
		this.searchNextButton.setBorderPainted(false);
		this.searchNextButton
				.addMouseListener(new SnippetsView_Button_mouseAdapter());
		this.searchNextButton.setToolTipText("Find next");
		this.searchNextButton.setEnabled(false);
		this.searchTopButton = new JButton(imageIcon2);
		this.searchTopButton.addActionListener(searchListener);
		this.searchTopButton.setActionCommand(SearchTopCommand);
		this.searchTopButton.setBorderPainted(false);
		this.searchTopButton
				.addMouseListener(new SnippetsView_Button_mouseAdapter());
		this.searchTopButton.setToolTipText("Find from top");
		this.searchTopButton.setEnabled(false);
		// Both combo boxes are built on the vectors that the tree received above.
		this.searchStringComboBox = new TeraScribeComboBox(this.findList);
		this.searchScopeComboBox = new TeraScribeComboBox(this.scopeList);

		this.searchStringComboBox.setEditable(true);
		this.searchStringComboBox.addActionListener(searchListener);
		this.searchStringComboBox.setActionCommand(SearchStringCommand);
		// The find editor's document is replaced by the listener itself, so every edit of the
		// typed text goes through it, not only confirmed entries.
		final JTextComponent editor = (JTextComponent) this.searchStringComboBox
				.getEditor().getEditorComponent();
		editor.setDocument(searchListener);
		this.searchScopeComboBox.setEditable(false);
		this.searchScopeComboBox.addActionListener(searchListener);
		this.searchScopeComboBox.setActionCommand(SearchScopeCommand);
		// Throws IllegalArgumentException if scopeList is empty, and the constructor then shows
		// that as the error.
		this.searchScopeComboBox.setSelectedIndex(0);
		final JLabel jLabel1 = new JLabel("Find:");
		final JLabel jLabel2 = new JLabel("Scope:");

		final JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.LINE_AXIS));
		// Fixed sizes keep the labels and buttons from stretching, while a maximum width of 32767
		// lets each combo box take all spare row width at a height of 20.
		jLabel1.setMinimumSize(new Dimension(30, 20));
		jLabel1.setPreferredSize(new Dimension(30, 20));
		jLabel1.setMaximumSize(new Dimension(30, 20));
		this.searchStringComboBox.setMinimumSize(new Dimension(10, 20));
		this.searchStringComboBox.setPreferredSize(new Dimension(25, 20));
		this.searchStringComboBox.setMaximumSize(new Dimension(32767, 20));
		panel1.add(Box.createRigidArea(new Dimension(5, 0)));
		panel1.add(jLabel1);
		panel1.add(Box.createRigidArea(new Dimension(2, 0)));
		panel1.add(this.searchStringComboBox);
		panel1.add(Box.createRigidArea(new Dimension(5, 0)));

		final JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.LINE_AXIS));
		jLabel2.setMinimumSize(new Dimension(35, 20));
		jLabel2.setPreferredSize(new Dimension(35, 20));
		jLabel2.setMaximumSize(new Dimension(35, 20));
		this.searchScopeComboBox.setMinimumSize(new Dimension(10, 20));
		this.searchScopeComboBox.setPreferredSize(new Dimension(25, 20));
		this.searchScopeComboBox.setMaximumSize(new Dimension(32767, 20));

		this.searchNextButton.setMinimumSize(new Dimension(25, 25));
		this.searchNextButton.setPreferredSize(new Dimension(25, 25));
		this.searchNextButton.setMaximumSize(new Dimension(25, 25));
		this.searchTopButton.setMinimumSize(new Dimension(25, 25));
		this.searchTopButton.setPreferredSize(new Dimension(25, 25));
		this.searchTopButton.setMaximumSize(new Dimension(25, 25));

		panel2.add(Box.createRigidArea(new Dimension(5, 0)));
		panel2.add(jLabel2);
		panel2.add(Box.createRigidArea(new Dimension(2, 0)));
		panel2.add(this.searchScopeComboBox);
		panel2.add(Box.createRigidArea(new Dimension(2, 0)));
		panel2.add(this.searchNextButton);
		panel2.add(Box.createRigidArea(new Dimension(2, 0)));
		panel2.add(this.searchTopButton);
		panel2.add(Box.createRigidArea(new Dimension(5, 0)));

		// Each row is capped at 25 pixels high, so the BoxLayout gives all extra height to the
		// split pane.
		panel1.setMinimumSize(new Dimension(10, 25));
		panel1.setMaximumSize(new Dimension(32767, 25));
		panel2.setMinimumSize(new Dimension(10, 25));
		panel2.setMaximumSize(new Dimension(32767, 25));

		// Set minimum sizes.
		snippetsSplitPane.setMinimumSize(new Dimension(10,
				(int) snippetsSplitPane.getPreferredSize().getHeight()));

		// All three children share left alignment so that BoxLayout lines up their edges.
		panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel2.setAlignmentX(Component.LEFT_ALIGNMENT);
		snippetsSplitPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		this.add(panel1);
		this.add(panel2);
		this.add(snippetsSplitPane);
		// Resets searchIndex and the tree's search state once all the components exist.
		clearSearchResult();
	}

	/**
	 * Show search for given string has ended.
	 * 
	 * @param searchString
	 *            Target search string.
	 */
	private void showSearchEndMessage(final String searchString) {
		// Shown as a modal information dialog each time a search finds no further match.
		final String message = "Finished Seraching for \"" + searchString
				+ "\".";
		JOptionPane.showMessageDialog(this, message, "TeraScribe",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
