/*
 * Keeps an ordered list of DataSource entries that can be looked up by position or by ID, and
 * reads and writes them as sibling DataSource elements under an element the caller supplies. clone
 * and cloneDataSource copy each entry through DataSource.clone, so the copies do not share entries
 * with the source.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 数据源组
 */
public class DataSources implements Cloneable {

    // 添加数据源
    public boolean addDataSource(final DataSource object) {
        // Null is refused and reported as false; duplicates are accepted, since ArrayList.add
        // always appends.
        if (object == null)
            return false;
        else
            return dataSources.add(object);
    }

    public void clear() {
        dataSources.clear();
    }

    @Override
    public Object clone() {
        DataSources o = null;
        try {
            o = (DataSources) super.clone();
            // super.clone leaves both objects sharing one list, so a fresh list is installed and
            // filled with a copy of each entry.
            if (dataSources != null) {
                o.setDataSourceList(new ArrayList<DataSource>());
                ListIterator<DataSource> iter = dataSources.listIterator();
                while (iter.hasNext()) {
                    o.addDataSource((DataSource) iter.next().clone());
                }
            }
        } catch (Exception e) {
            o = null;
        }
        return o;
    }

    public void cloneDataSource(final DataSources valueList) {
        // Replaces the current list rather than extending it; the list held before is dropped, not
        // cleared.
        dataSources = new ArrayList<DataSource>();
        for (int i = 0; i < valueList.getDataSourceCount(); i++) {
            addDataSource((DataSource) valueList.getDataSource(i).clone());
        }
    }

    public DataSource findDataSource(final String datasourceId) {
        // Null or empty IDs match nothing. Otherwise the scan is linear and returns the first
        // entry whose ID matches exactly, so when IDs repeat, later entries are never returned.
        if (datasourceId == null || datasourceId.length() == 0)
            return null;

        // Find the database with the same id.
        ListIterator<DataSource> iter = dataSources.listIterator();
        while (iter.hasNext()) {
            DataSource ds = iter.next();
            if (ds.getId().equals(datasourceId))
                return ds;
        }

        return null;
    }

    public DataSource getDataSource(final int index) {
        return dataSources.get(index);
    }

    public int getDataSourceCount() {
        return dataSources.size();
    }

    public ArrayList<DataSource> getDataSourceList() {
        // Returns the live list, so changes made through it affect this object.
        return dataSources;
    }

    // Return true if a datasource with id is in the DSS
    public boolean havingDataSource(final String datasourceId) {
        return (findDataSource(datasourceId) != null);
    }

    public boolean isEmpty() {
        return (dataSources.size() == 0);
    }

    public void marshal(final Element elem) {
        // Null entries, which setDataSourceList could bring in, are skipped.
        ListIterator<DataSource> it = dataSources.listIterator();
        while (it.hasNext()) {
            DataSource ds = it.next();
            if (ds != null) {
                ds.marshal(elem);
            }
        }
    }

    public boolean removeDataSource(final DataSource obj) {
        // Removal goes through DataSource.equals, so it removes the first entry with the same
        // type, host, user name and password, which may be a different object from the one passed.
        return dataSources.remove(obj);
    }

    public DataSource removeDataSource(final int index) {
        return dataSources.remove(index);
    }

    public void setDataSource(final int index, final DataSource obj) {
        // Passing null removes the entry instead of storing it, which shifts later entries down
        // one index.
        if (obj == null)
            this.removeDataSource(index);
        else
            dataSources.set(index, obj);
    }

    public void setDataSourceList(final ArrayList<DataSource> setter) {
        dataSources = setter;
    }

    public void unmarshal(final Element elem) {
        if (elem == null)
            return;

        // Entries found are appended to whatever the list already holds; child elements with other
        // names are ignored.
        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);

            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();

                if (name.equals(DataSource.TAGNAME)) {
                    DataSource item = new DataSource();
                    item.unmarshal(e);
                    addDataSource(item);
                }
            }
        }
    }

    protected ArrayList<DataSource> dataSources = new ArrayList<DataSource>();

    public static final String TAGNAME = "DataSources";

}
