/*
 * Checks verifySignature with a map that holds unsorted keys, an empty value and signMethod, which
 * must be sorted or skipped. Then it shows that changing one signed value breaks the match.
 */
package com.rh.vivopaysdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class VivoSignUtilsTest {

    @Test
    public void signsSortedNonEmptyParamsAndTheKeysMd5() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("productName", "gem");
        params.put("cpOrderNumber", "cp1");
        params.put("appId", "1001");
        params.put("extInfo", "");
        params.put("signMethod", "MD5");
        // md5("appId=1001&cpOrderNumber=cp1&productName=gem&" + md5("key"))
        params.put("signature", "c732d78f1cf72ff24014d3b3a40e002d");
        assertTrue(VivoSignUtils.verifySignature(params, "key"));
        // productName is part of the signed text, so changing gem to gems must change the hash.
        params.put("productName", "gems");
        assertFalse(VivoSignUtils.verifySignature(params, "key"));
    }
}
