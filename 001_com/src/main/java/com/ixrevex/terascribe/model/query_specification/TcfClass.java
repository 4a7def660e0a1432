/*
 * Holds one class definition: its name, an optional superclass, create and destroy methods, and
 * lists of methods and variables. It converts this data to and from XML child elements of a given
 * element. unmarshal walks the direct element children and matches tag names ignoring case, then
 * fills the fields through the same setters and add methods a caller would use. marshal writes the
 * fields back in a fixed order: Name, Extends when present, On_Create, On_Destroy, Methods,
 * Variables. The includeImplementation flag is passed on to each TcfMethod, which decides whether
 * method bodies are written or read.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TcfClass {

    /**
     * Null until the first addVariable; getVariableCount and getVariable treat null as an empty
     * list.
     */
    private ArrayList<TcfVariable> variables = null;

    private TcfMethod onCreateMethod;

    private TcfMethod onDestroyMethod;

    /**
     * Null until the first addMethod; getMethodCount and getMethod treat null as an empty list.
     */
    private ArrayList<TcfMethod> methods = null;

    private String name;

    /**
     * Absent means marshal writes no Extends element; setSuperClassName only takes a non-null
     * Optional, and a present value must not be blank.
     */
    private Optional<String> superClassName = Optional.absent();

    public static final String TAGNAME = "ClassDef";

    private static final String EXTENDS_TAGNAME = "Extends";
    private static final String CLASSNAME_TAGNAME = "Name";
    private static final String METHODS_TAGNAME = "Methods";
    private static final String VARIABLES_TAGNAME = "Variables";

    public void addMethod(final TcfMethod method) {
        if (methods == null) {
            methods = new ArrayList<>();
        }
        methods.add(method);
    }

    public void addVariable(final TcfVariable variable) {
        if (variables == null) {
            variables = new ArrayList<>();
        }
        variables.add(variable);
    }

    /**
     * Any index out of range, including a negative one, returns null instead of throwing; with two
     * methods, index 2 gives null.
     */
    public TcfMethod getMethod(final int index) {
        if (methods == null || index < 0 || index >= getMethodCount()) {
            return null;
        }
        return methods.get(index);

    }

    /**
     * Linear search that ignores case, so "Run" finds "run"; the first match in insertion order
     * wins, and a later method with the same name is never returned.
     */
    public TcfMethod getMethod(final String methodName) {
        if (getMethodCount() == 0) {
            return null;
        }
        for (int i = 0; i < getMethodCount(); i++) {
            final TcfMethod method = getMethod(i);
            if (method.getName().equalsIgnoreCase(methodName)) {
                return method;
            }
        }
        return null;
    }

    public int getMethodCount() {
        return methods == null ? 0 : methods.size();
    }

    public String getName() {
        return name;
    }

    public TcfMethod getOnCreateMethod() {
        return onCreateMethod;
    }

    public TcfMethod getOnDestroyMethod() {
        return onDestroyMethod;
    }

    public Optional<String> getSuperClassName() {
        return superClassName;
    }

    public TcfVariable getVariable(final int index) {
        if (variables == null || index < 0 || index >= getVariableCount()) {
            return null;
        }
        return variables.get(index);
    }

    /**
     * Same search as getMethod(String): ignores case, and the earliest variable with a matching
     * name wins.
     */
    public TcfVariable getVariable(final String variableName) {
        if (getVariableCount() == 0) {
            return null;
        }
        for (int i = 0; i < getVariableCount(); i++) {
            final TcfVariable variable = getVariable(i);
            if (variable.getName().equalsIgnoreCase(variableName)) {
                return variable;
            }
        }
        return null;
    }

    public int getVariableCount() {
        return variables == null ? 0 : variables.size();
    }

    /**
     * Writes children straight into parent, not into a wrapping element, so the caller supplies
     * the ClassDef element; a null parent writes nothing.
     */
    public void marshal(final Element parent, final boolean includeImplementation) {
        if (parent == null) {
            return;
        }
        XmlUtil.createTextOrCDataElementChild(parent, CLASSNAME_TAGNAME, getName());

        // Extends is written only when present, so after a round trip the superclass stays absent.
        if (getSuperClassName().isPresent()) {
            XmlUtil.createTextOrCDataElementChild(parent, EXTENDS_TAGNAME, getSuperClassName().get());
        }

        // On_Create and On_Destroy elements are always created, but stay empty when
        // includeImplementation is false because marshalImplmentationOnly then writes nothing.
        TcfMethod method = getOnCreateMethod();
        method.marshalImplmentationOnly(XmlUtil.createElement(parent, "On_Create"), includeImplementation);

        method = getOnDestroyMethod();
        method.marshalImplmentationOnly(XmlUtil.createElement(parent, "On_Destroy"), includeImplementation);

        // Methods and Variables containers are written even when their lists are empty.
        final Element methodsElement = XmlUtil.createElement(parent, METHODS_TAGNAME);
        for (int i = 0; i < getMethodCount(); i++) {
            method = getMethod(i);
            method.marshal(XmlUtil.createElement(methodsElement, TcfMethod.TAGNAME), includeImplementation);
        }

        final Element variablesElement = XmlUtil.createElement(parent, VARIABLES_TAGNAME);
        for (int i = 0; i < getVariableCount(); i++) {
            getVariable(i).marshal(XmlUtil.createElement(variablesElement, TcfVariable.TAGNAME));
        }
    }

    /**
     * The index goes straight to the list, so an out-of-range index throws
     * IndexOutOfBoundsException instead of returning null as getMethod does.
     */
    public TcfMethod removeMethod(final int index) {
        return methods.remove(index);
    }

    /**
     * Returns the position the method held before removal, or -1 if it was not found; indexOf and
     * remove both use equals, so the first equal entry is the one removed.
     */
    public int removeMethod(final TcfMethod obj) {
        final int index = methods.indexOf(obj);
        if (index != -1) {
            methods.remove(obj);
        }
        return index;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOnCreateMethod(final TcfMethod method) {
        onCreateMethod = method;
    }

    public void setOnDestroyMethod(final TcfMethod method) {
        onDestroyMethod = method;
    }

    /**
     * checkNotNull throws NullPointerException for a null Optional; checkState throws
     * IllegalStateException for a present value that is blank, such as "  ".
     */
    public void setSuperClassName(final Optional<String> superClassName) {
        this.superClassName = Preconditions.checkNotNull(superClassName);
        if (superClassName.isPresent()) {
            Preconditions.checkState(!StringUtils.isBlank(superClassName.get()));
        }
    }

    /**
     * Reads only the direct children of elem and ignores unknown tags. Repeated Methods or
     * Variables elements append to the lists, not replace them. A null elem leaves the object
     * unchanged.
     */
    public void unmarshal(final Element elem, final boolean includeImplementation) {
        if (elem == null) {
            return;
        }

        final NodeList nodeList = elem.getChildNodes();
        if (nodeList != null) {
            final int len = nodeList.getLength();
            for (int i = 0; i < len; i++) {
                final Node node = nodeList.item(i);
                if (node instanceof Element) {
                    final Element element = (Element) node;
                    final String nodeName = element.getNodeName();

                    if (nodeName.equalsIgnoreCase(CLASSNAME_TAGNAME)) {
                        setName(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(EXTENDS_TAGNAME)) {
                        // Blank Extends text is skipped, not passed to setSuperClassName, whose
                        // state check would reject it.
                        final String text = XmlUtil.getText(element);
                        if (!StringUtils.isBlank(text)) {
                            setSuperClassName(Optional.of(text));
                        }

                    } else if (nodeName.equalsIgnoreCase("On_Create")) {
                        // The XML keeps only the body of the create and destroy methods, so their
                        // names are set here; with includeImplementation false only the name is
                        // set.
                        final TcfMethod createMethod = new TcfMethod();
                        createMethod.setName(TcfMethod.DEFAULT_CONTSTRUCTOR_NAME);
                        createMethod.unmarshalImplementationOnly(element, includeImplementation);
                        setOnCreateMethod(createMethod);
                    } else if (nodeName.equalsIgnoreCase("On_Destroy")) {
                        final TcfMethod destroyMethod = new TcfMethod();
                        destroyMethod.setName(TcfMethod.DEFAULT_DESTRUCTOR_NAME);
                        destroyMethod.unmarshalImplementationOnly(element, includeImplementation);
                        setOnDestroyMethod(destroyMethod);
                    } else if (nodeName.equalsIgnoreCase(METHODS_TAGNAME)) {
                        final NodeList childNodes = element.getChildNodes();
                        if (childNodes != null) {
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                final Node childNode = childNodes.item(j);

                                if (childNode instanceof Element) {
                                    final Element methodElement = (Element) childNode;
                                    // Only MethodDef children become methods; other elements
                                    // inside Methods are skipped.
                                    if (methodElement.getNodeName().equalsIgnoreCase(TcfMethod.TAGNAME)) {
                                        final TcfMethod method = new TcfMethod();
                                        method.unmarshal(methodElement, includeImplementation);
                                        addMethod(method);
                                    }
                                }
                            }
                        }
                    } else if (nodeName.equalsIgnoreCase(VARIABLES_TAGNAME)) {
                        final NodeList childNodes = element.getChildNodes();
                        if (childNodes != null) {
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                final Node childNode = childNodes.item(j);
                                // Unlike Methods, every element child of Variables is read as a
                                // variable, whatever its tag name.
                                if (childNode instanceof Element) {
                                    final Element variableElement = (Element) childNode;
                                    final TcfVariable variable = new TcfVariable();
                                    variable.unmarshal(variableElement);
                                    addVariable(variable);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
