/*
 * Reads and writes class files whose XML root holds Comments, Classes, Actions, DataSources and
 * Outputs sections. On load, each class in the Classes section becomes a ClassDefinitionAction
 * under the root, with one MethodDefinitionAction child per method; each method's action tree is
 * resolved from the shared actions table through readActionRefs. On save the reverse runs: every
 * ClassDefinitionAction becomes a TcfClass whose methods carry ActionRef lists built by
 * createFileActionRefs. Static loaders read only the Classes section from a stream or a path, with
 * no file object. A static counter numbers the untitled new files.
 */
package com.ixrevex.terascribe.model.file;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.ClassDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.Classes;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TcfClass;
import com.ixrevex.terascribe.model.query_specification.TcfMethod;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TcfFileFrame;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TcfFile extends TafOrTcfFile {

    /**
     * Returns null on any failure, logging the exception instead of throwing it.
     */
    public static Classes loadTcfObjects(final InputStream inputStream) {
        try {
            Document document = XmlUtil.readDocument(inputStream, false, new File("tango.dtd").toURI().toURL().toString());
            return readTCFCDocument(document);
        } catch (Exception e) {
            logger.warn("ignoring exception reading TCF file: ", e);
            return null;
        }
    }

    public static Classes loadTcfObjects(final String fileName) {
        try {
            Document document = XmlUtil.readDocument(fileName, false,
                    new File("tango.dtd").toURI().toURL().toString());
            return readTCFCDocument(document);
        } catch (Exception e) {
            logger.warn("ignoring exception reading TCF file: ", e);
            return null;
        }
    }

    /**
     * Reads only the Classes element and passes false as the second unmarshal argument, where
     * readFromDocument passes true; no action table is read, so method programs stay unlinked.
     * Returns null when the document or its Classes element is missing.
     */
    private static Classes readTCFCDocument(final Document document) throws Exception {
        if (document == null) {
            return null;
        }

        Element elem = XmlUtil.findElementChildWithName("Classes", document.getDocumentElement());
        if (elem == null) {
            return null;
        }
        Classes classes = new Classes();
        classes.unmarshal(elem, false);
        return classes;
    }

    public TcfFile() {
        super();
        // getDefaultFileName, called from the superclass constructor, has already incremented the
        // counter, so the first new file is Untitled1.tcf (with "Untitled" taken from the resource
        // bundle) and its starting class is Class1.
        rootSpec.addChild(ClassDefinitionAction.createNewClassDefinition("Class" + numFileCount));
    }

    public TcfFile(final String fileName) {
        // No starting class is added here; the tree is built when readFile runs.
        super(fileName);
    }

    @Override
    public FileFrame createNewFileFrame() {
        return new TcfFileFrame(this);
    }

    public Classes getClasses() {
        return classes;
    }

    @Override
    public String getDefaultFileExtension() {
        return FILE_EXTENSION;
    }

    @Override
    public ArrayList<ExtensionFilter> getExtensionFilters() {
        ArrayList<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
        filters.add(new ExtensionFilter(FILE_DESCRIPTION, getFileExtensions()));
        return filters;
    }

    @Override
    public String getFileDescription() {
        return FILE_DESCRIPTION;
    }

    @Override
    public String[] getFileExtensions() {
        return new String[]{FILE_EXTENSION};
    }

    @Override
    public ImageIcon getFileIcon() {
        return FILE_ICON;
    }

    @Override
    protected void clearAll() {
        super.clearAll();
        // classes is rebuilt on both load and save, so it must be emptied together with the shared
        // tables.
        classes.clear();
    }

    @Override
    protected String getDefaultFileName() {
        // The counter is static and never reset, so untitled names keep rising across every
        // TcfFile created in the session.
        return TeraScribeResourceBundle.getInstance().getString("Untitled") + (++numFileCount) + FILE_EXTENSION;
    }

    @Override
    protected void readFromDocument(final Document document) throws Exception {
        Element root = document.getDocumentElement();
        readRootAttributes(root);

        // Child elements are dispatched by name, and unknown names and non-element nodes are
        // skipped. Section order in the file does not matter, because the tree is built only
        // afterwards.
        NodeList nodeList = document.getDocumentElement().getChildNodes();
        if (nodeList != null) {
            int len = nodeList.getLength();
            for (int i = 0; i < len; i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    String name = element.getNodeName();
                    if (name.equals(COMMENTSTAGNAME)) {
                        setComments(XmlUtil.getText(element));
                    } else if (name.equals("Classes")) {
                        classes.unmarshal(element, true);
                    } else if (name.equals("Actions")) {
                        actions.unmarshal(element);
                    } else if (name.equals("DataSources")) {
                        dataSources.unmarshal(element);
                    } else if (name.equals("Outputs")) {
                        outputs.unmarshal(element);
                    }
                }
            }
        }
    }

    @Override
    protected void setupActionTreeStructure() throws Exception {
        // Each class's node gets its children in a fixed order: on-create first, on-destroy
        // second, then user methods in stored order.
        for (int i = 0; i < classes.getTcfClassCount(); i++) {
            TcfClass cls = classes.getTcfClass(i);
            ClassDefinitionAction clsAction = new ClassDefinitionAction();
            clsAction.setClassName(cls.getName());
            clsAction.setSuperClassName(cls.getSuperClassName());
            rootSpec.addChild(clsAction);

            // method types: 0 = on create, 1 = on destroy, 2 = user method
            addMethodDefinitionAction(clsAction, cls.getOnCreateMethod(), 0);
            addMethodDefinitionAction(clsAction, cls.getOnDestroyMethod(), 1);
            for (int j = 0; j < cls.getMethodCount(); j++) {
                addMethodDefinitionAction(clsAction, cls.getMethod(j), 2);
            }
        }
    }

    @Override
    protected void setupFileStructure() throws Exception {
        // Only ClassDefinitionAction children of the root are saved, and within them only
        // MethodDefinitionAction children. The outer loop re-reads rootSpec.getChild(i) each time,
        // so reusing spec in the inner loop does not disturb it.
        for (int i = 0; i < rootSpec.getChildCount(); i++) {
            QuerySpecification spec = rootSpec.getChild(i);
            if (spec instanceof ClassDefinitionAction) {
                ClassDefinitionAction clsSpec = (ClassDefinitionAction) spec;
                TcfClass cls = new TcfClass();
                cls.setName(clsSpec.getClassName());
                cls.setSuperClassName(clsSpec.getSuperClassName());
                classes.addTcfClass(cls);

                for (int j = 0; j < clsSpec.getChildCount(); j++) {
                    spec = clsSpec.getChild(j);
                    if (spec instanceof MethodDefinitionAction) {
                        addTCFMethod(cls, (MethodDefinitionAction) spec);
                    }
                }
            }
        }
    }

    @Override
    protected void writeToDocument(final Document document) throws Exception {
        // Sections are written as Comments, Classes, Actions, DataSources, Outputs; marshal has
        // already filled classes and the tables through setupFileStructure.
        Element root = document.createElement(TAGNAME);
        document.appendChild(root);

        writeRootAttributes(root);
        XmlUtil.createTextElementChild(root, COMMENTSTAGNAME, comments);
        classes.marshal(XmlUtil.createElement(root, "Classes"));
        actions.marshal(XmlUtil.createElement(root, "Actions"));
        dataSources.marshal(XmlUtil.createElement(root, "DataSources"));
        outputs.marshal(XmlUtil.createElement(root, "Outputs"));
    }

    private void addMethodDefinitionAction(final ClassDefinitionAction parent, final TcfMethod method,
            final int methodType) throws Exception {

        MethodDefinitionAction mAction = new MethodDefinitionAction();
        mAction.setMethodName(method.getName());
        mAction.setUsingResultHtml(method.getUseResultHTML());
        mAction.setReturnVariableName(method.getReturnVariableName());
        mAction.setReturnVariableType(method.getReturnVariableType());
        mAction.setReturnVariableScope(method.getReturnVariableScope());
        mAction.setReturnStaticText(method.getReturnStaticText());
        mAction.setReturnValue(method.getReturnValue());
        mAction.setParameters(method.getParameters());
        mAction.setMethodType(methodType);

        // The method's actions are attached before the method node is added to its class.
        readActionRefs(mAction, method.getProgram().getActionRefList());
        parent.addChild(mAction);
    }

    private void addTCFMethod(final TcfClass cls, final MethodDefinitionAction methodAction)
            throws Exception {
        // The name and action refs are copied for every method type, but return settings and
        // parameters only for user methods, meaning any type other than 0 or 1. The lifecycle
        // methods fill the class's single on-create or on-destroy slot, so a second method of type
        // 0 replaces the first.
        TcfMethod method = new TcfMethod();
        method.setName(methodAction.getMethodName());

        createFileActionRefs(methodAction, method.getProgram().getActionRefList());

        if (methodAction.getMethodType() == 0) {
            cls.setOnCreateMethod(method);
        } else if (methodAction.getMethodType() == 1) {
            cls.setOnDestroyMethod(method);
        } else {
            method.setUseResultHTML(methodAction.isReturnResult());
            method.setReturnValue(methodAction.getReturnValue());
            method.setReturnVariableName(methodAction.getReturnVariableName());
            method.setReturnVariableType(methodAction.getReturnVariableType());
            method.setReturnVariableScope(methodAction.getReturnVariableScope());
            method.setReturnStaticText(methodAction.getReturnStaticText());
            method.setParameters(methodAction.getParameters());

            cls.addMethod(method);
        }
    }

    private final Classes classes = new Classes();

    private final static Logger logger = LoggerFactory.getLogger(TcfFile.class);

    public static final String TAGNAME = "TCF";
    public static final String FILE_EXTENSION = ".tcf";
    public static final String FILE_DESCRIPTION = TeraScribeResourceBundle.getInstance().getString("WitangoClassFiles");
    public static final ImageIcon FILE_ICON = Icons.getApplicationImageIcon("file_tcf.png");
    /**
     * Shared by all instances and raised only by getDefaultFileName.
     */
    private static int numFileCount = 0;
}
