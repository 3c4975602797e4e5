/*
 * Signs a string map by sorting its keys, joining them as key=value pairs with "&", and hashing
 * the result with Hasher. An empty or null map gives "".
 */
package com.talvavia.dysdk.misc;

import com.talvavia.dysdk.common.crypto.HashAlgorithm;
import com.talvavia.dysdk.common.crypto.Hasher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ParamSigner {
    public static String sign(Map<String, String> params) {
        if (params == null || params.size() <= 0) return "";

        // Keys are trimmed before sorting and joining. The value is then looked up by the trimmed
        // key, not the stored one.
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            keys.add(key.trim());
        }

        // Natural String order, which is case-sensitive: "B" sorts before "a". For {b=2, a=1} the
        // joined text is "a=1&b=2".
        Collections.sort(keys, new Comparator<String>() {
            private int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }

            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1, o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key + "=" + params.get(key) + "&");
        }

        // Drops the trailing separator so the hashed text ends with the last value.
        if (sb.toString().endsWith("&")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Hasher hasher = new Hasher(new HashAlgorithm());
        return hasher.hash(sb.toString());
    }
}
