/*
 * Describes a delete action on a data source whose rows are selected by a list of
 * DSColumnCriteria, and reads and writes those criteria as XML on top of what
 * AbstractDataSourceSpecification stores. Column information moves through the inherited data
 * dictionary. localMarshal rebuilds the dictionary from the criteria before the superclass marshal
 * runs, and localUnmarshal loads the criteria first and then fills their column details back from
 * the dictionary. updateTableList derives the table list from the criteria.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.DeleteActionWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据库访问动作-"删除"
 */
public final class DeleteAction extends AbstractDataSourceSpecification {

    public DeleteAction() {
        super(ACTION_SIG);
        setResultOptions(true, false, true);
    }

    public void addCriteriaItem(final DSColumnCriteria item) {
        criteriaList.add(item);
    }

    @Override
    public void addSearchUnit(final ArrayList<String> list) {
        // For each criterion the column name is added only for a custom column, and the value
        // always; a custom column C with value v adds C then v, while a plain column adds just v.
        if (this.criteriaList != null) {
            for (DSColumnCriteria c : this.criteriaList) {
                if (c.isCustomColumn()) {
                    list.add(c.getColumnName());
                }
                list.add(c.getValue());
            }
        }
    }

    public void clearCriteriaItems() {
        criteriaList.clear();
    }

    @Override
    public DeleteAction clone() throws CloneNotSupportedException {
        // The criteria list is rebuilt with a clone of each item, so the copy does not share
        // criteria objects with this action.
        DeleteAction o = (DeleteAction) super.clone();
        o.setCriteriaList(new ArrayList<DSColumnCriteria>());
        ListIterator<DSColumnCriteria> iter = criteriaList.listIterator();
        while (iter.hasNext()) {
            o.addCriteriaItem((DSColumnCriteria) iter.next().clone());
        }
        return o;
    }

    public ArrayList<DSColumnCriteria> getCriteriaList() {
        return this.criteriaList;
    }

    public boolean hasCriteriaItem(final DSColumnCriteria item) {
        return criteriaList.contains(item);
    }

    public void setCriteriaList(final ArrayList<DSColumnCriteria> setter) {
        criteriaList = setter;
    }

    @Override
    public void updateTableList() {
        // There are three cases. With no criteria the tables are cleared; with no tables yet they
        // are rebuilt from the criteria; otherwise the existing tables are kept even if the
        // criteria changed.
        if (criteriaList.size() == 0) {
            tables.clear();
        } else if (tables.size() == 0) {
            writeTableInfoToTables(criteriaList);
        }
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new DeleteAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new DeleteActionWindow("delete", this);
    }

    @Override
    protected void localMarshal(final Element elem) {
        // Runs before super.localMarshal, so the dictionary already holds the current criteria's
        // column information when the superclass part is written.
        writeColumnInfoToDataDictionary();
        super.localMarshal(elem);

        // With no criteria, no Criteria element is written; localUnmarshal then finds none and
        // leaves the list empty.
        if (criteriaList == null || criteriaList.size() == 0) {
            return;
        }
        //check the conjunction  of criteria list
        AbstractDataSourceSpecification.checkConjunctionForCriterias(criteriaList);
        Element e = XmlUtil.createElement(elem, "Criteria");
        Iterator<DSColumnCriteria> iter = criteriaList.iterator();
        while (iter.hasNext()) {
            DSColumnCriteria v = iter.next();
            // Each criterion writes itself into its own CriteriaItem child, keeping list order.
            v.marshal(XmlUtil.createElement(e, "CriteriaItem"));
        }
    }

    @Override
    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);
        // Cleared so that loading replaces any criteria already held instead of appending to them.
        clearCriteriaItems();
        Element e = XmlUtil.findElementChildWithName("Criteria", elem);
        if (e != null) {
            NodeList nodeList = e.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node n = nodeList.item(i);
                // Item tags are matched ignoring case; other children are skipped.
                if ((n instanceof Element) && n.getNodeName().equalsIgnoreCase("CriteriaItem")) {
                    DSColumnCriteria newItem = new DSColumnCriteria();
                    newItem.unmarshal((Element) n);
                    addCriteriaItem(newItem);
                }
            }
        }
        // Must follow the loading of the criteria, since it fills column information into the list
        // just read.
        readColumnInfoFromDataDictionary();
    }

    protected void readColumnInfoFromDataDictionary() {
        readColumnInfoFromDataDictionary(criteriaList);
    }

    protected void writeColumnInfoToDataDictionary() {
        dataDictionary.clear();
        writeColumnInfoToDataDictionary(criteriaList);
    }

    protected ArrayList<DSColumnCriteria> criteriaList = new ArrayList<DSColumnCriteria>();

    public static final String TAGNAME = "DeleteAction";

    public static final String ACTION_SIG = "dele";

    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("db_delete.png");

}
