package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.util.XmlUtil;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * 
 * <b>Objects view</b><br>
 * The sub-class of <b>ObjectsTreeNode</b>, means a parameter item.<br>
 * 
 */
@SuppressWarnings("all")
public class ObjectItem extends ObjectsTreeNode{

	// Fields
	/**
	 * The name of the parameter.
	 */
	private String name;

	/**
	 * The direction of the parameter.
	 * <li>0: InBound</li>
	 * <li>1: OutBound</li>
	 * <li>2: InOutBound</li>
	 */
	private int direction = ObjectItem.PD_IN;

	/**
	 * The data type of the parameter.
	 */
	private int dataType = ObjectItem.UNKNOWN;

	/**
	 * The native type of the parameter.
	 */
	private String nativeType;

	/**
	 * The description of the parameter.
	 */
	private String typeDesc;

	/**
	 * The Arrays info of the parameter.
	 */
	private ArrayInfo arrayInfo = null;

	/**
	 * Check the parameter is an object or not. If it is of course a reference.
	 */
	private boolean isObjectReference = false;

	/**
	 * Check the result of the method type is html or not.
	 * 
	 */
	private boolean htmlResult = false;

	/**
	 * Check the result of the method type is var or not.
	 * 
	 */
	private boolean isVar = true;

	/**
	 * Tag name of the parameter item element.
	 * 
	 */
	public static String TAG_NAME = "Item";

	//---------------------------------------------------------------------------------------//
	//Constants Zone
	/**
	 * indicates the <b>InBound</b> direction.
	 * 
	 */
	public static final int PD_IN = 0;

	/**
	 * indicates the <b>OutBound</b> direction.
	 * 
	 */
	public static final int PD_OUT = 1;

	/**
	 * indicates the <b>InOutBound</b> direction.
	 * 
	 */
	public static final int PD_INOUT = 2;

	/**
	 * indicates the result type as <b>VOID</b>.
	 * 
	 */
	public static int DT_VOID = 0;

	/**
	 * indicates the result type as <b>INT</b>.
	 * 
	 */
	public static int DT_INT = 1;

	/**
	 * indicates the result type as <b>REAL</b>.
	 * 
	 */
	public static int DT_REAL = 2;

	/**
	 * indicates the result type as <b>STRING</b>.
	 * 
	 */
	public static int DT_STRING = 3;

	/**
	 * indicates the result type as <b>CHAR</b>.
	 * 
	 */
	public static int DT_CHAR = 4;

	/**
	 * indicates the result type as <b>BOOL</b>.
	 * 
	 */
	public static int DT_BOOL = 5;

	/**
	 * indicates the result type as <b>DATE</b>.
	 * 
	 */
	public static int DT_DATE = 6;

	/**
	 * indicates the result type as <b>CURRENCY</b>.
	 * 
	 */
	public static int DT_CURRENCY = 7;

	/**
	 * indicates the result type as <b>TEXT</b>.
	 * 
	 */
	public static int DT_TEXT = 8;

	/**
	 * indicates the result type as <b>Objects</b>.
	 * 
	 */
	public static int DT_OBJECT = 9;

	/**
	 * indicates the result type as <b>UNKNOWN</b>.
	 * 
	 */
	public static int UNKNOWN = 10;

	/**
	 * The data type descriptions to use in the method result.
	 * 
	 */
	private static String[] typeDescription = {"Void", "Int", "Real", "String", "Char", "Bool", "Date", "Currency", "Text", "Object Reference", "Unknown"};

	//---------------------------------------------------------------------------------------//
	// Constructors
	/**
	 * Creates an empty parameter item.
	 * 
	 */
	public ObjectItem()
	{
		super();
		objectType = ObjectsTreeNode.Type_Item;
	}

	/**
	 * Creates a parameter item with the given name.
	 * @param name
	 */
	public ObjectItem(final String name) 
	{
		this();
		this.name = name;
	}

	//---------------------------------------------------------------------------------------//
	// Public methods

	/**
	 * Get the array info of this Object-Item.
	 * 
	 * @return the internal fields <b>arrayInfo</b>. If it not "array", return null;
	 */
	public ArrayInfo getArrayInfo()
	{
		return arrayInfo;
	}

