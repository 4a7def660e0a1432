/*
 * Parses a value as a phone number with the US as the default region, then prints it in one of
 * four layouts chosen by the text after "tel:". The "ca-" and "us-" names are treated alike. Parse
 * failures are rethrown through TsException.wrap.
 */
package com.ixrevex.core.formatter;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class TelFormatter implements Formatter {

  @Override
  public TsString format(final TsString format, final TsObject object) {
    final Phonenumber.PhoneNumber phoneNumber;

    try {
      phoneNumber = PhoneNumberUtil.getInstance()
          .parse(TsString.valueOf(object).asString(), "US");
    } catch (final NumberParseException e) {
      throw TsException.wrap(e);
    }

    final String formatLower = format.asString().toLowerCase();

    // The first four characters, the "tel:" prefix, are dropped before matching.
    switch (formatLower.substring(4)) {
      case "ca-hyphen":
      case "us-hyphen": {
        // International form without the '+' and with spaces turned into hyphens: "+1
        // 212-555-0100" becomes "1-212-555-0100".
        return TsString.valueOf(
            PhoneNumberUtil.getInstance()
                .format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                .replaceFirst("\\+", "")
                .replace(' ', '-'));
      }

      case "ca-intl":
      case "us-intl": {
        // Only the first hyphen becomes a space, giving "+1 212 555-0100".
        return TsString.valueOf(
            PhoneNumberUtil.getInstance()
                .format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                .replaceFirst("-", " "));
      }

      case "ca-long":
      case "us-long": {
        // National form, such as "(212) 555-0100".
        return TsString.valueOf(
            PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
      }

      case "ca-short":
      case "us-short": {
        final String nationalPhoneNumber = PhoneNumberUtil.getInstance()
            .format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

        final String localPhoneNumber;
        // A national number in the 14-character "(212) 555-0100" shape loses its area code, giving
        // "555-0100"; any other length is returned whole.
        if (nationalPhoneNumber.length() == "(123) 123-1234".length()) {
          localPhoneNumber = nationalPhoneNumber.substring("(123) ".length());
        } else {
          localPhoneNumber = nationalPhoneNumber;
        }

        return TsString.valueOf(localPhoneNumber);
      }

      default: {
        throw new TsIllegalArgumentException(String.format("unknown format '%s'", format));
      }
    }
  }

}
