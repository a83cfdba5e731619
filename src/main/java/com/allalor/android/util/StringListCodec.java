package com.allalor.android.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Joins a string list into one ';'-separated string and splits such a string back into a list.
 * Both directions return null for missing or empty input.
 */
public final class StringListCodec {

    public static String join(ArrayList<String> strings) {
        String res = null;
        if (strings != null && strings.size() > 0) {
            StringBuilder joined = new StringBuilder();
            for (String s : strings) {
                joined.append(s).append(";");
            }
            // Drops the trailing separator, e.g. ["a","b"] builds "a;b;" and returns "a;b".
            res = joined.toString().substring(0,joined.length() - 1);
        }
        return res;
    }

    public static ArrayList<String> split(String joined) {
        ArrayList<String> res = null;
        // StringTokenizer skips empty tokens, so "a;;b" gives [a, b].
        if (joined != null && joined.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(joined, ";");
            res = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                res.add(tokenizer.nextToken());
            }
        }
        return res;
    }
}