	/**
	 * Get the array info description of this Object-Item, for the whole object use, and the xml file generating.
	 * 
	 * @return if it not a "array", return "".
	 */
	public String getArrayInfoDescription()
	{
		if (arrayInfo == null)
			return "";
		else
			return arrayInfo.toString();
	}

	/**
	 * Get the return data type of this Object-Item.
	 * 
	 * @return the internal field <b>dataType</b>.
	 */
	public int getDataType()
	{
		return dataType;
	}

	/**
	 * Get the return data type description of this Object-Item, for the whole object use, and the xml file generating.
	 * 
	 * @return the internal fields <b>typeDescription[dataType]</b>.
	 */
	public String getDataTypeString()
	{
		// dataType is only ever set by the bounds-checked setDataType or by setDataTypeString,
		// which falls back to UNKNOWN, so the index stays within 0..10 of typeDescription. The DT_
		// constants are not final, so reassigning one can break that.
		return typeDescription[dataType];
	}

	/**
	 * Get the direction of this Object-Item.
	 * 
	 * @return the internal fields <b>direction</b>. 
	 */
	public int getDirection()
	{
		return direction;
	}

	/**
	 * Get the direction string of this Object-Item, for the whole object use, and the xml file generating.
	 * 
	 * @return "OutBound" when "direction == 1"; "InOutBound" when "direction == 2"; Otherwise: "InBound".
	 */
	public String getDirectionString()
	{
		String result = "";
		// Any value other than PD_OUT or PD_INOUT is written as "InBound", so the string always
		// parses back through setDirectionString.
		switch(direction)
		{
		case ObjectItem.PD_OUT:
			result = "OutBound";
			break;

		case ObjectItem.PD_INOUT:
			result = "InOutBound";
			break;

		default:
			result = "InBound";			
		}
		return result;
	}

	/**
	 * Get the icon according the different direction.
	 * 
	 * @return the icon.
	 */
	public ImageIcon getIcon()
	{
		ImageIcon result;
		// The default branch covers PD_IN. setDirection only accepts 0..2, so no other value
		// reaches it through the setters.
		switch(direction)
		{
		case ObjectItem.PD_OUT:
			result = ObjectsView.OBJECT_OUTPARAMETER_ICON;
			break;

		case ObjectItem.PD_INOUT:
			result = ObjectsView.OBJECT_INOUTPARAMETER_ICON;
			break;

		default:  //ObjectItem.PD_IN
			result = ObjectsView.OBJECT_INPARAMETER_ICON;
		}

		return result;
	}

	/**
	 * Get the name of the Object-Item.
	 * 
	 * @return the internal fields <b>name</b>. 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the native data type.
	 * 
	 * @return the internal field <b>nativeType</b>.
	 */
	public String getNativeType()
	{
		return nativeType;
	}

	/**
	 * Get the description of the data type to use in the Object-Item result.
	 * 
	 * @return the internal fields <b>typeDesc</b>.
	 */
	public String getTypeDescription()
	{
		return typeDesc;
	}

	/**
	 * Tell the parameter item is a array or not.
	 * 
	 * @return the value as : "arrayInfo != null".
	 */
	public boolean isArray()
	{
		return arrayInfo != null;
	}

	/**
	 * Tell the parameter item result is html or not.
	 * 
	 * @return the value of the internal fields <b>htmlResult</b>.
	 */
	public boolean isHtmlResult()
	{
		return htmlResult;
	}

	/**
	 * Check the parameter is an object or not. If it is of course a reference.
	 * 
	 * @return the value of the internal fields <b>isObjectReference</b>.
	 */
	public boolean isObjectReference()
	{
		return isObjectReference;
	}

	/**
	 * Tell the process data is a var type or not.
	 * 
	 * @return the value of the internal fields <b>isVar</b>.
	 */
	public boolean isVar()
	{
		return isVar;
	}

	/**
	 * Marshals the name, direction and flags of this item into the given element.
	 * 
	 * @param parent
	 *            the element representing this item.
	 * 
	 */
	public void localMarshal(final Element parent)
	{
		// name
		parent.appendChild(XmlUtil.createTextElement(parent.getOwnerDocument(), "Name", getName()));

		// direction
		parent.appendChild(XmlUtil.createTextElement(parent.getOwnerDocument(), "Direction", getDirectionString()));

		// html result flag
		if (isHtmlResult())
			XmlUtil.setAttributeBooleanValue(parent, "ResultHtml", true);

		// var flag
		if (isVar())
			XmlUtil.setAttributeBooleanValue(parent, "Var", true);
	}

