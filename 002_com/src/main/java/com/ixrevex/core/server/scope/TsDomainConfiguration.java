/*
 * Domain-level configuration that adds one optional boolean, session exclusivity, to the shared
 * server scope settings. The generic set and unset methods match that variable's name
 * case-insensitively and pass any other name to the parent, which may throw
 * NoSuchConfigurationVariableException. Equality, hashing, the string form and both copy methods
 * each extend the parent's version with this one field.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsDomainConfiguration extends TsSharedServerScopeMutableConfiguration {
	@Override
	public final Optional<TsBoolean> getSessionExclusivity() {
		return sessionExclusivity;
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof TsDomainConfiguration)) {
			return false;
		} else {
			// Delegates to the typed overload, which compares the parent's state first and then
			// the session exclusivity Optional.
			return equals((TsDomainConfiguration) other);
		}
	}
	
	@Override
	public TsDomainConfiguration deepCopy() {
		final TsDomainConfiguration copy = new TsDomainConfiguration();
		// Parent fields are copied first. Session exclusivity is deep-copied only when present;
		// otherwise the copy keeps its default absent value.
		_deepCopyInto(copy);
		return copy;
	}

	protected void _deepCopyInto(final TsDomainConfiguration copy) {
		super._deepCopyInto(copy);
		if (this.getSessionExclusivity().isPresent()) {
			copy.setSessionExclusivity(this.getSessionExclusivity().get().deepCopy());
		}
	}

	public boolean equals(final TsDomainConfiguration other) {
		if (!super.equals(other)) {
			return false;
		}
		// Absent equals absent, so two configurations that never set the flag still match here.
		if (!this.sessionExclusivity.equals(other.sessionExclusivity)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Standard 31-multiplier mix over the same Optional that equals compares, so equal
		// configurations hash equally.
		result = prime * result + this.sessionExclusivity.hashCode();
		return result;
	}

	@Override
	public void set(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException {
		// Lowercasing makes the match case-insensitive: "SessionExclusivity" and
		// "sessionexclusivity" both reach setSessionExclusivity.
		switch (name.asString().toLowerCase()) {
		case "sessionexclusivity":
			setSessionExclusivity(TsBoolean.valueOf(value));
			break;
		default:
			super.set(name, value);
		}
	}

	public final void setSessionExclusivity(final TsBoolean sessionExclusivity) {
		this.sessionExclusivity = Optional.of(sessionExclusivity);
	}

	@Override
	public TsDomainConfiguration copyOnAssignment() {
		final TsDomainConfiguration copy = new TsDomainConfiguration();
		// Unlike deepCopy, the copy shares the same TsBoolean instance as this configuration.
		_shallowCopyInto(copy);
		return copy;
	}
	
	protected void _shallowCopyInto(final TsDomainConfiguration copy) {
		super._shallowCopyInto(copy);
		copy.sessionExclusivity = this.getSessionExclusivity();
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper() //
				.add("sessionExclusivity", getSessionExclusivity().orNull());
	}

	@Override
	public void unset(final TsString name) throws NoSuchConfigurationVariableException {
		switch (name.asString().toLowerCase()) {
		case "sessionexclusivity":
			unsetSessionExclusivity();
			break;
		default:
			super.unset(name);
		}
	}

	public final void unsetSessionExclusivity() {
		this.sessionExclusivity = Optional.absent();
	}

	private Optional<TsBoolean> sessionExclusivity = Optional.absent();
}
