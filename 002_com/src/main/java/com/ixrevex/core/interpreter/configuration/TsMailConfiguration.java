/*
 * Holds the five mail settings (credentials, sender, port, primary server and backup server) as
 * one immutable value that interpreted code can also read through subscripts. The constructor
 * rejects nulls, so the getters, equals and hashCode use the fields without null checks. equals
 * and hashCode cover the same five fields, so equal objects always hash equally.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsMailConfiguration implements TsSubscriptGettable, TsImmutableObject<TsMailConfiguration> {

	private final TsCredentials mailCredentials;
	private final TsString mailFrom;
	private final TsNumber mailPort;
	private final TsString mailServer;
	private final TsString mailServerBackup;

	/**
	 * Each argument goes through Preconditions.checkNotNull in field order, so the first null
	 * argument throws NullPointerException and no partly built object is returned.
	 */
	public TsMailConfiguration(final TsCredentials mailCredentials, final TsString mailFrom, final TsNumber mailPort, final TsString mailServer, final TsString mailServerBackup) {
		this.mailCredentials = Preconditions.checkNotNull(mailCredentials);
		this.mailFrom = Preconditions.checkNotNull(mailFrom);
		this.mailPort = Preconditions.checkNotNull(mailPort);
		this.mailServer = Preconditions.checkNotNull(mailServer);
		this.mailServerBackup = Preconditions.checkNotNull(mailServerBackup);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsMailConfiguration)) {
			return false;
		}
		final TsMailConfiguration other = (TsMailConfiguration) obj;
		// Fields are compared in declaration order and the first mismatch returns false; the
		// constructor's null checks mean no field needs a null guard here.
		if (!this.mailCredentials.equals(other.mailCredentials)) {
			return false;
		}
		if (!this.mailFrom.equals(other.mailFrom)) {
			return false;
		}
		if (!this.mailPort.equals(other.mailPort)) {
			return false;
		}
		if (!this.mailServer.equals(other.mailServer)) {
			return false;
		}
		if (!this.mailServerBackup.equals(other.mailServerBackup)) {
			return false;
		}
		return true;
	}

	public TsCredentials getMailCredentials() {
		return this.mailCredentials;
	}

	public TsString getMailFrom() {
		return this.mailFrom;
	}

	public TsNumber getMailPort() {
		return this.mailPort;
	}

	public TsString getMailServer() {
		return this.mailServer;
	}

	public TsString getMailServerBackup() {
		return this.mailServerBackup;
	}

	@Override
	public TsObject getSubscripts(TsInterpreter interpreter,final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		// The interpreter argument is not passed on; the helper gets only this object and the
		// subscript list, and a lookup it cannot satisfy surfaces as the declared
		// SubscriptsOutOfBoundsException.
		return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
	}

	@Override
	public int hashCode() {
		// Folds the same five fields equals compares: result starts at 1, becomes 31 +
		// hash(credentials), then 31 times that plus hash(from), and so on; int overflow simply
		// wraps.
		final int prime = 31;
		int result = 1;
		result = prime * result + this.mailCredentials.hashCode();
		result = prime * result + this.mailFrom.hashCode();
		result = prime * result + this.mailPort.hashCode();
		result = prime * result + this.mailServer.hashCode();
		result = prime * result + this.mailServerBackup.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("mailCredentials", this.mailFrom.asString()).add("mailFrom", this.mailFrom.asString()).add("mailPort", this.mailPort.toPlainString()).add("mailServer", this.mailServer.asString()).add("mailServerBackup", this.mailServerBackup.asString()).toString();
	}

}
