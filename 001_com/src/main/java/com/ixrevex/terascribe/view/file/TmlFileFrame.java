package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.file.TmlFile;
import com.ixrevex.terascribe.model.tml.TmlDocument;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.view.tml.editor.TmlEditorPane;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;
import javax.swing.text.Document;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * A TmlFileFrame represents a window that hosts TML editor.
 * 
 */
public class TmlFileFrame extends FileFrame {
	public TmlFileFrame(TmlFile file) {
		super(file);
		pane = new TmlEditorPane(file.getDocument());
		add(pane);
		// The frame listens to the editor's document so that edits reach the FileFrame
		// modification handling.
		pane.getTextArea().getDocument().addDocumentListener(this);
	}

	/**
	 * Does nothing. Sub class can over ride if certain additional actions must
	 * be taken when the first occurrence of a string is found in a document.
	 * 
	 * @param searchUnit
	 *            A FindAndRelaceable instance containing the text that is being
	 *            searched for.
	 */
	@Override
	public void firstFoundFor(FindAndReplaceable searchUnit) {
	}

	@Override
	public String getCurrentSpecName() {
		return super.getFileName();
	}

	/**
	 * Returns a reference to the TML editor in the window.
	 * 
	 * @return A TmlEditorPane reference.
	 */
	public TmlEditorPane getEditPane() {
		return pane;
	}

	/**
	 * Returns a list of FindAndReplaceCount instances each presenting one spec
	 * found while the text was searched.
	 * 
	 * @return A List containing the found specs.
	 */
	@Override
	public List<FindAndReplaceCount> getSpectCountList() {
		return pane.getTextArea().getSpecCount();
	}

	/**
	 * This is empty because the editor text area does its own searching in the overrides below;
	 * the base SearchTask is never created for this frame.
	 */
	@Override
	public void initSearchTask(Matcher matcher, SearchCondition condition) {
	}

	@Override
	public boolean performFindNext(Matcher matcher, SearchCondition condition) {
		return pane.getTextArea().perfromFindNext(matcher, condition,
				super.getFileName());
	}

	@Override
	public boolean performReplace(Matcher matcher, SearchCondition condition,
			String replaceString) {
		return pane.getTextArea().performReplace(matcher, condition,
				replaceString);
	}

	@Override
	public int performReplaceAll(Matcher matcher, SearchCondition condition,
			String replaceString) {
		return pane.getTextArea().performReplaceAll(matcher, condition,
				replaceString);
	}

	/**
	 * Prints the list of specs with their occurrences
	 * 
	 * @return A enhanced FindAndReplaceCount list.
	 */
	@Override
	public ArrayList<FindAndReplaceCount> printSpecCountList() {
		ArrayList<FindAndReplaceCount> printableList = new ArrayList<FindAndReplaceCount>();
		for (FindAndReplaceCount foundSpec : pane.getTextArea().getSpecCount()) {
			System.out.println("Spec Name " + foundSpec.getSearchUnitName()
					+ " Count " + foundSpec.getOccurences());
			printableList.add(foundSpec);
		}
		return printableList;
	}

	@Override
	public void updateTextView() {
		pane.updateTextView();
	}

	@Override
	protected void _modificationDetected() {
		Document document = pane.getTextArea().getDocument();
		// Only TML documents can be compared with the disk text; any other document is ignored.
		if (false == document instanceof TmlDocument) {
			return;
		}
		String documentText = ((TmlDocument) document).getText();
		String actualText;
		// The file is read with the platform default charset, so a file in another encoding may
		// compare unequal even when it is unchanged.
		try (FileReader fileReader = new FileReader(new File(
				file.getFileName()))) {
			actualText = IOUtils.toString(fileReader);
		} catch (IOException e) {
			logger.error("Error reading {}: ", file.getFileName(), e);
			return;
		}
		// Equal text means the change came from the editor itself, so no prompt is shown.
		if (documentText.equals(actualText)) {
			logger.debug("{} modified within editor", file.getFileName());
			return;
		}
		logger.info("{} modified outside editor", file.getFileName());
		int close = JOptionPane
				.showOptionDialog(
						this,
						file.getFileName()
								+ " was modified outside the editor. Do you want to reload it from disk, discarding any changes in the editor?",
						"File modified outside editor",
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, null, null);

		// Choosing No keeps the editor text and leaves the modified flag untouched; Yes replaces
		// it with the disk text and marks the file unmodified.
		if (close == JOptionPane.YES_OPTION) {
			((TmlDocument) document).setText(actualText);
			setFileModified(false);
		}
	}

	private final TmlEditorPane pane;
	private static final Logger logger = LoggerFactory
			.getLogger(TmlFileFrame.class);
}
