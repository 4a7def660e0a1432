package com.ixrevex.core.net.ssl;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsImmutableObject;

import javax.net.ssl.SSLContext;

/**
 * Immutable wrapper around an {@link SSLContext}.
 */
public final class TsSslContext implements TsImmutableObject<TsSslContext> {
  
  private final SSLContext sslContext;
  
  /**
   * @param sslContext The wrapped SSL context
   */
  public TsSslContext(final SSLContext sslContext) {
    super();
    // A null context fails here at construction, so getSslContext never returns null.
    this.sslContext = Preconditions.checkNotNull(sslContext);
  }
  
  /**
   * @return The wrapped SSL context
   */
  public final SSLContext getSslContext() {
    return this.sslContext;
  }
  
}
