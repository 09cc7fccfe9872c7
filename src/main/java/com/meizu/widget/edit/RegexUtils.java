/*
 * Compiles the pattern on each call and returns true if any part of text matches, using find().
 */
package com.meizu.widget.edit;

public class RegexUtils {

    public static boolean matches(String text, String regex) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
        java.util.regex.Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }
}
