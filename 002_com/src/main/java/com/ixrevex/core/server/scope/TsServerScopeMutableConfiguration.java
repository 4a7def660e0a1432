/*
 * Adds three optional server-scope settings (a footer template, a header template and a template
 * charset) to the all-scope configuration, each held in a Guava Optional that starts absent.
 * Values come in through the typed setters or through set and unset by case-insensitive name, and
 * any other name is passed to the superclass, which may throw
 * NoSuchConfigurationVariableException. equals, hashCode, toString and both copy helpers call the
 * superclass first and then handle these three fields, and subclasses add their own fields the
 * same way.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsAllScopeMutableConfiguration;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

public abstract class TsServerScopeMutableConfiguration extends TsAllScopeMutableConfiguration {
  @Override
  public final Optional<TsCompiledTmlString> getFooterTml() {
    return footerTml;
  }

  @Override
  public final Optional<TsCompiledTmlString> getHeaderTml() {
    return headerTml;
  }

  @Override
  public final Optional<TsCharset> getTmlCharset() {
    return tmlCharset;
  }

  @Override
  public boolean equals(final Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof TsServerScopeMutableConfiguration)) {
      return false;
    } else {
      // The cast selects the typed overload below, which compares the superclass fields and then
      // these three.
      return equals((TsServerScopeMutableConfiguration)other);
    }
  }

  /**
   * Only present values are written, so an absent field in the copy stays absent only if the copy
   * starts out empty, as a freshly constructed instance does.
   */
  protected void _deepCopyInto(final TsServerScopeMutableConfiguration copy) {
    super._deepCopyInto(copy);
    if (getFooterTml().isPresent()) {
      copy.setFooterTml(getFooterTml().get().deepCopy());
    }
    if (getHeaderTml().isPresent()) {
      copy.setHeaderTml(getHeaderTml().get().deepCopy());
    }
    if (getTmlCharset().isPresent()) {
      copy.setTmlCharset(getTmlCharset().get().deepCopy());
    }
  }

  /**
   * The Optionals are compared directly: two absent fields are equal, and a present field never
   * equals an absent one.
   */
  public boolean equals(final TsServerScopeMutableConfiguration other) {
    if (!super.equals(other)) {
      return false;
    } else if (!footerTml.equals(other.footerTml)) {
      return false;
    } else if (!headerTml.equals(other.headerTml)) {
      return false;
    } else if (!tmlCharset.equals(other.tmlCharset)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Absent Optionals also feed the hash, so setting or unsetting any of these fields normally
    // changes it; TsSharedServerScope relies on this to decide whether to save.
    int result = super.hashCode();
    result = prime * result + footerTml.hashCode();
    result = prime * result + headerTml.hashCode();
    result = prime * result + tmlCharset.hashCode();
    return result;
  }

  @Override
  public void set(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException {
    // Lower-casing the name means "FooterTml" and "FOOTERTML" both reach the first case.
    switch (name.asString().toLowerCase()) {
      case "footertml":
        // A value that is already a compiled template is stored as it is; any other value is
        // converted with to() first.
        setFooterTml((value instanceof TsCompiledTmlString) ? (TsCompiledTmlString)value : value.to(TsCompiledTmlString.class));
        break;
      case "headertml":
        setHeaderTml((value instanceof TsCompiledTmlString) ? (TsCompiledTmlString)value : value.to(TsCompiledTmlString.class));
        break;
      case "tmlcharset":
        setTmlCharset((value instanceof TsCharset) ? (TsCharset)value : value.to(TsCharset.class));
        break;
      default:
        super.set(name, value);
        break;
    }
  }

  public final void setFooterTml(final TsCompiledTmlString footerTml) {
    // Optional.of throws NullPointerException on null, so null cannot clear the field;
    // unsetFooterTml does that.
    this.footerTml = Optional.of(footerTml);
  }

  public final void setHeaderTml(final TsCompiledTmlString headerTml) {
    this.headerTml = Optional.of(headerTml);
  }

  public final void setTmlCharset(final TsCharset tmlCharset) {
    this.tmlCharset = Optional.of(tmlCharset);
  }

  /**
   * The copy gets the same Optional instances, so it shares the value objects with the source. A
   * later set on either side replaces only that side's Optional.
   */
  protected void _shallowCopyInto(final TsServerScopeMutableConfiguration copy) {
    super._shallowCopyInto(copy);
    copy.footerTml = getFooterTml();
    copy.headerTml = getHeaderTml();
    copy.tmlCharset = getTmlCharset();
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    // orNull shows an absent setting as null in the string form.
    return super._toStringHelper().add("footerTml", getFooterTml().orNull())
                                  .add("headerTml", getHeaderTml().orNull())
                                  .add("tmlCharset", getTmlCharset().orNull());
  }

  @Override
  public void unset(final TsString name) throws NoSuchConfigurationVariableException {
    switch (name.asString().toLowerCase()) {
      case "footertml":
        unsetFooterTml();
        break;
      case "headertml":
        unsetHeaderTml();
        break;
      case "tmlcharset":
        unsetTmlCharset();
        break;
      default:
        super.unset(name);
        break;
    }
  }

  public final void unsetFooterTml() {
    footerTml = Optional.absent();
  }

  public final void unsetHeaderTml() {
    headerTml = Optional.absent();
  }

  public final void unsetTmlCharset() {
    tmlCharset = Optional.absent();
  }

  /**
   * Each field is absent until it is set, and unset returns it to absent.
   */
  private Optional<TsCompiledTmlString> footerTml = Optional.absent();
  private Optional<TsCharset> tmlCharset = Optional.absent();
  private Optional<TsCompiledTmlString> headerTml = Optional.absent();
}
