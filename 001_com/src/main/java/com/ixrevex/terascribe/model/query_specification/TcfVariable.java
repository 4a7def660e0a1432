package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A method parameter or class variable with its type and direction.
 */
public class TcfVariable implements Cloneable {

    /**
     * Pre-defined variable types for TerateScript
     */
    public static final String[] VariableTypes = { "Any", "Text", "Array", "Object" ,"Document","Email","List","Map","Uuid", "TreeNode"};

    /** checking for valid scopes of the variables. **/
    public static final List<String> TCFScopes = Arrays.asList("Method", "Instance");

    /**
     * Any variable type
     */
    public static final int Any_Variable = 0;

    /**
     * Scalar variable type
     */
    public static final int Scalar_Variable = 1;

    /**
     * Array variable type
     */
    public static final int Array_Variable = 2;

    /**
     * Object variable type
     */
    public static final int Object_Variable = 3;

    /**
     * Values double as indexes into the type name array, so Document is the fifth entry there.
     */
    public static final int Document_Variable = 4;

    public static final int Email_Variable = 5;

    public static final int List_Variable = 6;

    public static final int Map_Variable = 7;

    /**
     * The variable, by default, is of type scalar.
     */
    private int type = Scalar_Variable;

    /**
     * The variable name.
     */
    private String name;

    /**
     * The variable direction.
     */
    private int direction = 0;

    /**
     * Developer comment line.
     */
    private String comments;

    /**
     *
     * Pre-defined parameter/variable directions
     */
    public static final int In_Direction = 0;
    /**
     * These values index the direction names array, so both must keep the same order.
     */
    public static final int Out_Direction = 1;
    public static final int Inout_Direction = 2;

    public static final String[] VariableDirections = { "In", "Out", "InOut" };

    public static final String TAGNAME = "MethodParameterItem";
    private static final String VARIABLENAME_TAGNAME = "Name";
    private static final String COMMENTS_TAGNAME = "Comments";
    private static final String DATATYPE_ATTRNAME = "DataType";
    private static final String DIRECTION_ATTRNAME = "Direction";

    public static final ImageIcon IN_ICON = Icons.getObjectViewImageIcon("inParameter.png");
    public static final ImageIcon OUT_ICON = Icons.getObjectViewImageIcon("outParameter.png");
    public static final ImageIcon INOUT_ICON = Icons.getObjectViewImageIcon("inoutParameter.png");

    /**
     * Null is returned only if the parser yields a value outside the three known directions.
     */
    public static ImageIcon getDirectionImage(final String directionString) {
        final int theDirection = parseDirectionString(directionString);
        if(theDirection == In_Direction) {
        	return IN_ICON;
        } else if(theDirection == Out_Direction) {
            return OUT_ICON;
        } else if(theDirection == Inout_Direction) {
            return INOUT_ICON;
        }
        return null;

    }

    /**
     * Null and unknown strings both fall back to In; both "InOut" and "In/Out" give Inout, matched
     * without regard to case.
     */
    public static int parseDirectionString(final String directionString) {

        if(directionString == null) {
            return In_Direction;
        }

        if (directionString.equalsIgnoreCase(VariableDirections[1])) {
            return Out_Direction;
        } else if (directionString.equalsIgnoreCase(VariableDirections[2])
                || directionString.equalsIgnoreCase("In/Out")) {
            return Inout_Direction;
        } else {
            return In_Direction;
        }
    }

    /**
     * Default Ctor.
     */
    public TcfVariable() {
        super();
    }

    /**
     * Constructor that creates a new variable of type scalar, with the given
     * name.
     *
     * @param name
     *           The given name.
     */
    public TcfVariable(final String name) {
        this();
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        // A shallow copy; the string fields are shared, which is harmless as strings do not
        // change.
        try {
            final TcfVariable c = (TcfVariable) super.clone();
            return c;
        } catch (final CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Returns the comments.
     *
     * @return The comments.
     */
    public String getComments() {
        return this.comments;
    }

    /**
     * Returns the direction.
     *
     * @return The direction.
     */
    public int getDirection() {
        return this.direction;
    }

    /**
     * Returns the direction as string.
     *
     * @return the direction as string.
     */
    public String getDirectionString() {
        // Stays in range because both setters keep the direction within the names array.
        return VariableDirections[this.direction];
    }

    /**
     * Returns the name.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the type.
     *
     * @return The type.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Returns the type as string.
     *
     * @return The type as string.
     */
    public String getTypeString() {
        // The type is always an index into the type names, since the setter only stores matched
        // indexes or fixed constants.
        return VariableTypes[this.type];
    }

    /**
     * Marshal the contents of this object as Dom Element.
     *
     * @param elem
     *           The given element.
     */
    public void marshal(final Element elem) {

        if (elem == null) {
            return;
        }

        XmlUtil.setAttributeValue(elem, DATATYPE_ATTRNAME, getTypeString());
        XmlUtil.setAttributeValue(elem, DIRECTION_ATTRNAME, getDirectionString());
        XmlUtil.createTextOrCDataElementChild(elem, VARIABLENAME_TAGNAME, getName());
        XmlUtil.createTextOrCDataElementChild(elem, COMMENTS_TAGNAME, getComments());
    }

    /**
     * Sets the comments.
     *
     * @param comments
     *           The given comments.
     */
    public void setComments(final String comments) {
        this.comments = comments;
    }

    /**
     * Sets the direction.
     *
     * @param direction
     *           The given direction.
     */
    public void setDirection(final int direction) {
        // Out-of-range values become In rather than raising an error.
        if (direction < 0 || direction > VariableDirections.length - 1) {
            this.direction = 0;
        } else {
            this.direction = direction;
        }
    }

    /**
     * Sets the direction string.
     *
     * @param directionString
     *           The given direction.
     */
    public void setDirectionString(final String directionString) {
        this.direction = parseDirectionString(directionString);
    }

    /**
     * Sets the name.
     *
     * @param name
     *           The given name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the variable type.
     *
     * @param typeString
     *           The given type.
     */
    public void setType(final String typeString) {

        // Null, an empty string and unknown names all become Text; "Dom" is kept as an alias for
        // Document.
        if(typeString == null) {
            this.type = Scalar_Variable;
            return;
        }

        for (int i = 0; i < VariableTypes.length; i++) {
            if (VariableTypes[i].equalsIgnoreCase(typeString)) {
                this.type = i;
                return;
            }
        }

        if (typeString.equalsIgnoreCase("Dom")) {
            this.type = Document_Variable;
        } else {
            this.type = Scalar_Variable;
        }

    }

    /**
     * UnMarshal the contents of the given Dom Element into an TerateScript
     * variable object.
     *
     * @param elem
     *           The given element.
     */
    public void unmarshal(final Element elem) {

        if (elem == null) {
            return;
        }

        final NodeList nodeList = elem.getChildNodes();

        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {

                final Node node = nodeList.item(i);

                if (node instanceof Element) {
                    final Element element = (Element) node;
                    final String nodeName = element.getNodeName();

                    if (nodeName.equalsIgnoreCase(VARIABLENAME_TAGNAME)) {
                        setName(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(COMMENTS_TAGNAME)) {
                        setComments(XmlUtil.getText(element));
                    }
                }
            }
        }

        // A missing attribute yields an empty string, which then takes the Text and In defaults.
        String type = elem.getAttribute(DATATYPE_ATTRNAME);
        setType(type);

        final String direction = elem.getAttribute(DIRECTION_ATTRNAME);
        setDirectionString(direction);

    }// end unmarshal

}
