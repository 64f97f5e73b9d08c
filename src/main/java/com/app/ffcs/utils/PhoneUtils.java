/*
 * Finds a local IPv4 address by scanning network interfaces in enumeration order.
 */
package com.app.ffcs.utils;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PhoneUtils {
    // 本机非回环的 IPv4 地址, 没有时为空串
    public static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address wins; IPv6 addresses are skipped even
                    // when they are the only ones.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A lookup failure is only logged and falls through to the empty result.
            Log.w("com_ffcs_media", e);
        }
        return "";
    }
}
