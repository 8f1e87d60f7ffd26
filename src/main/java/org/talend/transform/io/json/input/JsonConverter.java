/*
 * Turns JSON values into plain strings, treating JSON null as Java null, also when it sits inside
 * a JsonValueWrapper, and stripping BSON shell wrappers from the text. convert checks for null,
 * takes the value's toString, then passes the text to cleanupBson. cleanupBson finds a matching
 * prefix and hands it to removeBson, which unwraps the value only when the matching closing
 * characters are also present.
 */
package org.talend.transform.io.json.input;

import org.talend.transform.io.json.model.JsonPrimitiveModel;
import org.talend.transform.org.json.JSONObject;

/**
 * Data Converter for Json.<br>
 */
public class JsonConverter {
    private static final String BSON_OBJECT_ID_START = "ObjectId(\"";

    private static final String BSON_ISODATE_START = "ISODate(\"";

    private static final String BSON_NUMBER_LONG_START = "NumberLong(";

    private static final String BSON_NUMBER_INT_START = "NumberInt(";

    private static final String BSON_NUMBER_DECIMAL_START = "NumberDecimal(\"";

    /**
     * Convert the given value into its string form, removing BSON wrappers.
     */
    public static String convert(final JsonPrimitiveModel<?> model, final Object jsValue) {
        // Checked before toString so that JSON null gives null, not the text of the null object.
        if (isNull(jsValue))
            return null;
        String s = jsValue.toString();
        // # if BSON => cleanup to make data more meaningfull for user
        return cleanupBson(s);
    }

    public static String cleanupBson(String s) {
        // Prefixes are tried in this order and only the first match is removed, so at most one
        // wrapper is stripped.
        if (startsWithBson(s, BSON_ISODATE_START)) {
            s = removeBson(s, BSON_ISODATE_START);
        } else if (startsWithBson(s, BSON_OBJECT_ID_START)) {
            s = removeBson(s, BSON_OBJECT_ID_START);
        } else if (startsWithBson(s, BSON_NUMBER_LONG_START)) {
            s = removeBson(s, BSON_NUMBER_LONG_START);
        } else if (startsWithBson(s, BSON_NUMBER_INT_START)) {
            s = removeBson(s, BSON_NUMBER_INT_START);
        } else if (startsWithBson(s, BSON_NUMBER_DECIMAL_START)) {
            s = removeBson(s, BSON_NUMBER_DECIMAL_START);
        }
        return s;
    }

    private static String removeBson(String s, String prefix) {
        // Only a value that also ends with the wrapper's closing characters is unwrapped:
        // NumberLong(42) gives 42, and ObjectId("abc") gives abc. Any other value stays as it is.
        final String end = prefix.endsWith("\"") ? "\")" : ")";
        // Both the prefix and the closing characters must fit, so they cannot overlap:
        // NumberLong() with length 12 gives an empty string, while an 11-character value is kept.
        if (s.length() < prefix.length() + end.length() || !s.endsWith(end)) {
            return s;
        }
        return s.substring(prefix.length(), s.length() - end.length());
    }

    private static boolean startsWithBson(String s, String prefix) {
        if (s == null || s.length() < prefix.length()) {
            return false;
        }
        // Matching ignores case, so numberlong(5) also gives 5.
        if (prefix.compareToIgnoreCase(s.substring(0, prefix.length())) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNull(final Object jsValue) {
        if (jsValue instanceof JsonValueWrapper) {
            // Unwrapping is recursive, so nested wrappers around JSONObject.NULL still count as
            // null.
            return isNull(((JsonValueWrapper) jsValue).getValue());
        }
        return jsValue == null || JSONObject.NULL.equals(jsValue);
    }

    public static String toString(final Object jsValue) {
        return isNull(jsValue) ? null : jsValue.toString();
    }

}