	/**
	 * Marshals the type attributes of this item into the given element.
	 * 
	 * @param parent
	 *            the element representing this item.
	 * 
	 */
	public void localMarshalAttribute(final Element parent)
	{
		// data type, type description, native type
		parent.setAttribute("Type", getDataTypeString());
		// setAttribute is called even when typeDesc or nativeType was never set, so a fresh item
		// passes null to the DOM here.
		parent.setAttribute("Description", getTypeDescription());
		parent.setAttribute("NativeType", getNativeType());

		// is array flag, array info
		if (isArray())
		{
			parent.setAttribute("Array", "True");
			// ArrayInfo.readArrayInfo in localUnmarshalAttribute reads this toString() form back,
			// so the two formats have to match.
			parent.setAttribute("ArrayInfo", getArrayInfoDescription());
		}

		// is object or not
		if (isObjectReference())
			parent.setAttribute("Reference", "True");
	}

	/**
	 * Unmarshals the name, direction and flags of this item from the given element.
	 * 
	 * @param parent
	 *            the element representing this item.
	 * 
	 */
	public void localUnmarshal(final Element parent)
	{
		// name
		Element e = XmlUtil.findElementChildWithName("Name", parent);
		// findElementChildWithName may return null if the element is missing. How XmlUtil.getText
		// handles null decides whether name ends up null.
		setName(XmlUtil.getText(e));

		// direction
		e = XmlUtil.findElementChildWithName("Direction", parent);
		// An unrecognised direction text leaves direction unchanged, at PD_IN on a new item. A
		// null text throws inside setDirectionString.
		setDirectionString(XmlUtil.getText(e));

		// html result flag
		setHtmlResult(XmlUtil.getAttributeBooleanValue(parent, "ResultHtml"));

		// var flag
		setIsVar(XmlUtil.getAttributeBooleanValue(parent, "Var"));
	}

	/**
	 * Unmarshals the type attributes of this item from the given element.
	 * 
	 * @param parent
	 *            the element representing this item.
	 * 
	 */
	public void localUnmarshalAttribute(final Element parent)
	{
		// data type, type description, native type
		setDataTypeString(parent.getAttribute("Type"));
		// getAttribute returns "" for a missing attribute, so nativeType and typeDesc become ""
		// after a round trip, not null.
		setNativeType(parent.getAttribute("NativeType"));
		setTypeDescription(parent.getAttribute("Description"));

		// is array flag, array info
		if (parent.getAttribute("Array").equalsIgnoreCase("True"))
		{
			// Array and Reference are read only when they say "True" (any case). A missing
			// attribute gives "" and leaves the default of not array and not a reference.
			ArrayInfo info = ArrayInfo.readArrayInfo(parent.getAttribute("ArrayInfo"));
			setArrayInfo(info);
		}

		// is object or not
		if (parent.getAttribute("Reference").equalsIgnoreCase("True"))
			setIsObjectReference();
	}

	/**
	 * Set the parameter array info as specific.
	 * 
	 * @param info
	 *            the new array info.
	 */
	public void setArrayInfo(final ArrayInfo info)
	{
		arrayInfo = info;
	}

	/**
	 * Set the data-type to the parameter item.
	 * 
	 * @param dataType
	 *            the new data-type.
	 */
	public void setDataType(final int dataType)
	{
		// The upper bound is exclusive, so UNKNOWN (10) cannot be set here, and an out-of-range
		// value is ignored. Only setDataTypeString can store UNKNOWN.
		if (dataType >= ObjectItem.DT_VOID && dataType < ObjectItem.UNKNOWN)
			this.dataType = dataType;
	}

	/**
	 * Set the data-type to the parameter item.
	 * 
	 * @param dataTypeString
	 *            the new data-type.
	 */
	public void setDataTypeString(final String dataTypeString)
	{
		// The match ignores case. For example, "object reference" gives 9 (DT_OBJECT), while
		// "Object" matches nothing and gives UNKNOWN.
		for (int i = 0; i < typeDescription.length; i++)
		{
			if (typeDescription[i].equalsIgnoreCase(dataTypeString))
			{
				dataType = i;
				return;
			}
		}
		dataType = ObjectItem.UNKNOWN;
	}

