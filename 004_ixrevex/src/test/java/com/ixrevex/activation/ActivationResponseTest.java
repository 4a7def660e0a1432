package com.ixrevex.activation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

class ActivationResponseTest {

    private static ActivationResponse response(final int expireTimestampS) {
        return new ActivationResponse(expireTimestampS, new byte[] {1, 2, 3}, ImmutableList.of("com.ixrevex.sal"),
                "m", ActivationResponse.Result.FAIL, 60, 1000);
    }

    @Test
    void osgiPropertiesParseBackInTheBundles() throws Exception {
        final String hex = (String) response(2000).toOsgiProperties().get(ActivationResponse.OSGI_PROPERTY_NAME);
        final ActivationResponse parsed = ActivationResponse.parse(hex);
        assertEquals(response(2000).toString(), parsed.toString());
        assertArrayEquals(new byte[] {1, 2, 3}, parsed.getHardwareStamp());

        // a changed byte fails the seal, and a bundle's licence check with it
        final char flipped = hex.charAt(40) == '0' ? '1' : '0';
        assertThrows(GeneralSecurityException.class,
                () -> ActivationResponse.parse(hex.substring(0, 40) + flipped + hex.substring(41)));
    }

    @Test
    void isExpiredFromTheExpireTimestampOn() {
        final int nowS = (int) (System.currentTimeMillis() / 1000L);
        assertTrue(response(nowS).isExpired());
        assertFalse(response(nowS + 3600).isExpired());
    }
}
