/*
 * Represents a script class: its name, the file it came from, an optional superclass name that is
 * later linked to a TsClass, and its methods sorted by addMethod into constructor, destructor and
 * ordinary methods. Calling the class creates a new TsInstance of it. The superclass link is set
 * once through setSuperClass, which checks the name and rejects inheritance cycles, and
 * getSuperClass fails until a declared name has been linked. Equality and hashing use only the
 * class file and name.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.taf.TsActionFile;

import java.util.ArrayList;
import java.util.List;

public final class TsClass
	implements
	TsCallable
{
	public TsClass(
		final Optional<TsActionFile> classFile,
		final TsString name,
		final Optional<TsString> superClassName
	) {
		this.classFile = Preconditions.checkNotNull( classFile );
		this.name = Preconditions.checkNotNull( name );
		// Built once here, so every getClassnameTagResults call returns the same results object
		// holding the name.
		classnameTagResults = TsResults.of( name );
		this.superClassName = Preconditions.checkNotNull( superClassName );
	}

	@Override
	public TsResults call(
		final CallState state
	) {
		// Each call yields a fresh instance wrapped in a single-value result.
		return TsResults.of( TsInstance.create( this, state ) );
	}

	@Override
	public boolean equals(
		final Object obj
	) {
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( ! ( obj instanceof TsClass ) )
			return false;
		final TsClass other = (TsClass) obj;
		// Superclass and methods are ignored, so two classes with the same file and name compare
		// equal even if their bodies differ; hashCode must keep using the same two fields.
		if ( !classFile.equals( other.classFile ) )
			return false;
		if ( !name.equals( other.name ) )
			return false;
		return true;
	}



	public Optional<TsActionFile> getClassFile(
	) {
		return classFile;
	}

    public TsResults getClassnameTagResults() {
		return classnameTagResults;
	}

	public Optional<TsMethod> getConstructor(
	) {
		return constructor;
	}

	public Optional<TsMethod> getDestructor(
	) {
		return destructor;
	}

	public TsString getName(
	) {
		return name;
	}

	public Iterable<TsMethod> getNormalMethods(
	) {
		return normalMethods;
	}

	@Override
	public String getProfileKey(
	) {
		// Every class shares one profile key, the canonical name of TsClass itself, not the script
		// class name.
		return getClass().getCanonicalName();
	}

	public Optional<TsClass> getSuperClass(
	) {
		// A declared superclass name must already be linked by setSuperClass or this throws
		// IllegalStateException; with no name the link must stay absent.
		if ( superClassName.isPresent() )
			Preconditions.checkState( superClass.isPresent() );
		else
			Preconditions.checkState( !superClass.isPresent() );
		return superClass;
	}

	public Optional<TsString> getSuperClassName(
	) {
		return superClassName;
	}

	@Override
	public int hashCode(
	) {
		final int prime = 31;
		int result = 1;
		result = prime * result + classFile.hashCode();
		result = prime * result + name.hashCode();
		return result;
	}

	public void setSuperClass(
		final TsClass superClass
	) {
		Preconditions.checkNotNull( superClass );

		Preconditions.checkState( !this.superClass.isPresent() );

		Preconditions.checkState( superClassName.isPresent() && superClassName.get().equals( superClass.getName() ) );

		// Walks up the chain by identity: if A already extends B, then B.setSuperClass(A) visits
		// A, then B, finds this and throws; a class naming itself fails on the first step.
		for ( TsClass anySuperClass = superClass ; anySuperClass != null ; anySuperClass = anySuperClass.superClass.orNull() ) {
			if ( anySuperClass == this ) {
				throw new TsIllegalArgumentException( String.format( "inheritance cycle on %s", getName().asString() ) );
			}
		}

		this.superClass = Optional.of( superClass );
	}

	@Override
	public String toString(
	) {
		return MoreObjects.toStringHelper( this )
			.omitNullValues()
			.add( "name", name.asString() )
			.add( "superClassName", superClassName.isPresent() ? superClassName.get().asString() : null )
			.add( "classFile", classFile.orNull() )
			.toString();
	}

	void addMethod(
		final TsMethod method
	) {
		// Names match ignoring case, so on_create also becomes the constructor; a second
		// constructor or destructor replaces the first, while ordinary methods are appended in
		// order, duplicates included.
		if ( method.getName().equalsIgnoreCase( CONSTRUCTOR_METHOD_NAME ) )
			constructor = Optional.of( method );
		else if ( method.getName().equalsIgnoreCase( DESTRUCTOR_METHOD_NAME ) )
			destructor = Optional.of( method );
		else
			normalMethods.add( method );
	}



	private Optional<TsMethod> constructor = Optional.absent();

	private Optional<TsMethod> destructor = Optional.absent();

	private final List<TsMethod> normalMethods = new ArrayList<>();

	private final TsString name;

	private final Optional<TsString> superClassName;

	private Optional<TsClass> superClass = Optional.absent();

	private final Optional<TsActionFile> classFile;

	private final TsResults classnameTagResults;



	public static final String CONSTRUCTOR_METHOD_NAME = "On_Create";

	public static final String DESTRUCTOR_METHOD_NAME = "On_Destroy";

}
