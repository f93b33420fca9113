/*
 * Converts bytes to uppercase hex, two digits per byte. For example, {0x0A, (byte) 0xFF} gives
 * "0AFF" and an empty array gives "".
 */
package com.ly.core.utils;

public class Md5Util {

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
