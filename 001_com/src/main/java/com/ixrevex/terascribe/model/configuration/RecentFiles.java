/*
 * Keeps a most-recent-first list of at most five file names and writes it to, or reads it from,
 * XML child elements. addFile is the single entry point for both user actions and unmarshal, so
 * the cap and the move-to-front rule also apply to loaded entries.
 */
package com.ixrevex.terascribe.model.configuration;

import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RecentFiles {

    private final ArrayList<String> recentFiles = new ArrayList<String>(5);
    private static final String RECENTFILE_TAGNAME = "RecentFile";

    /**
     * An existing name moves to the front without dropping anything, while a new name pushes out
     * the oldest once five are held. For example, [a,b,c,d,e] plus f gives [f,a,b,c,d], and plus c
     * gives [c,a,b,d,e].
     */
    public void addFile(final String fileName) {
        if (recentFiles.contains(fileName))
            recentFiles.remove(fileName);
        // accept at most 5 recent files
        else if (recentFiles.size() == 5)
            recentFiles.remove(recentFiles.size() - 1);

        recentFiles.add(0, fileName);
    }

    public String[] getRecentFiles() {
        return recentFiles.toArray(new String[]{});
    }

    public void marshal(final Element parent) {
        for (final ListIterator<String> iter = recentFiles.listIterator(); iter.hasNext();)
            XmlUtil.createTextElementChild(parent, RECENTFILE_TAGNAME, iter.next());
    }

    public void removeFile(final String fileName) {
        if (recentFiles != null)
            recentFiles.remove(fileName);
    }

    /**
     * Each entry is added to the front, so the saved names are read from the last one, keeping
     * the order marshal wrote.
     */
    public void unmarshal(final Element elem) {
        if (elem == null)
            return;

        // Entries are added to whatever the list already holds. With more than five saved, the
        // first five survive: a..g is read as g,f,e,d,c, then b and a each drop the last entry,
        // leaving [a,b,c,d,e].
        for (int i = elem.getChildNodes().getLength() - 1; i >= 0; --i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element)
                if (n.getNodeName().equals(RECENTFILE_TAGNAME))
                    addFile(XmlUtil.getText(n));
        }
    }
}
