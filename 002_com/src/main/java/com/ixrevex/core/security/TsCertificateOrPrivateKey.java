package com.ixrevex.core.security;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.TsText;

/**
 * A certificate or private key in the IxreVex type system.  This class also provides some common
 * functionality used by subclasses of TsCertificateOrPrivateKey.
 */
public abstract class TsCertificateOrPrivateKey implements TsSubscriptGettable {

  /**
   * The supported content types.
   */
  public static enum Type {

    /**
     * PEM
     */
    PEM;

    /**
     * The constant's name as a {@link TsString}.
     */
    private final TsString nameAsTsString;

    /**
     * Default constructor.
     */
    private Type() {
      // Built once per constant so the type subscript returns the same TsString without converting
      // the name each time.
      this.nameAsTsString = TsString.valueOf(this.name());
    }
  }

  /**
   * Returns the content unchanged; both parsers pass their input through here before storing it.
   */
  protected static final TsText _valueOfContent(final TsText content) {
    return content;
  }

  protected static final Type _valueOfType(final TsString type) {
    try {
      // Matching is case-insensitive because the name is upper-cased first, so "pem" and "Pem"
      // both give PEM.
      return Type.valueOf(type.asString().toUpperCase());
    } catch (final IllegalArgumentException e) {
      // An unknown type name becomes a TsException rather than escaping as
      // IllegalArgumentException.
      throw TsException.wrap(e);
    }
  }

  /**
   * Protected constructor for subclasses only.
   *
   * @param content The content
   * 
   * @param type The type
   */
  protected TsCertificateOrPrivateKey(final TsText content, final Type type) {
    this.content = Preconditions.checkNotNull(content);
    this.type = Preconditions.checkNotNull(type);
  }

  /**
   * Supports the single subscript {@code type}.
   */
  @Override
  public final TsObject getSubscripts(TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
    // Exactly one subscript is accepted; none or several fail before the name is read.
    if (subscripts.size() != 1) {
      throw new SubscriptsOutOfBoundsException("expected a single subscript", subscripts);
    }
    final TsString subscript = TsString.valueOf(subscripts.get(0));
    // The subscript name is compared ignoring case, so "TYPE" also returns the type.
    if (subscript.equalsIgnoreCase("type")) {
      return this.type.nameAsTsString;
    }
    // Any name other than type fails, and the message carries the rejected name.
    throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString(), subscripts);
  }

  /**
   * @return The type of content
   */
  public final Type getType() {
    return this.type;
  }

  /**
   *
   * @return The content as a {@link java.lang.String}
   */
  protected final String _getContentAsString() {
    // Used by subclasses that need the raw content as a Java string.
    return TsString.valueOf(this.content).asString();
  }

  /**
   * The content of this instance, e.g. PEM data.
   */
  private final TsText content;

  /**
   * The type of content, e.g., PEM.
   */
  private final Type type;

}