	/**
	 * Set the direction of the parameter item as specific.
	 * 
	 * @param direction
	 *            the new direction.
	 */
	public void setDirection(final int direction)
	{
		// Out-of-range values are ignored and the current direction is kept.
		if (direction >= ObjectItem.PD_IN && direction <= ObjectItem.PD_INOUT)
			this.direction = direction;
	}

	/**
	 * Set the direction of the parameter item as specific.
	 * 
	 * @param directionString
	 *            the new direction.
	 */
	public void setDirectionString(final String directionString)
	{
		// A null argument throws NullPointerException. Unmatched text leaves direction as it was.
		if (directionString.equalsIgnoreCase("InBound"))
			direction = ObjectItem.PD_IN;
		else if (directionString.equalsIgnoreCase("OutBound"))
			direction = ObjectItem.PD_OUT;
		else if (directionString.equalsIgnoreCase("InOutBound"))
			direction = ObjectItem.PD_INOUT;
	}

	/**
	 * Set the result html flag of the parameter item's html result.
	 * 
	 * @param flag
	 *            the result html param.
	 */
	public void setHtmlResult(final boolean flag)
	{
		htmlResult = flag;
		// An html result can never be a var. Turning the flag off does not restore isVar, so call
		// setIsVar afterwards if needed.
		if (flag)
			setIsVar(false);
	}

	/**
	 * Set the is object flag of the parameter as true.
	 * 
	 */
	public void setIsObjectReference()
	{
		isObjectReference = true;
	}

	/**
	 * Set the process data as a var type or not.
	 * 
	 * @param flag
	 *            the var type param.
	 */
	public void setIsVar(final boolean flag)
	{
		isVar = flag;
	}

	/**
	 * Set the parameter's name as specific.
	 * 
	 * @param name
	 *            the new name.
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

	/**
	 * Set the native data type of the parameter item.
	 * 
	 * @param nativeType
	 *            the new native type.
	 */
	public void setNativeType(final String nativeType)
	{
		this.nativeType = nativeType;
	}

	/**
	 * Set the parameter item data-type description to the parameter item.
	 * 
	 * @param typeDesc
	 *            the new data-type description.
	 */
	public void setTypeDescription(final String typeDesc)
	{
		this.typeDesc = typeDesc;
	}

	/**
	 * Get the a formatted string which would be used in the <b>Objects Tree</b>.
	 * 
	 * @return the final describe string.
	 */
	public String toString()
	{
		String rst = "";
		rst = name;

		// This prints "null" when no type description is set, for example for items built with
		// only a name.
		rst += " (" + getTypeDescription() + ")";
		return rst;
	}


	// ---------------------------------------------------------------------------------------//
	// Static methods

	/**
	 * Use this method to marshal Object-Item type data, to the parameter <code>parent</code>
	 * 
	 * @param parent
	 *            a element, which would be used to marshal the parameter item
	 * @param item
	 *            the item want to marshal
	 * @return the marshaled element
	 */
	public static Element marshal(final Element parent, final ObjectItem item)
	{
		Element elm = parent.getOwnerDocument().createElement(TAG_NAME);
		// The attributes go onto the element before the child elements. Unmarshal reads in the
		// same order, but neither step depends on the other.
		item.localMarshalAttribute(elm); 
		item.localMarshal(elm);
		parent.appendChild(elm);
		return elm;
	}

	/**
	 * Use this method to unmarshal the parameter item from an element.
	 * 
	 * @param elm
	 *            the element value
	 * 
	 * @return the object item value, or null if the element is null
	 */
	public static ObjectItem unmarshal(final Element elm)
	{
		if (elm == null)
			return null;

		// Unmarshalling starts from the defaults: direction PD_IN, dataType UNKNOWN, isVar true.
		// localUnmarshal then sets isVar from the "Var" attribute, so a missing attribute gives
		// whatever getAttributeBooleanValue returns for absent, not the default true.
		ObjectItem item = new ObjectItem();
		item.localUnmarshalAttribute(elm);
		// setHtmlResult runs before setIsVar inside localUnmarshal. A stored Var=true therefore
		// overrides the isVar=false forced by ResultHtml.
		item.localUnmarshal(elm);
		return item;
	}
}
