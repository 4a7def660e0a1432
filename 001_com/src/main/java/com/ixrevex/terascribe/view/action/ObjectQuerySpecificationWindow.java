package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.AbstractObjectSpecification;
import com.ixrevex.terascribe.model.query_specification.RootSpecification;
import com.ixrevex.terascribe.view.action.component.ObjectsTreeDropListener;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.awt.HeadlessException;
import java.util.Vector;

/**
 * Action window that accepts objects dropped from the objects tree, filtered by their handler
 * type.
 */
public abstract class ObjectQuerySpecificationWindow extends ActionWindow
{
	/**
	 * @param title the title of the dialog.
	 * @param specification the specification of the action.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless()
	 * returns true.
	 */
	public ObjectQuerySpecificationWindow(final String title,
		final AbstractObjectSpecification specification)
		throws HeadlessException
	{
		super(title, specification);
	}

	/**
	 * Returns <code>true</code> if the window accepts the object of the
	 * given objectType.
	 * @param objectType the type of the object.
	 * @return <code>true</code> if the window accepts the object.
	 */
	public abstract boolean acceptObject(int objectType);

	public boolean canDrop(final ObjectsTreeNode node)
	{
		// Whether a drop is allowed depends only on the node's handler type, as judged by
		// acceptObject.
		if (acceptObject(node.getHandlerType())) {
			return true;
		}
		return false;
	}

	public abstract void insertData(ObjectsTreeNode node);

	/**
	 * Returns name of the instance variables or instance methods based on
	 * the <code>methodResult</code>.
	 * @param methodResult if <code>true</code> returns instance method names.
	 * Otherwise, returns instance variable names.
	 * @return the list of names, or <code>null</code> if there is no
	 * specification.
	 */
	protected Vector<String> getObjectInstanceVarNames(final boolean methodResult)
	{
		if (querySpecification == null) {
			return null;
		}

		// The cast assumes that the root of every specification is a RootSpecification.
		return ((RootSpecification) querySpecification.getRoot())
			.getObjectInstanceNameList(methodResult);
	}

	protected ObjectsTreeDropListener dropListener;

	private static final long serialVersionUID = 2532114215217776661L;
}
