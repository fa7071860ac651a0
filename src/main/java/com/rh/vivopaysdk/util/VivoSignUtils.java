/*
 * Computes and checks MD5 signatures over payment parameters. getVivoSign walks the map in key
 * order through a TreeMap, joins the kept pairs and appends the key's own MD5 before hashing
 * again. verifySignature recomputes this value and compares it with the map's signature entry, so
 * a map without one gives false.
 */
package com.rh.vivopaysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {

    //参数按名排序，去掉空值和signature、signMethod，以k=v&k=v拼接，再拼上&和key的MD5，整体取MD5
    public static String getVivoSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (value == null || value.isEmpty() || name.equals("signature") || name.equals("signMethod")) {
                continue;
            }
            sb.append(name).append('=').append(value).append('&');
        }
        // For {b=2, a=1} and key k, the hashed text is a=1&b=2& followed by md5(k).
        return md5(sb.append(md5(key)).toString());
    }

    public static boolean verifySignature(Map<String, String> params, String key) {
        return getVivoSign(params, key).equals(params.get("signature"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so the hex is always 32 lowercase characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
