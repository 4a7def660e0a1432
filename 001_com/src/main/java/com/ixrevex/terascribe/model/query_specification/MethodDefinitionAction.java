/*
 * Models a method definition node with a method name that also serves as the node's ID, a
 * method-type code, an optional parameter list, and a choice of what the method returns. The
 * return choice is a ReturnValues value, set either directly or through one-word setters and
 * checked through matching isReturn methods. setUsingResultHtml maps true to RESULT and false to
 * VARIABLE. Editing and opening the action window are allowed only for METHOD_NORMAL, which is the
 * default type. The node holds children, is treated as an actions-table root, and takes its
 * attributes icon from the tree root unless it is the root itself.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.MethodDefinitionActionWindow;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ImageIcon;

public final class MethodDefinitionAction extends QuerySpecification
{
    private int methodType;
    /**
     * Starts as null; addParameter throws a NullPointerException until setParameters has supplied
     * a list.
     */
    private ArrayList<TcfVariable> parameters;

    private String returnVariableName;
    private String returnVariableType;
    private String returnVariableScope;
    private String returnStaticText;
    private ReturnValues returnValue;

    private String methodName;

    public enum ReturnValues
    {
        NULL, RESULT, STATIC, VARIABLE, THIS;
    }

    public static final String ACTION_SIG = "mthd";

    public static final ImageIcon SPECIFICATIONICON = Icons.getObjectViewImageIcon("message.png");

    public static final int METHOD_CONSTRUCTOR = 0;
    public static final int METHOD_DESTRUCTOR = 1;
    public static final int METHOD_NORMAL = 2;
    public static final int METHOD_INHERITED = 3;

    public MethodDefinitionAction()
    {
        super(ACTION_SIG);

        this.methodType = METHOD_NORMAL;
        this.parameters = null;

        // Defaults: the method returns its result, and the return variable, if chosen, is named
        // returnValue with type Any in Method scope.
        returnVariableName = "returnValue";
        returnVariableType = "Any";
        returnVariableScope = "Method";
        returnStaticText = "";
        returnValue = ReturnValues.RESULT;
    }

    public void addParameter(TcfVariable parameter)
    {
        parameters.add(parameter);
    }

    @Override
    public boolean canEdit()
    {
        return (this.getMethodType() == METHOD_NORMAL);
    }

    @Override
    public boolean canOpenActionWindow()
    {
        return (this.getMethodType() == METHOD_NORMAL);
    }

    @Override
    public MethodDefinitionAction clone() throws CloneNotSupportedException
    {
        // When parameters exist, the copy gets a new list of cloned variables; a null list stays
        // null in the copy.
        MethodDefinitionAction action = (MethodDefinitionAction) super.clone();

        if (parameters != null)
        {
            action.setParameters(new ArrayList<TcfVariable>());

            ListIterator<TcfVariable> iter = parameters.listIterator();

            while (iter.hasNext())
            {
                action.addParameter((TcfVariable) iter.next().clone());
            }
        }

        return action;
    }

    @Override
    public ImageIcon getAttributesIcon()
    {
        QuerySpecification root = getRoot();

        // The root's icon is used unless this node is itself the root, in which case no icon is
        // shown.
        return root != this ? root.getAttributesIcon() : null;
    }

    @Override
    public String getDisplayTitle()
    {
        // With a parent whose ID is "Cart" and method name "total", the title is "Cart.total.:
        // Method Definition". The parent must be non-null.
        return getParent().getID() + "." + getID() + "." + ": Method Definition";
    }

    @Override
    public String getID()
    {
        // The ID and the method name are one value; setID writes through to setMethodName.
        return getMethodName();
    }

    public String getMethodName()
    {
        return methodName;
    }

    public int getMethodType()
    {
        return methodType;
    }

    public ArrayList<TcfVariable> getParameters()
    {
        return parameters;
    }

    public String getReturnStaticText()
    {
        return returnStaticText;
    }

    public String getReturnValue()
    {
        // Returns the constant's name, for example "RESULT", since ReturnValues does not override
        // toString.
        return returnValue.toString();
    }

    public String getReturnVariableName()
    {
        return returnVariableName;
    }

    public String getReturnVariableScope()
    {
        return returnVariableScope;
    }

    public String getReturnVariableType()
    {
        return returnVariableType;
    }

    @Override
    public ImageIcon getSpecificationIcon()
    {
        return SPECIFICATIONICON;
    }

    @Override
    public boolean havingChild()
    {
        return true;
    }

    @Override
    public boolean isActionsTableRoot()
    {
        return true;
    }

    public boolean isReturnNull()
    {
        return returnValue == ReturnValues.NULL;
    }

    public boolean isReturnResult()
    {
        return returnValue == ReturnValues.RESULT;
    }

    public boolean isReturnStatic()
    {
        return returnValue == ReturnValues.STATIC;
    }

    public boolean isReturnThis()
    {
        return returnValue == ReturnValues.THIS;
    }

    public boolean isReturnVariable()
    {
        return returnValue == ReturnValues.VARIABLE;
    }

    @Override
    public void setID(String newId)
    {
        this.setMethodName(newId);
    }

    public void setMethodName(String setter)
    {
        this.methodName = setter;
    }

    /**
     * The value is stored without a range check; only METHOD_NORMAL enables editing in canEdit and
     * canOpenActionWindow.
     */
    public void setMethodType(int setter)
    {
        this.methodType = setter;
    }

    public void setParameters(ArrayList<TcfVariable> arraylist)
    {
        this.parameters = arraylist;
    }

    public void setReturnNull()
    {
        returnValue = ReturnValues.NULL;
    }

    public void setReturnResult()
    {
        returnValue = ReturnValues.RESULT;
    }

    public void setReturnStatic()
    {
        returnValue = ReturnValues.STATIC;
    }

    public void setReturnStaticText(String value)
    {
        returnStaticText = value;
    }

    public void setReturnThis()
    {
        returnValue = ReturnValues.THIS;
    }

    public void setReturnValue(ReturnValues value)
    {
        returnValue = value;
    }

    public void setReturnVariable()
    {
        returnValue = ReturnValues.VARIABLE;
    }

    public void setReturnVariableName(String name)
    {
        returnVariableName = name;
    }

    public void setReturnVariableScope(String scope)
    {
        returnVariableScope = scope;
    }

    public void setReturnVariableType(String type)
    {
        returnVariableType = type;
    }

    public void setUsingResultHtml(boolean useResultHTML)
    {
        // true selects RESULT and false selects VARIABLE; NULL, STATIC and THIS cannot be reached
        // through this method.
        if (useResultHTML)
        {
            setReturnResult();
        } else
        {
            setReturnVariable();
        }
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification()
    {
        return new MethodDefinitionAction();
    }

    @Override
    protected ActionWindow createActionWindow()
    {
        return new MethodDefinitionActionWindow("MethodDefinition", this);
    }
}
