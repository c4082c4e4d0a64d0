package com.ralrofen.sociality.lib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML character entities back into the characters they stand for.
 */
public class HtmlEncode {

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    /**
     * Replaces numeric entities (&#39; &#x27;) and the named ones &amp; &lt; &gt; &quot; &apos;
     * &nbsp;; anything else is left as written.
     */
    public static String EncodeCesToChars(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String c;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                c = codePointText(name.substring(2), 16, m.group(0));
            } else if (name.startsWith("#")) {
                c = codePointText(name.substring(1), 10, m.group(0));
            } else {
                c = "amp".equals(name) ? "&" : "lt".equals(name) ? "<" : "gt".equals(name) ? ">"
                        : "quot".equals(name) ? "\"" : "apos".equals(name) ? "'" : "\u00a0";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(c));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String codePointText(String digits, int radix, String original) {
        try {
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (IllegalArgumentException e) {
            return original;
        }
    }
}
