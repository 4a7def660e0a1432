/*
 * Hashes a password text with jBCrypt and returns the resulting hash string, which carries its own
 * salt and cost.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

import org.mindrot.jbcrypt.BCrypt;

final class HashPassword extends TsNativeMethodTag {
	HashPassword() {
		super(StlLogMarkers.HASHPASSWORD);
	}

	public TsObject call(final TsInterpreter interpreter, final TsText password,
			@KeywordOnly @Nullable final TsText cost, @KeywordOnly @Nullable final TsText salt) {
		final TsString passwordString = TsString.valueOf(password);
		// A given salt is used as is, and the cost argument is then ignored. Otherwise a new salt
		// is generated, with the cost text read as a number (for example "12" gives cost 12) or
		// COST_DEFAULT of 10 when cost is absent.
		final String hash = BCrypt.hashpw(passwordString.asString(),
				salt != null ? TsString.valueOf(salt).asString()
						: BCrypt.gensalt(cost != null ? TsNumber.valueOf(cost).intValue() : COST_DEFAULT));
		return TsString.valueOf(hash);
	}

	private final int COST_DEFAULT = 10;
}
