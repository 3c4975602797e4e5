/*
 * Signs a string map with keys sorted in descending order and joined as key==value&. The hash of
 * the entry count is appended, and the whole string is hashed again.
 */
package com.talvavia.dysdk.misc;

import com.talvavia.dysdk.common.crypto.HashAlgorithm;
import com.talvavia.dysdk.common.crypto.Hasher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class SignUtil {
    /**
     * 参数签名模式
     */
    public static String sign(Map<String, String> parameters) {
        if (null == parameters || parameters.size() == 0) {
            return "";
        }

        List<String> keys = new ArrayList<>();
        for (String key : parameters.keySet()) {
            // A null or blank key aborts signing with "" rather than producing a signature over
            // part of the map.
            if (key == null || key.trim().isEmpty()) return "";
            keys.add(key);
        }

        if (keys.size() != parameters.size()) {
            return "";
        }

        // The comparison is reversed, so the keys come out descending: a, b, c becomes c, b, a.
        Collections.sort(keys, new Comparator<String>() {
            private int compareKeys(String key1, String key2) {
                return key2.compareTo(key1);
            }

            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1, o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            System.out.println("=========" + key);
            sb.append(key + "==" + parameters.get(key) + "&");
        }
        // For {a=1, b=2} the text is "b==2&a==1&", keeping its trailing "&". hash("2") is appended
        // to it, and the hash of that combined string is returned.
        Hasher hasher = new Hasher(new HashAlgorithm());
        String hashCount = hasher.hash(parameters.size() + "");
        String finalString = sb.toString() + hashCount;
        return hasher.hash(finalString);
    }
}
