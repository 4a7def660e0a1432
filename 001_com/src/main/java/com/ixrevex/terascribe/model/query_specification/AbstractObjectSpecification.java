/*
 * Base for actions tied to a named object. It hands the name, identity, loaded flag and XML
 * content to the ObjectSource held in objectSource, which also serves as the dependent source.
 * Marshalling writes the superclass content first and then lets the ObjectSource write into the
 * same element, and unmarshalling follows the same order.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.util.Vector;

import org.w3c.dom.Element;

public abstract class AbstractObjectSpecification extends QuerySpecification {
	public AbstractObjectSpecification(String sig) {
		super(sig);
	}

	public void addObjectInstanceToNameList(Vector<String> nameList, boolean methodResult) {
	}

	/**
	 * Replaces the reference copied by super.clone with getObjectSource().clone(), so the copy
	 * gets its own ObjectSource instead of sharing the original's.
	 */
	@Override
	public AbstractObjectSpecification clone() throws CloneNotSupportedException {
		AbstractObjectSpecification clone = (AbstractObjectSpecification) super.clone();
		clone.setObjectSource((ObjectSource) getObjectSource().clone());
		return clone;
	}

	@Override
	public DependentSource getDependentSource() {
		return objectSource;
	}

	public String getObjectIdentity() {
		return objectSource.getObjectIdentity();
	}

	public String getObjectName() {
		return objectSource.getObjectName();
	}

	public ObjectSource getObjectSource() {
		return objectSource;
	}

	public void setData(ObjectsTreeNode node) {
	}

	public void setObjectIdentity(String objId) {
		objectSource.setObjectIdentity(objId);
	}

	public void setObjectLoaded(boolean setter) {
		objectSource.setLoaded(setter);
	}

	public void setObjectName(String name) {
		objectSource.setObjectName(name);
	}

	public void setObjectSource(ObjectSource src) {
		objectSource = src;
	}

	@Override
	protected void localMarshal(Element elem) {
		super.localMarshal(elem);
		objectSource.localMarshal(elem);
	}

	@Override
	protected void localUnmarshal(Element elem) {
		super.localUnmarshal(elem);
		objectSource.localUnmarshal(elem);
	}

	/**
	 * Only JavaBean and TCF handler nodes give an action: an object node gives CreateObjectAction
	 * and a method node gives CallMethodAction. Every other combination returns null without
	 * calling setData.
	 */
	public static AbstractObjectSpecification createNewAction(ObjectsTreeNode node) {
		AbstractObjectSpecification spec = null;
		int handlerType = node.getHandlerType();
		if (handlerType == ObjectHandler.HANDLER_JAVABEAN || handlerType == ObjectHandler.HANDLER_TCF) {
			if (node.getNodeType() == ObjectsTreeNode.Type_Object)
				spec = new CreateObjectAction();
			else if (node.getNodeType() == ObjectsTreeNode.Type_Method)
				spec = new CallMethodAction();
		}

		if (spec != null)
			spec.setData(node);
		return spec;
	}

	protected ObjectSource objectSource = new ObjectSource();
	public static final String scopeList[] = { "Request", "User", "Application", "Cookie", "Domain", "System" };
}
