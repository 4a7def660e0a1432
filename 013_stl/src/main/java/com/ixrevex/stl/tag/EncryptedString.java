/*
 * A unary tag that takes one text argument named string and returns it decrypted by the shared
 * EncryptedStringCipher instance as a TsString.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.crypto.EncryptedStringCipher;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class EncryptedString
    extends TsUnaryTag<TsText>
{
  EncryptedString()
  {
    super(new TsGenericFormalParameter(TsText.class, TsString.valueOf("string")), StlLogMarkers.ENCRYPTEDSTRING);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsText string)
  {
    // The text is flattened to a plain Java string before decryption, so any TsText value is
    // accepted.
    return TsResults.of(TsString.valueOf(EncryptedStringCipher.getInstance().decrypt(TsString.valueOf(string).asString())));
  }
}
