/*
 * Models a class definition node in the query specification tree, registered under the "clsd"
 * signature, whose ID is the class name and which holds an optional superclass name. The static
 * factory builds a new definition with two method children, and the node opens its own properties
 * window but is kept out of the actions table.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.component.ClassDefinitionActionWindow;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public final class ClassDefinitionAction extends QuerySpecification {
	/**
	 * Builds a class with the given name and adds two method children in order: On_Create with
	 * method type 0, then On_Destroy with method type 1.
	 */
	public static ClassDefinitionAction createNewClassDefinition(final String name)
	{
		ClassDefinitionAction cls = new ClassDefinitionAction();
		cls.setClassName(name);

		MethodDefinitionAction mtd = new MethodDefinitionAction();
		mtd.setMethodName("On_Create");
		mtd.setMethodType(0);
		cls.addChild(mtd);

		mtd = new MethodDefinitionAction();
		mtd.setMethodName("On_Destroy");
		mtd.setMethodType(1);
		cls.addChild(mtd);

		return cls;
	}


	public ClassDefinitionAction() {
		super(ACTION_SIG);
	}


	@Override
	public boolean canOpenActionWindow() {
		return true;
	}


	@Override
	public boolean canShownInActionsTable() {
		return false;
	}


	@Override
	public ClassDefinitionAction clone() throws CloneNotSupportedException {
		return (ClassDefinitionAction) super.clone();
	}


	@Override
	public ActionWindow createActionWindow() {
		// The window title includes the current name, so a class named Foo gets the title "Foo
		// class properties".
		ClassDefinitionActionWindow wnd = new ClassDefinitionActionWindow(String.format("%s class properties", name), this);
		return wnd;
	}


	@Override
	public ImageIcon getAttributesIcon() {
		// A nested definition shows the icon of the tree's root, and only a definition that is
		// itself the root reports no icon.
		QuerySpecification root = getRoot();
		if (root != this)
			return root.getAttributesIcon();

		return null;
	}


	public String getClassName() {
		return name;
	}


	@Override
	public String getID() {
		return getClassName();
	}


	@Override
	public ImageIcon getSpecificationIcon() {
		return SPECIFICATIONICON;
	}


	public Optional<String> getSuperClassName() {
		return superClassName;
	}


	public void setClassName(final String name) {
		this.name = name;
	}


	@Override
	public void setID(final String id) {
		setClassName(id);
	}


	/**
	 * Rejects a null Optional through checkNotNull, and a present value that is empty or only
	 * whitespace through checkState; passing Optional.absent() clears the superclass.
	 */
	public void setSuperClassName(final Optional<String> superClassName) {
		this.superClassName = Preconditions.checkNotNull(superClassName);
		if (superClassName.isPresent()) {
			Preconditions.checkState(!StringUtils.isBlank(superClassName.get()));
		}
	}


	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new ClassDefinitionAction();
	}


	private String name;

	private Optional<String> superClassName = Optional.absent();

	public static final String ACTION_SIG = "clsd";

	public static final ImageIcon SPECIFICATIONICON = Icons.getObjectViewImageIcon("objects.png");
}
