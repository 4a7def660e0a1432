/*
 * Shows the mail action's attachment files in a single "File Names" column over
 * MailActionAttachmentTableModel, edited with a TableCompoundFileBrowsEditor.
 */
package com.ixrevex.terascribe.view.action.component;

/**
 * Table for specifying attachment files of MailAction
 */
public class MailActionAttachmentTable extends DragAndDropTable {
	
	MailActionAttachmentTableModel model;

	private static final long serialVersionUID = 2658573162581784863L;

	public MailActionAttachmentTable() {
        super(new MailActionAttachmentTableModel(columnNames));
        
        TableCompoundFileBrowsEditor editor = new TableCompoundFileBrowsEditor();
        // The editor is registered with the table before being set as column 0's editor.
        registeredTableCellEditor(editor);
        getColumnModel().getColumn(0).setCellEditor(editor);
	}

    /**
     * Column names
     */
    private static final String [] columnNames = new String[] {
        "File Names"
    };
}
