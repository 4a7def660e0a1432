/*
 * A query-specification action that calls a method of an object. The object name and identity are
 * inherited; this class adds the method identity, the instance variable's name and scope, an
 * optional result parameter and an ordered parameter list. setData fills it from a method node of
 * the objects tree whose parent is the object node. It rebuilds the result and syncs the
 * parameters with the method's item children. localMarshal and localUnmarshal write and read the
 * ObjectInstance, MethodResult and CallParameterList elements after the superclass data.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.objects.ObjectItem;
import com.ixrevex.terascribe.view.objects.ObjectMethod;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Call Method Action contains information of which Object and which Method to call,
 * it also has information of the object instance called and a result object which is a variable.
 * So it has 4 elements: Object, Method, ObjectInstanceName and MethodResultVariable,
 * And it also has a Parameter List which is a List for the parameters of the selected Object.Method
 */
public final class CallMethodAction extends AbstractObjectSpecification
{
    //Private Field Definitions
    private String methodId; //Method Identity
    /**
     * Null when the chosen method has no result item.
     */
    private CallMethodParameter result; //Taking Result Object as an Output Parameter
    /**
     * Created lazily, so it stays null until addParameter or setParameters; callers use
     * getParameterCount and getParameterAt to handle null.
     */
    private java.util.Vector<CallMethodParameter> parameters; //Parameter List
    private String objVarName; //ObjectVar name
    private String objVarScope; //ObjectVar Scope

    public final static String TAGNAME = "CallMethodAction";
    public final static String ACTION_SIG = "calm";

    public final static javax.swing.ImageIcon SPECIFICATIONICON = com.ixrevex.terascribe.Icons.getActionsImageIcon("object_call_method.png");

    //Field Definitions End
     
    //************************************************//
    //Constructor
    //************************************************//
    public CallMethodAction() {
        super(ACTION_SIG);
        setResultOptions(true, false, true);	
    }

    /**
     * When methodResult is false the instance variable name is added, otherwise the result
     * variable name is added; null names and names already in the list are skipped.
     */
    @Override
    public void addObjectInstanceToNameList(java.util.Vector<String> nameList, boolean methodResult) {
        if(!methodResult) {
            if((objVarName != null) && (!nameList.contains(objVarName)))
                nameList.add(objVarName);
        }
        else {
            if((result == null) || (result.getParameterVariable() == null)) return;
            String resultVarName = result.getParameterVariable().getName();
            if((resultVarName != null) && (!nameList.contains(resultVarName)))
                nameList.add(resultVarName);
        }
    }

    /**
     * Names are kept unique: a parameter whose name equals an existing one is ignored, so its name
     * must not be null. An index outside the list appends; for example, with two parameters and
     * insertLocaton 5 it lands at index 2.
     */
    public void addParameter(CallMethodParameter parameter, int insertLocaton) {
        if(parameters == null) parameters = new java.util.Vector<>();
        for(CallMethodParameter existing : parameters) {
            if(parameter.getParameterName().equals(existing.getParameterName())) return;
        }
        if ((insertLocaton > -1) && (insertLocaton < parameters.size()))
            parameters.insertElementAt(parameter, insertLocaton);
        else
            parameters.add(parameter);
    }

    /**
     * Both variable names are added even when null. Each parameter adds its name and its object's
     * toString, so each parameter object must be non-null.
     */
    @Override
    public void addSearchUnit(ArrayList<String> list) {
        list.add(getObjVarName());			
        list.add(getResultVarName());			
        if (getParameters() != null) {
            for (CallMethodParameter par : getParameters()) {
                list.add(par.getParameterName());
                list.add(par.getParameterObject().toString());			
            }
        }
    }

    /**
     * A parameter is added to the set each time a child fails to match, but it is taken out again
     * and the search stops when a child matches. For parameters a and b and children [a], only b
     * stays in the set and is removed. Every child examined is cast to ObjectItem. An empty
     * children array removes nothing.
     */
    public void clearParameters(ObjectsTreeNode[] methodChildren) {
        HashSet<CallMethodParameter> set = new HashSet<>();
        if(parameters != null) {
            for (CallMethodParameter parameter : parameters) {
                for (ObjectsTreeNode element : methodChildren) {
                    if (((ObjectItem) element).getName().equals(parameter.getParameterName())) {
                        set.remove(parameter);
                        break;
                    } else {
                        set.add(parameter);
                    }
                }
            }
        }

        for (CallMethodParameter par : set) {
            parameters.remove(par);
        }
    }

