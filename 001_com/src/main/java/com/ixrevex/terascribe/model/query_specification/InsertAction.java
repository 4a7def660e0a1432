/*
 * Models an insert action as an ordered list of column values plus an auto-commit flag, stored
 * through XML. Marshalling first rebuilds the data dictionary from the values, then lets the
 * superclass write its part before adding the flag and a ValueList element. Unmarshalling reads in
 * the same order and restores column info from the dictionary only after every value is loaded.
 * Cloning copies each value item.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.InsertActionWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class InsertAction extends AbstractDataSourceSpecification
{
    public static final String ACTION_SIG = "insr";

    protected boolean autoCommit = true;
    protected ArrayList<DSColumnValue> valueList = new ArrayList<DSColumnValue>();

    protected static final String AUTOCOMMITTAGNAME = "AutoCommit";

    public InsertAction()
    {
        super(ACTION_SIG);
        setResultOptions(true, false, true);
    }

    @Override
    public void addSearchUnit(ArrayList<String> list)
    {
        if (valueList != null)
        {
            for (DSColumnValue v : valueList)
            {
                if (v.isCustomColumn())
                {
                    list.add(v.getColumnName());
                }

                list.add(v.getValue());
            }
        }
    }

    public void addValueItem(DSColumnValue item)
    {
        valueList.add(item);
    }

    public void clearValueItems()
    {
        valueList.clear();
    }

    @Override
    public InsertAction clone() throws CloneNotSupportedException
    {
        InsertAction action = (InsertAction) super.clone();

        if (valueList != null)
        {
            // The copy gets a fresh list before the cloned items are added, so they are not
            // appended to the list the copy received from super.clone.
            action.setValueList(new ArrayList<DSColumnValue>());

            ListIterator<DSColumnValue> iter = valueList.listIterator();

            while (iter.hasNext())
            {
                action.addValueItem((DSColumnValue) iter.next().clone());
            }
        }

        return action;
    }

    public boolean getAutoCommit()
    {
        return autoCommit;
    }

    public ArrayList<DSColumnValue> getValueList()
    {
        return valueList;
    }

    public boolean hasValueItem(DSColumnValue item)
    {
        return valueList.contains(item);
    }

    public void setAutoCommit(boolean setter)
    {
        autoCommit = setter;
    }

    /**
     * Stores the given list itself without copying, so later adds and clears act on the caller's
     * list.
     */
    public void setValueList(ArrayList<DSColumnValue> setter)
    {
        valueList = setter;
    }
    
    @Override
    public void updateTableList()
    {
        // No values means no tables. Tables are derived from the values only when none are known
        // yet; an existing table list is kept as is.
        if (valueList.size() == 0)
        {
            tables.clear();
        } else
        {
            if (tables.size() == 0)
            {
                writeTableInfoToTables(valueList);
            }
        }

        super.updateTableList();
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification()
    {
        return new InsertAction();
    }

    @Override
    protected ActionWindow createActionWindow()
    {
        return new InsertActionWindow("insert", this);
    }

    @Override
    protected void localMarshal(Element elem)
    {
        // Rebuilt before the superclass marshals, so the dictionary matches the current values.
        writeColumnInfoToDataDictionary();

        super.localMarshal(elem);

        XmlUtil.setAttributeBooleanValue(elem, AUTOCOMMITTAGNAME, getAutoCommit());

        // An empty list writes no ValueList element; unmarshalling then finds none and leaves the
        // list empty.
        if (valueList.size() != 0)
        {
            Element e = XmlUtil.createElement(elem, "ValueList");

            Iterator<DSColumnValue> iter = valueList.iterator();
            while (iter.hasNext())
            {
                DSColumnValue v = iter.next();
                v.marshal(XmlUtil.createElement(e, "ValueItem"));
            }
        }
    }

    @Override
    protected void localUnmarshal(Element elem)
    {
        super.localUnmarshal(elem);

        setAutoCommit(XmlUtil.getAttributeBooleanValue(elem, AUTOCOMMITTAGNAME));

        // Cleared so that reading into a reused action replaces its old values instead of
        // appending to them.
        clearValueItems();

        Element e = XmlUtil.findElementChildWithName("ValueList", elem);

        if (e != null)
        {
            NodeList nodeList = e.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node n = nodeList.item(i);

                // Only element children named ValueItem, in any letter case, become values;
                // whitespace text nodes and other children are skipped.
                if (n instanceof Element && n.getNodeName().equalsIgnoreCase("ValueItem"))
                {
                    DSColumnValue newItem = new DSColumnValue();
                    newItem.unmarshal((Element) n);
                    addValueItem(newItem);
                }
            }
        }

        // Runs last because it works on the values just read.
        readColumnInfoFromDataDictionary();
    }

    protected void readColumnInfoFromDataDictionary()
    {
        readColumnInfoFromDataDictionary(valueList);
    }

    protected void writeColumnInfoToDataDictionary()
    {
        // Cleared first so columns from values that were removed do not remain in the dictionary.
        dataDictionary.clear();
        writeColumnInfoToDataDictionary(valueList);
    }
}
