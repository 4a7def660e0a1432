package com.ixrevex.terascribe.model.query_specification;

/////////////////////////////////////////////////////////////////////////////////////////////////////////
//  A Parameter can be a  Name of the Variable(value) or VariableScope if it is a variable
/////////////////////////////////////////////////////////////////////////////////////////////////////////
public class CallMethodParameterVariable implements Cloneable
{  //a scope and a variable name can describe the parameter variable uniquely
    private String scope;	//containter name
    private String name;		//item name

    public CallMethodParameterVariable() {
        scope = null;
        name = null;
    }

    public CallMethodParameterVariable(String scope, String name) {
        setScope(scope);
        setName(name);
    }
	
    /**
     * Clears in place, so any other holder of this same variable object sees it emptied too.
     */
    public void clear() { 
        scope = null;
        name = null; 
    }
	
    @Override
    public Object clone() throws CloneNotSupportedException { 
        CallMethodParameterVariable clone = (CallMethodParameterVariable)super.clone(); 
        clone.setName(getName());
        clone.setScope(getScope());
        return clone; 

    }
	
    public String getName() { return name; }
    public String getScope() { return scope; }
    public void setName(String itemName) { name = itemName; }
    public void setScope(String containerName) { scope = containerName; }
	
    /**
     * Yields the scope, then two spaces and the name; for example scope "app" and name "x" give
     * "app  x", and a name alone gives "  x".
     */
    @Override
    public String toString()
    { //Scope + Name
        String rst = "";
        if(scope != null) rst += scope;
        if(name != null) rst += "  " + name;
        return rst;
    }
	
	
}
