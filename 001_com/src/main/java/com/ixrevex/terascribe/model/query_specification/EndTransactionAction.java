/*
 * Models a step that ends a database transaction by committing or rolling it back, with the choice
 * held in the single flag isCommit. The editor window changes it through setEndCommit or
 * setEndTypeText, and getDetail shows it as text. localMarshal and localUnmarshal save it as an
 * "EndType" text child, written after and read after the superclass's own data, so the commit
 * choice is saved and restored with the rest of the specification.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.EndTransactionActionWindow;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class EndTransactionAction extends DirectDataSourceSpecification {
    public EndTransactionAction() {
        super(ACTION_SIG);
        
        super.setResultOptions(false, false, true);
    }

    /**
     * Always false, so this step is never treated as producing results.
     */
    public boolean canHavingResults() {
        return false;
    }

    @Override
    public EndTransactionAction clone() throws CloneNotSupportedException {
        return (EndTransactionAction)super.clone();
    }

    @Override
    public String getDetail() {
        // Without a development data source the detail shows a warning text instead of the end
        // type.
        if (this.getDevelopeDataSource() == null) {
            return "No DataSource!!!";
        } else {
            return this.getEndTypeText();
        }
    }

    public String getEndTypeText() {
        if (isCommit) {
            return END_COMMIT;
        } else {
            return END_ROLLBACK;
        }
    }

    public boolean isEndCommit() {
        return isCommit;
    }

    public void setEndCommit(final boolean setter) {
        isCommit = setter;
    }

    public void setEndTypeText(final String text) {
        // Any text other than "Commit", ignoring case, selects rollback, including unknown words;
        // a null text throws a NullPointerException.
        isCommit = text.equalsIgnoreCase(END_COMMIT);
    }

    @Override
    public void updateTableList() {
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new EndTransactionAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new EndTransactionActionWindow("End Transaction", this);
    }

    @Override
    protected void localMarshal(final Element elem) {
        // The superclass writes its data to the same element first; the end type is then added as
        // one more child.
        super.localMarshal(elem);
        
        Element ee = elem;

        XmlUtil.createTextElementChild(ee, ENDTYPE_TAGNAME, getEndTypeText());
    }

    @Override
    protected void localUnmarshal(final Element element) {
        super.localUnmarshal(element);
        
        Element e;

        e = XmlUtil.findElementChildWithName(ENDTYPE_TAGNAME, element);
        // Reading goes through setEndTypeText, so the saved word maps back to the flag; for
        // example "commit" gives true and "Rollback" gives false.
        setEndTypeText(XmlUtil.getText(e));
    }

    /**
     * <code>true</code> if the transaction should be committed when it
     * ends; <code>false</code> if the transaction should be rolled back
     * when it ends.
     */
    private boolean isCommit = true;

    public static final String TAGNAME = "EndTransactionAction";

    public static final String ACTION_SIG = "endt";

    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("db_end_transaction.png");

    private static final String ENDTYPE_TAGNAME = "EndType";

    private static final String END_COMMIT = "Commit";

    private static final String END_ROLLBACK = "Rollback";

}
