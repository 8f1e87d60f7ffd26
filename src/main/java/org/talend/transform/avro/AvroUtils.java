/*
 * Makes names valid for Avro by replacing characters one at a time.
 */
package org.talend.transform.avro;

/**
 * Avro naming helpers.
 */
public class AvroUtils {

    /**
     * Make a valid Avro name: each character other than a letter, digit or underscore becomes '_', and a name
     * starting with a digit gets a leading '_'.
     * 
     * @param name a SAX name
     * @return the Avro name
     */
    public static String toAvroName(String name) {
        StringBuilder builder = new StringBuilder();
        // The emptiness check keeps charAt(0) from throwing. For example, 1st-name gains a leading
        // '_' and its '-' becomes '_', which gives _1st_name.
        if (!name.isEmpty() && Character.isDigit(name.charAt(0))) {
            builder.append('_');
        }
        for (char c : name.toCharArray()) {
            builder.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return builder.toString();
    }
}
