package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants.ConjunctionOperator;
import com.ixrevex.terascribe.Constants.IfOperator;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * An expression is comprised of the following information:
 * <ul>
 * <li>expLeft</li>
 * <li>operator</li>
 * <li>expRight</li>
 * </ul>
 * If an expression has more than one "clause", a conjunction will be
 * between clauses.
 */
public class ExpressionInfo implements Cloneable {
    @Override
    public Object clone() {
        // The copy is shallow; the operand strings and the operators are shared with the original.
        // Any failure returns null instead of throwing.
        try {
            ExpressionInfo clone = (ExpressionInfo)super.clone();
            return clone ;
        } catch (Exception e) {
            return null ;
        }
    }

	/**
	 * Returns the conjunction for a multi-clause expression.
	 */
	public ConjunctionOperator getConjunction() {
		return conjunction;
	}

	/**
	 * Returns the left operand of the expression.
	 */
	public String getExpLeft() {
		return expLeft;
	}

	/**
	 * Returns the right operand of the expression.
	 */
	public String getExpRight() {
		return expRight;
	}

	/**
	 * Returns the operator of the expression.
	 */
	public IfOperator getOperator() {
		return operator;
	}

    public String getStringSingleQuoted(final String inStr) {
        // Null or empty input becomes a pair of quotes. Text that already starts and ends with a
        // quote is returned as is.
        if (inStr == null || inStr.length() == 0) {
            return "''" ;
        }
        
        // A single "'" is one character that both starts and ends with a quote, so it is returned
        // unchanged.
        if (inStr.charAt(0) == '\'' && inStr.charAt(inStr.length()-1) == '\'') {
            return inStr ;
        }
        
        return '\'' + inStr + '\'' ;
    }
        
	/**
	 * Determines if the operation of the expression is a
	 * 'left-only' operation -- an operation that does not take
	 * a right operand.
	 */
	public boolean isLeftOnlyOperator() {
		// The operator must not be null; unmarshal can set it to whatever valueOfStringRep returns
		// for missing text.
		return this.operator.isLeftOnlyOperator();
	}

	/**
	 * Marshals the specification data in this
	 * <code>ExpressionInfo</code> and adds the XML into the current
	 * document.  The XML data is stored as a tag whose name has been
	 * previously set in {@link #TAGNAME}.
	 * <p>
     * The Conjunction and Operator elements are stored as strings,
     * either as attributes or as child elements.
	 */
	public void marshal(final Element xmlElement, boolean asAttribute) {
        Element root = xmlElement;
        // A new child is added on every call, so marshalling twice into the same parent leaves two
        // ExpressionInfo elements.
        Element ee = XmlUtil.createElement(root, TAGNAME);

		XmlUtil.createTextOrCDataElementChild(ee, EXPLEFTTAGNAME, this.expLeft);
		XmlUtil.createTextOrCDataElementChild(ee, EXPRIGHTTAGNAME, this.expRight);
		// The None conjunction is never written. When read back, the missing text goes to
		// valueOfStringRep.
		if (this.conjunction != ConjunctionOperator.None) {
            if (asAttribute) {
                XmlUtil.setAttributeValue(ee, CONJUNCTIONTAGNAME, this.conjunction.getStringRep());
            } else {
                XmlUtil.createTextOrCDataElementChild(ee, CONJUNCTIONTAGNAME, this.conjunction.getStringRep());
            }
        }
        // The operator is always written. Unmarshal must use the same asAttribute value, or the
        // operator and conjunction are not found.
        if (asAttribute) {
            XmlUtil.setAttributeValue(ee, OPERATORTAGNAME, this.operator.getStringRep());
        } else {
            XmlUtil.createTextOrCDataElementChild(ee, OPERATORTAGNAME, this.operator.getStringRep());
        }
	}

	/**
	 * Sets the conjunction for multiple-clause expression.
	 * The conjunction is an operator that is placed between
	 * clauses to create a multi-clause expression.
	 */
	public void setConjunction(final ConjunctionOperator opt) {
		this.conjunction = opt;
	}

    public void setExpLeft(final String text) {
        this.expLeft = text;
    }

    public void setExpRight(final String text) {
        this.expRight = text;
    }

	public void setOperator(final IfOperator opt) {
		this.operator = opt;
        // Left-only operators take no right operand, so the right side is cleared to an empty
        // string.
        if (this.isLeftOnlyOperator()) {
            setExpRight("");
        }
	}

	/**
	 * Returns a string representation of the expression.  Operands
     * are enclosed in single quotes unless they already are.
	 */
	public String toString(final boolean putConjunction) {
        StringBuilder rst = new StringBuilder();

        if (putConjunction && this.conjunction != ConjunctionOperator.None) {
            rst.append(this.conjunction);
            rst.append(' ');
        }
        rst.append('(');
        // Left-only form: "(" + operator text + "('a'))". Binary form: "('a'" + operator + "'b')",
        // with the conjunction first when asked for.
        if (this.isLeftOnlyOperator()) {
            rst.append(this.operator.getExpressionString());
            rst.append('(');
            rst.append(getStringSingleQuoted(this.expLeft));
            rst.append(')');
        } else {
            rst.append(getStringSingleQuoted(this.expLeft));
            rst.append(this.operator.getExpressionString());
            rst.append(getStringSingleQuoted(this.expRight));
        }
        rst.append(")");

		return rst.toString();
	}

	public void unmarshal(final Element xmlElement, boolean asAttribute) {
        Element root = xmlElement;
        // A null element leaves every field unchanged.
        if (root == null) {
            return ;
        }
        
        Element e;

        e = XmlUtil.findElementChildWithName(EXPLEFTTAGNAME, root);
        // A missing operand element keeps the current value, which defaults to an empty string.
        if (e != null) {
            this.expLeft = XmlUtil.getText(e);
        }
        
        e = XmlUtil.findElementChildWithName(EXPRIGHTTAGNAME, root);
        if (e != null) {
            this.expRight = XmlUtil.getText(e);
        }
        
        String conjunctionText = null;
        String operatorText = null;
        
        // The conjunction and operator are always reassigned, even when their text is missing.
        if (asAttribute) {
            conjunctionText = XmlUtil.getAttributeValue(root, CONJUNCTIONTAGNAME);
            operatorText = XmlUtil.getAttributeValue(root, OPERATORTAGNAME);
        } else {
            conjunctionText = XmlUtil.getText(XmlUtil.findElementChildWithName(CONJUNCTIONTAGNAME, root));
            operatorText = XmlUtil.getText(XmlUtil.findElementChildWithName(OPERATORTAGNAME, root));
        }

        this.conjunction = ConjunctionOperator.valueOfStringRep(conjunctionText);
        this.operator = IfOperator.valueOfStringRep(operatorText);
	}

	protected String expLeft = "";

	protected String expRight = "";

	protected ConjunctionOperator conjunction = ConjunctionOperator.And;

	protected IfOperator operator = IfOperator.Equal;

	public static String TAGNAME = "ExpressionInfo";

	protected static final String EXPLEFTTAGNAME = "ExpLeft";

	protected static final String EXPRIGHTTAGNAME = "ExpRight";

	protected static final String CONJUNCTIONTAGNAME = "Conjunction";

	protected static final String OPERATORTAGNAME = "Operator";

    public String joinType; 
}
