package com.selretro.zaobo.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Android parses only address literals as numeric addresses; Robolectric's own shadow looks every name up, so a
 * resolvable host name ("localhost") counts as an IP address there. The OSS SDK chooses how it addresses the bucket
 * by that check, so the video tests take Android's behaviour.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowNumericAddress {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Only four dot-separated groups of 1 to 3 digits, or text with a colon, count as
        // literals, so "localhost" gives null.
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":"))) return null;
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
