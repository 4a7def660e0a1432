/*
 * Represents one XML element as an immutable node: its tag name, attributes, child elements and
 * optional text content, all fixed at construction and checked against null. Lookups by attribute
 * or child name compare names ignoring case and stop at the first match in list order, so
 * same-named entries after the first are reached only through getChildren(String). Most queries
 * come in an optional form, which returns an absent Optional, and a required form, which throws
 * IllegalArgumentException when nothing matches.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class XmlElementAstNode extends XmlAbstractAstNode {
	public XmlElementAstNode(final CstNode cstNode, final ImmutableList<XmlAttributeAstNode> attributes, final ImmutableList<XmlElementAstNode> children, final XmlTextAstNode tagName, final Optional<XmlTextAstNode> textContent) {
		super(cstNode);
		this.attributes = Preconditions.checkNotNull(attributes);
		this.children = Preconditions.checkNotNull(children);
		this.tagName = Preconditions.checkNotNull(tagName);
		this.textContent = Preconditions.checkNotNull(textContent);
	}
	
	public ImmutableList<XmlAttributeAstNode> getAttributes() {
		return this.attributes;
	}
	
	public ImmutableList<XmlElementAstNode> getChildren() {
		return this.children;
	}
	
	/**
	 * Collects, in list order, every child whose tag name equals childName ignoring case; for
	 * example children tagged item, Item and other, queried with "ITEM", give the first two. An
	 * empty child list returns an empty list at once without building.
	 */
	public ImmutableList<XmlElementAstNode> getChildren(final String childName) {
		if (this.children.isEmpty()) {
			return ImmutableList.of();
		} else {
			final ImmutableList.Builder<XmlElementAstNode> builder = ImmutableList.builder();
			for (final XmlElementAstNode child : this.children) {
				if (child.getTagName().getText().equalsIgnoreCase(childName)) {
					builder.add(child);
				}
			}
			return builder.build();
		}
	}
	
	public Optional<XmlTextAstNode> getOptionalAttribute(final String name) {
		for (final XmlAttributeAstNode attribute : this.attributes) {
			if (attribute.getName().getText().equalsIgnoreCase(name)) {
				return Optional.of(attribute.getValue());
			}
		}
		return Optional.absent();
	}
	
	public Optional<String> getOptionalAttributeText(final String name) {
		for (final XmlAttributeAstNode attribute : this.attributes) {
			if (attribute.getName().getText().equalsIgnoreCase(name)) {
				return Optional.of(attribute.getValue().getText());
			}
		}
		return Optional.absent();
	}
	
	public Optional<XmlElementAstNode> getOptionalChild(final String childName) {
		for (final XmlElementAstNode child : this.children) {
			if (child.getTagName().getText().equalsIgnoreCase(childName)) {
				return Optional.of(child);
			}
		}
		return Optional.absent();
	}
	
	/**
	 * Looks only at the first child with this name: if that child has no text, the result is
	 * absent even when a later same-named child has text.
	 */
	public Optional<XmlTextAstNode> getOptionalChildTextContent(final String childName) {
		for (final XmlElementAstNode child : this.children) {
			if (child.getTagName().getText().equalsIgnoreCase(childName)) {
				return child.getOptionalTextContent();
			}
		}
		return Optional.absent();
	}

	public Optional<XmlTextAstNode> getOptionalTextContent() {
		return textContent;
	}
	
	public XmlTextAstNode getRequiredAttribute(final String name) {
		for (final XmlAttributeAstNode attribute : this.attributes) {
			if (attribute.getName().getText().equalsIgnoreCase(name)) {
				return attribute.getValue();
			}
		}
		
		// The message names the element's tag text and the attribute asked for, e.g. "row missing
		// 'id' attribute".
		throw new IllegalArgumentException(
				String.format("%s missing '%s' attribute", this.tagName.getText(), name));
	}
	
	public XmlElementAstNode getRequiredChild(final String childName) {
		for (final XmlElementAstNode child : this.children) {
			if (child.getTagName().getText().equalsIgnoreCase(childName)) {
				return child;
			}
		}
		throw new IllegalArgumentException("missing child " + childName);
	}
	
	/**
	 * Throws IllegalArgumentException both when no child has the name and when the first such
	 * child has no text content.
	 */
	public XmlTextAstNode getRequiredChildTextContent(final String childName) {
		return getRequiredChild(childName).getRequiredTextContent();
	}
	
	public XmlTextAstNode getRequiredTextContent() {
		if (this.textContent.isPresent()) {
			return this.textContent.get();
		} else {
			throw new IllegalArgumentException(
					getTagName() + " has no text content");
		}
	}
	
	public XmlTextAstNode getTagName() {
		return this.tagName;
	}
	
	/**
	 * Returns the same Optional as getOptionalTextContent.
	 */
	public Optional<XmlTextAstNode> getTextContent() {
		return this.textContent;
	}
	
	public boolean hasChild(final String childName) {
		for (final XmlElementAstNode child : this.children) {
			if (child.getTagName().getText().equalsIgnoreCase(childName)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasChildren() {
		return !this.children.isEmpty();
	}
	
	private final ImmutableList<XmlAttributeAstNode> attributes;
	
	private final ImmutableList<XmlElementAstNode> children;
	
	private final XmlTextAstNode tagName;
	
	private final Optional<XmlTextAstNode> textContent;
}
