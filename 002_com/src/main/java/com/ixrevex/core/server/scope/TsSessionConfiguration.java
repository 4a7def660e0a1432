/*
 * Session-level configuration that adds one optional debug switch to the server-scope settings and
 * supplies the concrete copy entry points. deepCopy and copyOnAssignment each build a fresh
 * instance and fill it through the _deepCopyInto or _shallowCopyInto chain, in which each level
 * copies its own fields after its superclass. TsSessionScope reads the switch when it opens and
 * writes it back when it closes.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsSessionConfiguration extends TsServerScopeMutableConfiguration {
  @Override
  public final Optional<TsBoolean> getDebugSwitch() {
    return debugSwitch;
  }

  @Override
  public boolean equals(final Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof TsSessionConfiguration)) {
      return false;
    } else {
      // Routes to the typed overload, which adds the debug switch to the server-scope comparison.
      return equals((TsSessionConfiguration)other);
    }
  }

  @Override
  public TsSessionConfiguration deepCopy() {
    // A fresh instance matters because _deepCopyInto writes only present values and relies on
    // absent fields already being absent.
    final TsSessionConfiguration copy = new TsSessionConfiguration();
    _deepCopyInto(copy);
    return copy;
  }

  /**
   * This is an overload, not an override: deepCopy passes a TsSessionConfiguration, so this
   * version runs and then lets the superclass copy its fields.
   */
  protected void _deepCopyInto(final TsSessionConfiguration copy) {
    super._deepCopyInto(copy);
    if (getDebugSwitch().isPresent()) {
      copy.setDebugSwitch(getDebugSwitch().get().deepCopy());
    }
  }

  public boolean equals(final TsSessionConfiguration other) {
    if (!super.equals(other)) {
      return false;
    } else if (!debugSwitch.equals(other.debugSwitch)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // The result is 31 times the superclass hash plus the switch's hash, so toggling the switch
    // changes the value.
    result = prime * result + debugSwitch.hashCode();
    return result;
  }

  @Override
  public void set(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException {
    switch (name.asString().toLowerCase()) {
      case "debugswitch":
        // Unlike the template settings, every value goes through TsBoolean.valueOf, with no
        // instanceof check.
        setDebugSwitch(TsBoolean.valueOf(value));
        break;
      default:
        super.set(name, value);
        break;
    }
  }

  /**
   * Optional.of rejects null; use unsetDebugSwitch to clear the switch.
   */
  public final void setDebugSwitch(final TsBoolean debugSwitch) {
    this.debugSwitch = Optional.of(debugSwitch);
  }

  @Override
  public TsSessionConfiguration copyOnAssignment() {
    final TsSessionConfiguration copy = new TsSessionConfiguration();
    _shallowCopyInto(copy);
    return copy;
  }

  protected void _shallowCopyInto(final TsSessionConfiguration copy) {
    super._shallowCopyInto(copy);
    copy.debugSwitch = getDebugSwitch();
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {
    return super._toStringHelper().add("debugSwitch", getDebugSwitch().orNull());
  }

  @Override
  public void unset(final TsString name) throws NoSuchConfigurationVariableException {
    switch (name.asString().toLowerCase()) {
      case "debugswitch":
        unsetDebugSwitch();
        break;
      default:
        super.unset(name);
        break;
    }
  }

  public final void unsetDebugSwitch() {
    debugSwitch = Optional.absent();
  }

  private Optional<TsBoolean> debugSwitch = Optional.absent();
}
