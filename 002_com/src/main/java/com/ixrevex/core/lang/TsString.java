/*
 * Wraps an immutable Java String as an interpreter value and shares instances where it can. The
 * empty string and each single character below 128 come from prebuilt instances. Strings of up to
 * 50 characters come from a size-bounded cache, and longer ones are newly allocated.
 * Concatenation, padding, stripping, case changes and 1-based subscript edits never change the
 * wrapped text; they return this, a shared instance or a new one, which lets deepCopy and
 * copyOnAssignment return this. Comparisons come in plain, case-insensitive and
 * case-and-type-insensitive forms, and the last form converts other values to text or defers to
 * TsNumber.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.Weigher;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.decoder.Decoder;
import com.ixrevex.core.decoder.DecoderRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Marker;

public class TsString
		implements Comparable<TsString>,
		TsCaseInsensitiveEquatable,
		TsCopyOnWriteSubscriptSettable<TsString>,
		TsHasProperties,
		TsImmutableObject<TsString>,
		TsLeftAddable,
		TsNumberOrString,
		TsRightAddable,
		TsSubscriptGettable
{
	
	///
	// Types
	///
	
	protected static class TsStringArchiver extends AbstractStringArchiver<TsString> {
		@Override
		public int getId() {
			// Identifier reported by this archiver; TsUndefined's singleton archiver uses 26.
			return 24;
		}
		
		@Override
		protected String _archive(final TsString object) {
			return object.asString();
		}
		
		@Override
		protected TsString _unarchive(final String string) {
			// Restoring goes through valueOf, so restored short strings reuse shared or cached
			// instances.
			return TsString.valueOf(string);
		}
	}
	
	
	///
	// Static methods
	///
	
	public static Archiver getArchiverStatic() {
		return archiver;
	}
	
	/**
	 * Creates a new instance of {@code TsString} encoding the specified character.
	 * <p>
	 * To facilitate the re-use of instances, the implementation <b>may</b> return an existing, shared instance.
	 */
	public static TsString valueOf(final char c) {
		// Characters 0 to 127 index the prebuilt table directly; any other char gets a new,
		// uncached instance, so two calls with 'é' return distinct but equal objects.
		if (c < ASCII_CHARACTERS.length) {
			return ASCII_CHARACTERS[c];
		}
		return new TsString(""+c);
	}
	
	/**
	 * Creates a new instance of {@code TsString} encoding the specified string.
	 * <p>
	 * To facilitate the re-use of instances, the implementation <b>may</b> return an existing, shared instance.
	 */
	public static TsString valueOf(final String string) {
		// A null string fails here with NullPointerException before any lookup.
		Preconditions.checkNotNull(string);
		if (string.isEmpty()) {
			return EMPTY;
		}
		if (string.length() == 1) {
			// A one-char string such as "a" has code point 97 and returns ASCII_CHARACTERS[97],
			// the same instance valueOf('a') returns.
			int codePoint = string.codePointAt(0);
			if (codePoint < ASCII_CHARACTERS.length) {
				return ASCII_CHARACTERS[codePoint];
			}
		}
		
		// The cache builds an instance on first request and returns that same one until it is
		// evicted; a loader failure surfaces as ExecutionException and is rethrown through
		// TsException.wrap.
		if (string.length() <= 50) {// TODO make configurable
			try {
				return cache.get(string);
			}
			catch (ExecutionException e) {
				throw TsException.wrap(e);
			}
		}
		
		// Strings longer than 50 characters are never cached, so each call allocates.
		return new TsString(string);
	}
	
	/**
	 * Creates a new instance of {@code TsString} encoding the specified object.
	 * <p>
	 * If the specified object is an instance of {@code TsString}, then that {@code TsString} instance is returned.
	 * <p>
	 * To facilitate the re-use of instances, the implementation <b>may</b> return an existing, shared instance or one of
	 * the specified objects.
	 */
	public static TsString valueOf(final TsObject object) {
		if (object instanceof TsString) {
			return (TsString)object;
		}
		// Other values convert through their own to(TsString.class); a null object fails with
		// NullPointerException at this call.
		return object.to(TsString.class);
	}
	
	@Deprecated
	public static TsString valueOf(final TsString string) {
		return string;
	}
	
	public static Optional<TsString> valueOfNullable(final @Nullable String string) {
		if (string == null) {
			// Maps a null Java string to absent instead of letting valueOf throw.
			return Optional.absent();
		}
		return Optional.of(TsString.valueOf(string));
	}
	
	
	///
	// Private Static Methods
	///
	
	private static TsString[] __createAsciiCharacters() {
		TsString[] asciiCharacters = new TsString[128];// TODO make configurable
		for (int i = 0; i < asciiCharacters.length; ++i) {
			// Uses the constructor rather than valueOf because this table is built during static
			// initialization, and valueOf would dereference the still-null table.
			asciiCharacters[i] = new TsString(new String(Character.toChars(i)));
		}
		return asciiCharacters;
	}

	private static LoadingCache<String, TsString> __newCache() {
		int cacheSize;
		{
			// The size is read once, at class initialization, from the system property named by
			// this class's canonical name plus ".cacheSize"; a missing, non-numeric, zero or
			// negative value falls back to CACHE_SIZE_DEFAULT.
			String cacheSizeString = System.getProperty(TsString.class.getCanonicalName()+".cacheSize");
			if (cacheSizeString != null) {
				try {
					cacheSize = Integer.parseInt(cacheSizeString);
					if (cacheSize <= 0) {
						cacheSize = CACHE_SIZE_DEFAULT;
					}
				}
				catch (NumberFormatException e) {
					cacheSize = CACHE_SIZE_DEFAULT;
				}
			} else {
				cacheSize = CACHE_SIZE_DEFAULT;
			}
		}
		// Cache weight is the total length of the cached keys
		return CacheBuilder.newBuilder()
			.maximumWeight(cacheSize)
			.weigher(new Weigher<String,TsString>() {
					@Override
					public int weigh(final String key, final TsString value) {
						// With the default of 10 * 1024 * 1024, the cache holds keys totalling
						// about ten million characters, for example roughly 209,000 keys of 50
						// characters, before evicting.
						return key.length();
					}
				})
			.build(
				new CacheLoader<String,TsString>(){
					@Override
					public TsString load(String key) throws Exception {
						// Runs on a cache miss; keys reaching here are non-empty and at most 50
						// characters long, because of the checks in valueOf.
						return new TsString(key);
					}
				});
	}
	
	
	private final String string;
	
	///
	// Constructors
	///
	
	/**
	 * <p>
	 * <i>NOTE: To facilitate instance reuse, the public static method {@link #valueOf(String)} should typically be used instead of
	 * calling this method directly.</i>
	 */
	protected TsString(final String string) {
		// Rejects null, so every instance wraps a non-null string; this constructor bypasses all
		// sharing.
		this.string = Preconditions.checkNotNull(string);
	}
	
	
	@SuppressWarnings("unchecked")// FIXME static type
	@Override
	public final TsString add(final TsObject right) {
		// Non-string operands are converted with valueOf(TsObject) before concatenation.
		return add(valueOf(right));
	}
	
	public final TsString add(final TsString right) {
		// Returns an operand itself when the other is empty, with no allocation: "ab" + "" returns
		// this and "" + "ab" returns right. Other results pass through valueOf, so short results
		// may be shared.
		if (isEmpty()) {
			return right;
		}
		if (right.isEmpty()) {
			return this;
		}
		return TsString.valueOf(string + right.string);
	}
	
	/// Returns the {@link String} encoded by this {@code TsString}.
	public final String asString() {
		return string;
	}
	
	@Override
	public void bind(final TsPreparedStatement preparedStatement, final int parameterIndex, final int sqlType) {
		preparedStatement.setString(parameterIndex, this);
	}
	
	public final char charAt(final int index) {
		return string.charAt(index);
	}
	
	public final long codePointAt(final int index) {
		// The index counts chars, not code points, and the int result is widened to long.
		return string.codePointAt(index);
	}

	/* Implements Comparable<TsString> */
	@Override
	public final int compareTo(final TsString o) {
		return string.compareTo(o.string);
	}
	
	public int compareToIgnoreCase(final TsObject other) {
		// Only TsString is accepted; any other type throws UnsupportedOperationException carrying
		// that value's class name.
		if (!(other instanceof TsString)) {
			throw new UnsupportedOperationException(other.getClass().getCanonicalName());
		}
		return compareToIgnoreCase((TsString)other);
	}
	
	public int compareToIgnoreCase(final TsString other) {
		return string.compareToIgnoreCase(other.string);
	}
	
	@Override
	public int compareToIgnoreCaseAndType(final TsObject other) {
		if (other instanceof TsString) {
			return compareToIgnoreCase((TsString)other);
		}
		if (other instanceof TsNumber) {
			// Asks the number to compare itself with this string and negates the result, so the
			// order agrees from either side: if the number reports 1, this method reports -1.
			return -((TsNumber)other).compareToIgnoreCaseAndType(this);
		}
		// Any other value is converted to text and compared ignoring case.
		return string.compareToIgnoreCase(TsString.valueOf(other).string);
	}
	
	public final boolean contains(final char c) {
		return StringUtils.contains(this.string, c);// TODO test
	}
	
	public boolean contains(final String str) {
		// A null str yields false instead of throwing, as StringUtils does.
		return StringUtils.contains(this.string, str);// TODO test
	}
	
	public final boolean contains(final TsString str) {
		return contains(str.string);
	}
	
	public final boolean containsIgnoreCase(final String str) {
		return StringUtils.containsIgnoreCase(this.string, str);// TODO test
	}
	
	public final boolean containsIgnoreCase(final TsString str) {
		return containsIgnoreCase(str.string);
	}
	
	public boolean containsIgnoreCaseAndType(final TsObject object) {
		// Converts any value to text first, so unlike compareToIgnoreCase(TsObject) it never
		// rejects a type.
		return containsIgnoreCase(valueOf(object));
	}
	
	@Override
	public TsString copyAndSetSubscripts(
		final TsVariableSubscriptList indices,
		final TsObject newValue
	) throws SubscriptsOutOfBoundsException {
		// Exactly one index is accepted; zero or several throw SubscriptsOutOfBoundsException.
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected a single integer index", indices);
		}
		TsNumber index = TsNumber.valueOf(indices.get(0));
		// Note: String subscripts are 1-based
		int zeroBasedIndex = index.intValue()-1;
		String newString;
		try {
			// Valid indexes run from 1 to the length: 0 makes the first substring throw, and
			// length+1 makes the second one throw. An empty string has no valid index.
			newString = string.substring(0, zeroBasedIndex) + TsString.valueOf(newValue).string + string.substring(zeroBasedIndex+1);
		}
		catch (final StringIndexOutOfBoundsException e) {
			throw new SubscriptsOutOfBoundsException(e, indices);
		}
		return valueOf(newString);
	}
	
	@Override
	public TsString copyAndUnsetSubscripts(final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected a single integer index", indices);
		}
		TsNumber index = TsNumber.valueOf(indices.get(0));
		// Note: String subscripts are 1-based
		int zeroBasedIndex = index.intValue()-1;
		String newString;
		try {
			// Removes one character: "abc" with index 2 gives "a" + "c" = "ac". The same range of
			// 1 to the length applies.
			newString = string.substring(0, zeroBasedIndex) + string.substring(zeroBasedIndex+1);// FIXME what do Class/Maps/etc. do when a subscript is unset?
		}
		catch (final StringIndexOutOfBoundsException e) {
			throw new SubscriptsOutOfBoundsException(e, indices);
		}
		return valueOf(newString);
	}
	
	public final TsObject decode(final DecoderRegistry decoderRegistry, final TsString encoding) {
		// The encoding name picks the decoder from the registry, which then decodes this whole
		// string.
		Decoder decoder = decoderRegistry.getDecoder(encoding.string);
		return decoder.decode(this);
	}
	
	@Override
	public TsString deepCopy() {
		return this;
	}
	
	public final boolean endsWith(final String other) {
		return string.endsWith(other);
	}
	
	public final boolean endsWith(final TsString other) {
		return endsWith(other.string);
	}
	
	public final boolean endsWithIgnoreCase(final String other) {
		return StringUtils.endsWithIgnoreCase(this.string, other);
	}
	
	public final boolean endsWithIgnoreCase(final TsString other) {
		return endsWithIgnoreCase(other.string);
	}
	
	public boolean endsWithIgnoreCaseAndType(final TsObject object) {
		return endsWithIgnoreCase(valueOf(object));
	}
	
	@Override
	public boolean equals(final Object obj) {
		// Equality is by content for any TsString, subclasses included; values of other types are
		// never equal, even when their text matches. hashCode uses the same string, so the two
		// stay consistent.
		if (obj == this) {
			return true;
		}
		if (obj instanceof TsString) {
			return string.equals(((TsString)obj).string);
		}
		return false;
	}
	
	public final boolean equalsIgnoreCase(final String other) {
		return this.string.equalsIgnoreCase(other);
	}
	
	@Override
	public boolean equalsIgnoreCase(final TsObject other) {
		// Unlike equalsIgnoreCaseAndType, a non-string value is never equal here, even when its
		// text would match.
		if (!(other instanceof TsString)) {
			return false;
		}
		return equalsIgnoreCase((TsString)other);
	}
	
	public final boolean equalsIgnoreCase(final TsString other) {
		return this.string.equalsIgnoreCase(other.string);
	}
	
	@Override
	public boolean equalsIgnoreCaseAndType(final TsObject other) {
		if (other instanceof TsString) {
			return equalsIgnoreCase((TsString)other);
		}
		if (other instanceof TsNumber) {
			// Numbers decide the comparison themselves, so string-to-number equality is judged the
			// same way from either side.
			return ((TsNumber)other).equalsIgnoreCaseAndType(this);
		}
		return equalsIgnoreCase(valueOf(other));
	}
	
	@Override
	public Archiver getArchiver() {
		return archiver;
	}
	
	public final byte[] getBytes() {
		// Encodes with the platform default charset, so the bytes for non-ASCII text depend on JVM
		// settings.
		return string.getBytes();
	}

	@Override
	public TsObject getSubscripts(
		final TsInterpreter interpreter,
		final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException {
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected a single integer index", subscripts);
		}
		TsNumber subscript = TsNumber.valueOf(subscripts.get(0));
		char c;
		try {
			// Subscripts are 1-based: "abc"[1] reads charAt(0) and returns the shared instance for
			// 'a'. An index of 0, or one past the length, throws and is rewrapped.
			c = charAt(subscript.intValue() - 1);
		}
		catch (StringIndexOutOfBoundsException e) {
			throw new SubscriptsOutOfBoundsException(e, subscripts);
		}
		return valueOf(c);
	}
	
	@Override
	public int hashCode() {
		return string.hashCode();
	}
	
	public final int indexOf(final String findstr) {
		return string.indexOf(findstr);
	}
	
	public final int indexOf(final String findstr, final int fromIndex) {
		return string.indexOf(findstr, fromIndex);
	}
	
	public final int indexOf(final TsString findstr) {
		return indexOf(findstr.string);
	}
	

	public final int indexOf(final TsString findstr, final int fromIndex) {
		return indexOf(findstr.string, fromIndex);
	}
	
	@Override
	public final boolean isEmpty() {
		return string.isEmpty();
	}
	
	public final TsString leftPad(final int len, final char padChar) {
		// Pads only when the text is shorter than len: "7" with len 3 and '0' gives "007", while
		// "1234" stays unchanged.
		return valueOf(StringUtils.leftPad(string, len, padChar));// TODO test
	}
	
	public final int length() {
		return string.length();
	}
	
	@Override
	public TsStringProperties<?> properties() {
		// Builds a new properties view on each call.
		return new TsStringProperties<TsString>(this);
	}
	
	
	@SuppressWarnings("unchecked")// FIXME static type
	@Override
	public final TsString rightAdd(final TsObject left) {
		return rightAdd(valueOf(left));
	}
	
	public final TsString rightAdd(final TsString left) {
		// Mirrors add with this as the right operand: left "ab" and this "cd" give "abcd".
		if (left.isEmpty()) {
			return this;
		}
		if (isEmpty()) {
			return left;
		}
		return TsString.valueOf(left.string + string);
	}
	
	public final TsString rightPad(final int len, final char padChar) {
		return valueOf(StringUtils.rightPad(string, len, padChar));// TODO test
	}
	
	@Override
	public TsString copyOnAssignment() {
		return this;
	}
	
	@Override
	public final int size() {// FIXME use length/size consistently
		return length();
	}
	
	public final boolean startsWith(final String prefix) {
		return string.startsWith(prefix);
	}
	
	public final boolean startsWith(final TsString other) {
		return startsWith(other.string);
	}
	
	public final boolean startsWithIgnoreCase(final String prefix) {
		return StringUtils.startsWithIgnoreCase(this.string, prefix);
	}
	
	public final boolean startsWithIgnoreCase(final TsString other) {
		return startsWithIgnoreCase(other.string);
	}
	
	public boolean startsWithIgnoreCaseAndType(final TsObject object) {
		return startsWithIgnoreCase(valueOf(object));
	}
	
	public final TsString strip(final String stripChars) {
		// A null stripChars strips whitespace, as StringUtils does; the result goes through
		// valueOf, so "  x " stripped gives the shared "x".
		return valueOf(StringUtils.strip(string, stripChars));
	}
	
	public final TsString stripEnd(final String stripChars) {
		return valueOf(StringUtils.stripEnd(string, stripChars));
	}
	
	public final TsString stripStart(final String stripChars) {
		return valueOf(StringUtils.stripStart(string, stripChars));
	}
	
	public final TsString substring(final int beginIndex) {
		// Unlike subscripts, these indexes are 0-based and follow String.substring bounds,
		// throwing StringIndexOutOfBoundsException when out of range.
		return valueOf(string.substring(beginIndex));
	}
	
	public final TsString substring(final int beginIndex, final int endIndex) {
		return valueOf(string.substring(beginIndex, endIndex));
	}
	
	/**
	 * Returns the string, truncated to the configured to-string length of the running interpreter (512 if none).
	 */
	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		final int toStringLength;
		if ( interpreter.isPresent()) {
			toStringLength = interpreter.get().getCurrentScopeStack().getConfigurationStack().getToStringLength().intValue();
		}
		else {
			toStringLength = 512;
		}
		
		// A limit of zero or less disables truncation. Example: 600 characters with limit 512
		// gives the first 512 characters followed by "[truncated 88 characters]".
		if (toStringLength > 0 && string.length() > toStringLength) {
			return StringUtils.left(string, toStringLength)
			+ String.format("[truncated %d characters]", (string.length() - toStringLength));
		}
		return string;
	}

	/// Converts all of the characters in this String to lower case
	public final TsString toLowerCase() {
		if (isEmpty()) {
			return this;
		}
		String lowerCaseString = string.toLowerCase();
		// Unchanged text returns this, so no wrapper is allocated; changed text goes through the
		// overridable _wrapCaseChangedString.
		if (lowerCaseString.equals(string)) {
			return this;
		}
		return _wrapCaseChangedString(lowerCaseString);
	}
	
	@Override
	public final String toString() {
		// Produces a debug form, the class name with escaped text; asString gives the raw value.
		return _toStringHelper().toString();
	}
	
	/// Converts all of the characters in this String to upper case
	public final TsString toUpperCase() {
		if (isEmpty()) {
			return this;
		}
		String upperCaseString = string.toUpperCase();
		if (upperCaseString.equals(string)) {
			return this;
		}
		return _wrapCaseChangedString(upperCaseString);
	}
	
	
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this)
			.omitNullValues()
			.addValue(StringEscapeUtils.escapeJava(string));
	}
	
	protected TsString _wrapCaseChangedString(final String string) {
		// The base version routes changed text through valueOf, so results are shared or cached
		// like any other string.
		return TsString.valueOf(string);
	}
	
	
	
	///
	// Private static fields
	///
	private static final Archiver archiver;
	private static final TsString ASCII_CHARACTERS[];
	private static final LoadingCache<String, TsString> cache;
	/**
	 * Measured in characters of cached keys, as the weigher defines weight, not in entries or
	 * bytes.
	 */
	private static final int CACHE_SIZE_DEFAULT = 10 * 1024 * 1024;
	
	
	///
	// Public Static Fields
	///
	
	public static final TsString EMPTY;
	public static final TsResults EMPTY_RESULTS;
	
	static {
		archiver = new TsStringArchiver();
		ASCII_CHARACTERS = __createAsciiCharacters();
		cache = __newCache();
		
		// Built with the constructor because valueOf("") returns EMPTY itself and would yield null
		// at this point; it must be set before EMPTY_RESULTS, which wraps it.
		EMPTY = new TsString("");
		EMPTY_RESULTS = TsResults.of(TsString.EMPTY);
	}
}