    /**
     * The result and each parameter are cloned so the copy shares none of them; appending with -1
     * keeps the original order.
     */
    @Override
    public CallMethodAction clone() throws CloneNotSupportedException {
        CallMethodAction clone = (CallMethodAction) super.clone();
        if (getResultParameter() != null)
            clone.setResultParameter((CallMethodParameter) getResultParameter().clone());
        if (getParameters() != null) {
            clone.setParameters(new java.util.Vector<CallMethodParameter>());
            for (int i = 0; i < getParameterCount(); i++)
                clone.addParameter((CallMethodParameter) getParameterAt(i).clone(), -1);
        }
        return clone;
    }

    @Override
    public String getDetail() {
        // With object "Cust", method "save", scope "Local" and variable "c" this gives
        // "Cust.save:Local$c"; without an object name it is empty.
        String detailText = "";
        if(getObjectName() != null) {
            detailText += getObjectName();
            if(getMethodId() != null) {
                detailText += "." + getMethodId();
            }
            if(getObjVarScope() != null) {
                detailText += ":" + getObjVarScope() + "$";
            }
            if(getObjVarName() != null) {
                detailText += getObjVarName();
            }
        }
        return detailText;
    }

    public String getMethodId() { return methodId; }

    public String getObjVarName() { return objVarName; }
    public String getObjVarScope() { return objVarScope; }

    public CallMethodParameter getParameterAt(int index) {
        // An index out of range returns null instead of throwing.
        if((index >= 0) && (index < getParameterCount())) {
            return parameters.get(index);
        }
        else {
            return null;
        }
    }

    public int getParameterCount() {
        if(parameters == null)
            return 0;
        else
            return parameters.size();
    }

    public java.util.Vector<CallMethodParameter> getParameters() { return parameters; }

    public CallMethodParameter getResultParameter() { return result; }

    public String getResultVarName() {
        // Null when there is no result or the result has no variable; getResultVarScope follows
        // the same rule.
        if(result == null) return null;
        CallMethodParameterVariable var = result.getParameterVariable();
        if(var == null) return null;
        return var.getName();
    }

    public String getResultVarScope() {
        if(result == null) return null;
        CallMethodParameterVariable var = result.getParameterVariable();
        if(var == null) return null;
        return var.getScope();
    }

    public boolean isSameObject(ObjectMethod method, ObjectObject object) {
        if ((method == null) || (object == null))
            return false;

        // An action whose object name, object identity or method identity is still null is never
        // treated as the same object.
        if (getObjectName() == null || getObjectIdentity() == null || getMethodId() == null)
            return false;

        boolean sameObject = StringUtil.Equals(getObjectName(), object.getName())
                && StringUtil.Equals(getObjectIdentity(), object.getIdentity())
                && StringUtil.Equals(getMethodId(), method.getIdentity());

        return sameObject;
    }

    /**
     * Take a Method tree node, add or edit attributes to this Call Method Action
     */
    @Override
    public void setData(ObjectsTreeNode node) {
        // Only method nodes are taken; the parent node is cast to ObjectObject.
        if(node.getNodeType() != ObjectsTreeNode.Type_Method) return;

        ObjectMethod method = (ObjectMethod)node;
        ObjectObject object = (ObjectObject)node.getParent();

        // When the node names the object and method already set, nothing changes, so the user's
        // parameter settings stay as they are.
        if (!isSameObject(method, object)) {
            // Only on first assignment is the ID set to "Call_" plus the method name; if another
            // action under the root already uses it, the root checks action names for this action.
            if (getMethodId() == null) {
                setID("Call_" + method.getName());
                QuerySpecification rootSpecification = getRoot();
                if (rootSpecification != null
                        && actionNameExisted("Call_" + method.getName(), rootSpecification))
                    getRoot().checkActionNameForNewChildren(new QuerySpecification[] { this });
            }
            setObjectName(object.getName());//reset object name
            setObjectIdentity(object.getIdentity());
            setObjectLoaded(true);
            setMethodId(method.getIdentity());
            // The result is rebuilt from the method, so a result variable set earlier is dropped.
            if(method.getResultItem() != null)
                result = new CallMethodParameter(method.getResultItem(), true);
            else
                result = null;
            ObjectsTreeNode[] children = method.getChildren().toArray(new ObjectsTreeNode[method.getChildCount()]);
            //remove the nonexisting items
            clearParameters(children);
            //add new items
            for(int i = 0; i < children.length; i++) {
                if(children[i].getNodeType() == ObjectsTreeNode.Type_Item) {
                    ObjectItem item = (ObjectItem)children[i];
                    this.addParameter(new CallMethodParameter(item), i);				
                }
            }
        }
    }
	
