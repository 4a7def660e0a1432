/*
 * Models a database update as two lists: column values to assign and criteria that restrict which
 * rows change, on top of a shared data-source specification base. Both lists are written to XML
 * under Criteria and ValueList elements and read back from them. Column info is pushed into the
 * data dictionary before marshalling and pulled from it after unmarshalling. Cloning gives the
 * copy new lists holding clones of each item, and updateTableList rebuilds the table set from both
 * lists before the base class runs.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.UpdateActionWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Encapsulate database "update" action
 * 
 */

public final class UpdateAction extends AbstractDataSourceSpecification {
    public static final String TAGNAME = "UpdateAction";

    public static final String ACTION_ID = "Update";

    public static final String ACTION_SIG = "updt";

    public static final ImageIcon SPECIFICATIONICON = Icons
            .getActionsImageIcon("db_update.png");

    protected ArrayList<DSColumnCriteria> criteriaList = new ArrayList<DSColumnCriteria>();

    protected ArrayList<DSColumnValue> valueList = new ArrayList<DSColumnValue>();

    public UpdateAction() {
        // The short signature is handed to the base class, while TAGNAME and ACTION_ID stay as
        // separate constants.
        super(ACTION_SIG);
        setResultOptions(true, false, true);
    }

    public void addCriteriaItem(final DSColumnCriteria item) {
        criteriaList.add(item);
    }

    @Override
    public void addSearchUnit(final ArrayList<String> list) {
        // add all related search units of column values
        if (valueList != null) {
            for (DSColumnValue v : valueList) {
                if (v.isCustomColumn()) {
                    list.add(v.getColumnName());
                }
                list.add(v.getValue());
            }
        }

        // add all related search units of criteria values
        if (criteriaList != null) {
            for (DSColumnCriteria c : criteriaList) {
                if (c.isCustomColumn()) {
                    list.add(c.getColumnName());
                }
                list.add(c.getValue());
            }
        }
    }

    public void addValueItem(final DSColumnValue item) {
        valueList.add(item);
    }

    public void clearCriteriaItems() {
        criteriaList.clear();
    }

    public void clearValueItems() {
        valueList.clear();
    }

    @Override
    public UpdateAction clone() throws CloneNotSupportedException {
        // The list fields are replaced before any items are added, because addCriteriaItem and
        // addValueItem append to whatever list the field holds and could otherwise write into the
        // list the superclass copy left in place.
        final UpdateAction clone = (UpdateAction) super.clone();

        // reset and clone the criteria items
        clone.setCriteriaList(new ArrayList<DSColumnCriteria>());
        final ListIterator<DSColumnCriteria> iter = criteriaList
                .listIterator();
        while (iter.hasNext()) {
            clone.addCriteriaItem((DSColumnCriteria) iter.next().clone());
        }

        // reset and clone the value items
        clone.setValueList(new ArrayList<DSColumnValue>());
        final ListIterator<DSColumnValue> vIter = valueList.listIterator();
        while (vIter.hasNext()) {
            clone.addValueItem((DSColumnValue) vIter.next().clone());
        }

        return clone;
    }

    /**
     * Returns the live list, so changes made through it change this action.
     */
    public ArrayList<DSColumnCriteria> getCriteriaList() {
        return criteriaList;
    }

    public ArrayList<DSColumnValue> getValueList() {
        return valueList;
    }

    public boolean hasCriteriaItem(final DSColumnCriteria item) {
        return criteriaList.contains(item);
    }

    public boolean hasValueItem(final DSColumnValue item) {
        return valueList.contains(item);
    }

    /**
     * Stores the given list itself, so the caller and this action share it afterwards.
     */
    public void setCriteriaList(final ArrayList<DSColumnCriteria> setter) {
        criteriaList = setter;
    }

    public void setValueList(final ArrayList<DSColumnValue> setter) {
        valueList = setter;
    }

    @Override
    public void updateTableList() {
        // Clearing first keeps tables from items that were removed from dropping into the rebuilt
        // set; value tables are written before criteria tables.
        tables.clear();
        if (valueList.size() > 0) {
            writeTableInfoToTables(valueList);
        }
        if (criteriaList.size() > 0) {
            writeTableInfoToTables(criteriaList);
        }
        super.updateTableList();
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new UpdateAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new UpdateActionWindow("update", this);
    }

    @Override
    protected void localMarshal(final Element elem) {
        // The data dictionary is rebuilt from the current lists before the base class writes its
        // part.
        writeColumnInfoToDataDictionary();
        super.localMarshal(elem);
        // criteria
        if (criteriaList != null && criteriaList.size() != 0) {
            // Conjunctions are checked on the whole list before any item is written.
            AbstractDataSourceSpecification.checkConjunctionForCriterias(criteriaList);
            Element e = XmlUtil.createElement(elem, "Criteria");
            Iterator<DSColumnCriteria> iter = criteriaList.iterator();
            while (iter.hasNext()) {
                DSColumnCriteria v = iter.next();
                // Each item gets its own CriteriaItem child, in list order, which localUnmarshal
                // reads back in the same order.
                v.marshal(XmlUtil.createElement(e, "CriteriaItem"));
            }
        }

        // column value list
        if (valueList.size() != 0) {
            Element e = XmlUtil.createElement(elem, "ValueList");
            Iterator<DSColumnValue> iter = valueList.iterator();
            while (iter.hasNext()) {
                DSColumnValue v = iter.next();
                v.marshal(XmlUtil.createElement(e, "ValueItem"));
            }
        }
    }

    @Override
    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);
        // criteria
        clearCriteriaItems();
        // Both lists are cleared before reading, so unmarshalling into an existing action replaces
        // its items instead of appending; a missing Criteria or ValueList element leaves that list
        // empty.
        Element e = XmlUtil.findElementChildWithName("Criteria", elem);
        if (e != null) {
            NodeList nodeList = e.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node n = nodeList.item(i);
                // Only element children whose name matches case-insensitively are read; whitespace
                // text nodes and other elements are skipped.
                if (n instanceof Element && n.getNodeName().equalsIgnoreCase("CriteriaItem")) {
                    DSColumnCriteria newItem = new DSColumnCriteria();
                    newItem.unmarshal((Element) n);
                    addCriteriaItem(newItem);
                }
            }
        }
        // value list
        clearValueItems();
        e = XmlUtil.findElementChildWithName("ValueList", elem);
        if (e != null) {
            NodeList nodeList = e.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node n = nodeList.item(i);
                if (n instanceof Element && n.getNodeName().equalsIgnoreCase("ValueItem")) {
                    DSColumnValue newItem = new DSColumnValue();
                    newItem.unmarshal((Element) n);
                    addValueItem(newItem);
                }
            }
        }
        // Column info is restored only after both lists are rebuilt, mirroring localMarshal, which
        // writes it before anything else.
        readColumnInfoFromDataDictionary();
    }

    protected void readColumnInfoFromDataDictionary() {
        readColumnInfoFromDataDictionary(criteriaList);
        readColumnInfoFromDataDictionary(valueList);
    }

    protected void writeColumnInfoToDataDictionary() {
        // Clearing first leaves only columns from the current criteria and value lists in the
        // dictionary, criteria written before values.
        dataDictionary.clear();
        writeColumnInfoToDataDictionary(criteriaList);
        writeColumnInfoToDataDictionary(valueList);
    }
 }
