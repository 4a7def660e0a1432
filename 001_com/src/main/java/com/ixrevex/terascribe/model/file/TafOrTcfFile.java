/*
 * Loads and saves a tree of query specifications, kept under a RootSpecification, as an XML file.
 * readFile parses the file and calls unmarshal, which runs three steps in order: clearAll empties
 * the shared actions, data-source and output tables, the subclass fills those tables from the
 * document, and the subclass rebuilds the tree from them. Writing goes through marshal, which runs
 * the reverse order: clear the tables, flatten the tree back into them, then emit the document.
 * The three tables are scratch state that only the last marshal or unmarshal call has filled.
 * Run-only export reuses marshal to get the XML text and then encrypts it.
 */
package com.ixrevex.terascribe.model.file;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.query_specification.ActionRef;
import com.ixrevex.terascribe.model.query_specification.Actions;
import com.ixrevex.terascribe.model.query_specification.DataSources;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.Outputs;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.RootSpecification;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.WiCipher;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class TafOrTcfFile extends TeraScribeFile {
    public TafOrTcfFile() {
        version = DEFAULT_VERSION;
        // Field initializers and this assignment run only after super() returns, so any subclass
        // override that the superclass constructor calls sees rootSpec and the tables still null.
        rootSpec = new RootSpecification(this);
    }

    public TafOrTcfFile(final String fileName) {
        super(fileName);
        rootSpec = new RootSpecification(this);
    }

    public String getComments() {
        return comments;
    }

    @Override
    public ArrayList<DependentSource> getDependencies() {
        // Depth-first walk from the root that collects each descendant's dependent source once, in
        // the order first seen; duplicates are dropped through contains, so equals decides what
        // counts as the same source.
        ArrayList<DependentSource> list = new ArrayList<DependentSource>();
        if (rootSpec != null) {
            getDependencyForQuerySpecification(list, rootSpec);
        }
        return list;
    }

    @Override
    abstract public ImageIcon getFileIcon();

    public RootSpecification getRootSpecification() {
        return rootSpec;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean isAsRunOnlyFile() {
        // A file without a name has nothing on disk to inspect.
        if (fileName == null) {
            return false;
        }

        try {
            try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {

                // Only the first line is checked: the file is run-only if that line contains the
                // run-only processing instruction, after both strings pass through the same
                // whitespace filter.
                String firstLine = in.readLine();
                if (firstLine != null) {
                    if (StringUtil.filterWhiteSpaces(firstLine).indexOf(
                            StringUtil.filterWhiteSpaces("<?tango run-only ?>")) > -1) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // Any read failure, a missing file included, is only logged and reported as not
            // run-only.
            logger.warn("ignoring exception reading TAF or TCF file: ", e);
            return false;
        }
    }

    public boolean isDebugFile() {
        return isDebug;
    }

    @Override
    public void readFile() throws Exception {
        // The DTD location is tango.dtd resolved against the process working directory, not the
        // folder of the file being read; a null document leaves the model untouched.
        Document document = XmlUtil.readDocument(fileName, false,
                new File("tango.dtd").toURI().toURL().toString());
        if (document != null) {
            unmarshal(document);
        }
    }

    @Override
    public boolean saveAs(final String newName) {
        boolean fileSaved = super.saveAs(newName);
        // The root spec ID is reset only after a successful write; the file name itself has
        // already been changed by super.saveAs, even when the write fails.
        if (fileSaved) {
            rootSpec.setRootSpecID();
        }
        return fileSaved;
    }

    public void setComments(final String setter) {
        comments = setter;
    }

    public void setDebugFile(final boolean setter) {
        isDebug = setter;
    }

    public void setVersion(final String setter) {
        version = DEFAULT_VERSION;
    }

    @Override
    public void writeFile() throws Exception {
        Document document = XmlUtil.newDocument();
        if (document != null) {
            // marshal rebuilds the actions, data sources and outputs from the current tree, so the
            // document always matches the tree as it is now.
            marshal(document);

            // marker files in the application home directory force the save format
            if (new File(UserPreference.getInstance().getApplicationHomeDir() + File.separator + "alwayssaveas55.txt").exists()) {
                StringUtil.VERSION = "5.5";
            } else if (new File(UserPreference.getInstance().getApplicationHomeDir() + File.separator + "alwayssaveas7.txt").exists()) {
                StringUtil.VERSION = "7";
            }

            // StringUtil.VERSION is a static shared by the whole process, so once a marker file
            // sets it, every later save in the session uses that format, even if the marker is
            // then removed.
            switch (StringUtil.VERSION) {
                case "5.5":
                    if (doesExistVersion6Actions(document)) {
                        return;
                    }
                    // The 5.5 format writes a standalone document with tango.dtd as its DTD
                    // argument; 7 writes no DTD; both default to ISO-8859-1 when the document
                    // reports no encoding, while any other value defaults to UTF-8.
                    document.setXmlStandalone(true);
                    XmlUtil.writeDocument(document, document.getXmlEncoding() != null ? document.getXmlEncoding() : "ISO-8859-1", null,
                            "tango.dtd", new File(getFileName()));
                    break;
                case "7":
                    XmlUtil.writeDocument(document, document.getXmlEncoding() != null ? document.getXmlEncoding() : "ISO-8859-1", null,
                            null, new File(getFileName()));
                    break;
                default:
                    XmlUtil.writeDocument(document, document.getXmlEncoding() != null ? document.getXmlEncoding() : "UTF-8", null,
                            null, new File(getFileName()));
                    break;
            }
        }
    }

    @Override
    public void writeFileAsRunOnly(final String name) throws Exception {
        // getFileContent marshals the tree again; if the cipher returns null, no output file is
        // created.
        byte[] encryptedFile = WiCipher.encryptAsRunOnlyFile(getFileContent());
        if (encryptedFile != null) {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(name)))) {
                out.write(encryptedFile);
            }
        }
    }

    protected void clearAll() {
        actions.clear();
        dataSources.clear();
        outputs.clear();
    }

    protected void createFileActionRefs(final QuerySpecification spec, final ArrayList<ActionRef> childRefList) throws Exception {
        // Depth-first flattening of the tree: each child gets its ID denormalized, has its data
        // sources and outputs merged into the shared tables, and is stored in actions. An
        // ActionRef that mirrors the child's position is then appended to childRefList, and the
        // recursion fills that ref's own child list.
        for (int i = 0; i < spec.getChildCount(); i++) {
            QuerySpecification child = spec.getChild(i);
            child.denormalizeID();
            child.updateDataSources(dataSources);
            child.updateOutputs(outputs);
            actions.addAction(child);

            ActionRef childRef = new ActionRef(child.getActionRef());
            childRefList.add(childRef);
            createFileActionRefs(child, childRef.getChildActionRefList());
        }
    }

    protected void marshal(final Document document) throws Exception {
        // Clearing first keeps a repeated save from piling up entries left by an earlier marshal.
        clearAll();
        setupFileStructure();
        writeToDocument(document);
    }

    protected void readActionRefs(final QuerySpecification parent, final ArrayList<ActionRef> refs) throws Exception {
        // A null or empty list marks a leaf and ends the recursion.
        if (refs == null || refs.size() == 0) {
            return;
        }
        ListIterator<ActionRef> iter = refs.listIterator();
        while (iter.hasNext()) {
            ActionRef actionRef = iter.next();
            // Inverse of createFileActionRefs: each ref's id is looked up in the actions table,
            // the action is attached to parent in list order, and its children follow recursively.
            // A single unknown id aborts the whole load.
            QuerySpecification spec = actions.getAction(actionRef.getRef());
            if (spec == null) {
                throw new Exception("Can't find action for id \"" + actionRef.getRef() + "\"");
            }
            spec.initDataSource(dataSources);
            spec.initOutputs(outputs);
            // The ID is normalized only after data sources and outputs are bound; this is the
            // reverse of the denormalizeID step done on save.
            spec.normalizeID();

            parent.addChild(spec);
            readActionRefs(spec, actionRef.getChildActionRefList());
        }
    }

    abstract protected void readFromDocument(Document document) throws Exception;

    protected void readRootAttributes(final Element root) {
        setVersion(XmlUtil.getAttributeValue(root, VERSION_ATTRNAME));
        setDebugFile(XmlUtil.getAttributeBooleanValue(root, DEBUG_ATTRNAME));
    }

    abstract protected void setupActionTreeStructure() throws Exception;

    abstract protected void setupFileStructure() throws Exception;

    protected void unmarshal(final Document document) throws Exception {
        // readFromDocument must fill the tables before setupActionTreeStructure resolves action
        // refs against them.
        clearAll();
        readFromDocument(document);
        setupActionTreeStructure();
    }

    protected void writeRootAttributes(final Element root) {
        XmlUtil.setAttributeValue(root, VERSION_ATTRNAME, version);
        // The Debug attribute is written only when true, so files that are not debug files leave
        // it out.
        if (isDebugFile()) {
            XmlUtil.setAttributeBooleanValue(root, DEBUG_ATTRNAME, true);
        }
    }

    abstract protected void writeToDocument(Document document) throws Exception;

    private boolean doesExistVersion6Actions(final Document doc) {
        return false;
    }

    private void getDependencyForQuerySpecification(final ArrayList<DependentSource> list,
            final QuerySpecification spec) {
        for (int i = 0; i < spec.getChildCount(); i++) {
            QuerySpecification child = spec.getChild(i);
            DependentSource src = child.getDependentSource();
            if (src != null) {
                if (!list.contains(src)) {
                    list.add(src);
                }
            }
            getDependencyForQuerySpecification(list, child);
        }
    }

    private String getFileContent() throws Exception {
        Document document = XmlUtil.newDocument();
        if (document != null) {
            marshal(document);
            return XmlUtil.writeDocumentToString(document);
        }
        // Returns an empty string when no document could be created.
        return "";
    }

    /**
     * Flat tables in the form the XML stores them: actions are keyed by id and linked into the
     * tree through ActionRef lists.
     */
    protected Actions actions = new Actions();
    protected DataSources dataSources = new DataSources();
    protected Outputs outputs = new Outputs();
    protected String version;
    protected String comments;
    private boolean isDebug = false;
    protected RootSpecification rootSpec;

    private final static Logger logger = LoggerFactory.getLogger(TafOrTcfFile.class);

    public static String DEFAULT_VERSION = "0x02000002";
    public static String DEFAULT_ENCODING = "ISO-8859-1";
    public static String DEFAULT_DTD = "dtd/witango.dtd";

    protected static final String VERSION_ATTRNAME = "Version";
    protected static final String DEBUG_ATTRNAME = "Debug";
    protected static final String COMMENTSTAGNAME = "Comments";
}