    public void setMethodId(String id) { methodId = id; }
    public void setObjVarName(String varName) { objVarName = varName; }
    public void setObjVarScope(String varScope) { objVarScope = varScope; }

    public void setParameters(java.util.Vector<CallMethodParameter> parameters) { this.parameters = parameters; }

    public void setResultParameter(CallMethodParameter result) { this.result = result; }


    /**
     * With no result these setters do nothing; a result without a variable is given a new one,
     * which keeps the name or scope.
     */
    public void setResultVarName(String name) {
        if(result == null) return;
        CallMethodParameterVariable var = result.getParameterVariable();
        if(var == null) {
            var = new CallMethodParameterVariable();
            result.setParameterVariable(var);
        }
        var.setName(name);
    }

    public void setResultVarScope(String scope) {
        if(result == null) return;
        CallMethodParameterVariable var = result.getParameterVariable();
        if(var == null) {
            var = new CallMethodParameterVariable();
            result.setParameterVariable(var);
        }
        var.setScope(scope);
    }
    // *******************************************************************************************
    // Implementations of & Overwrites Methods
    // *******************************************************************************************
    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new CallMethodAction();
    }

    @Override
    protected com.ixrevex.terascribe.view.action.ActionWindow createActionWindow() {
        return new com.ixrevex.terascribe.view.action.CallMethodActionWindow("CallMethod", this);
    }

    @Override
    protected void localMarshal(Element elem) {
        super.localMarshal(elem);
        // A null instance name or scope is written as an empty string.
        elem.setAttribute("MethodID", getMethodId());
        Element instElem = XmlUtil.createElement(elem, "ObjectInstance");
        if(instElem != null) {
            XmlUtil.createTextOrCDataElementChild(instElem, "Name", objVarName == null ? "" : objVarName);
            XmlUtil.createTextOrCDataElementChild(instElem, "Scope", objVarScope == null ? "" : objVarScope);
        }
			
        // The MethodResult element is always created but is filled only when a result exists.
        Element rstElem = XmlUtil.createElement(elem, "MethodResult");
        CallMethodParameter rst = getResultParameter();
        if (rst != null)
            rst.MarshalMethodResult(rstElem);
			
        Element parsElem = XmlUtil.createElement(elem, "CallParameterList");
        if(parsElem != null) {
            // Null parameters are skipped, and the rest are written in list order as
            // CallParameterItem elements.
            for(int i = 0; i < getParameterCount(); i++) {
                CallMethodParameter par = getParameterAt(i);
                if(par == null) continue;
                Element parElem = XmlUtil.createElement(parsElem, "CallParameterItem");
                par.MarshalMethodParameter(parElem);					
            }
        }
    }

    @Override
    protected void localUnmarshal(Element elem) {
        super.localUnmarshal(elem);
        setMethodId(elem.getAttribute("MethodID"));

        Element instElem = XmlUtil.findElementChildWithName("ObjectInstance", elem);
        if(instElem != null) {
            Element e = XmlUtil.findElementChildWithName("Name", instElem);
            // A missing Name or Scope element leaves the current value.
            if(e != null) setObjVarName(XmlUtil.getText(e));
            e = XmlUtil.findElementChildWithName("Scope", instElem);
            if(e != null) setObjVarScope(XmlUtil.getText(e));
        }

        Element rstElem = XmlUtil.findElementChildWithName("MethodResult", elem);
        // The result is always replaced by what UnMarshalMethodResult returns, even when the
        // MethodResult element is missing.
        CallMethodParameter rst = CallMethodParameter.UnMarshalMethodResult(rstElem);
        setResultParameter(rst);
        Element parsElem = XmlUtil.findElementChildWithName("CallParameterList", elem);
        if(parsElem != null) {
            NodeList children = parsElem.getChildNodes();
            Node n;
            for(int i = 0; i < children.getLength(); i++) {
                n = children.item(i);
                if(n.getNodeType() != Node.ELEMENT_NODE) continue;
                // Item names match without regard to case. Items that fail to parse are skipped,
                // and the rest are appended through addParameter, so duplicate names after the
                // first are dropped.
                if(!n.getNodeName().equalsIgnoreCase("callParameterItem")) continue;
                CallMethodParameter par = CallMethodParameter.UnMarshalMethodParameter((Element)n);	
                if(par == null) continue;
                this.addParameter(par, -1);
            }
        }	
    }
}
