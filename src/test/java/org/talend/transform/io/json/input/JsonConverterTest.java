/*
 * Pins down JsonConverter.convert and toString. BSON-style wrappers such as ObjectId and
 * NumberLong are reduced to their inner text, whether or not the value is held in a
 * JsonValueWrapper, and every form of null maps to a null reference.
 */
package org.talend.transform.io.json.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class JsonConverterTest {

    @Test
    public void convertRemovesBsonWrappers() {
        assertEquals("5f1a", JsonConverter.convert(null, "ObjectId(\"5f1a\")"));
        assertEquals("2020-01-02T00:00:00Z", JsonConverter.convert(null, "ISODate(\"2020-01-02T00:00:00Z\")"));
        assertEquals("42", JsonConverter.convert(null, "NumberLong(42)"));
        assertEquals("7", JsonConverter.convert(null, "NumberInt(7)"));
        assertEquals("1.5", JsonConverter.convert(null, "NumberDecimal(\"1.5\")"));
        // Matching ignores case, as the lowercase objectid shows.
        assertEquals("5f1a", JsonConverter.convert(null, "objectid(\"5f1a\")"));
        assertEquals("plain", JsonConverter.convert(null, "plain"));
        assertEquals("5f1a", JsonConverter.convert(null, new JsonValueWrapper("ObjectId(\"5f1a\")")));
    }

    @Test
    public void valuesWithoutTheClosingCharactersStayUnchanged() {
        assertEquals("NumberLong(", JsonConverter.convert(null, "NumberLong("));
        assertEquals("NumberLong(42", JsonConverter.convert(null, "NumberLong(42"));
        // Here the opening and closing quotes would share one character, so the value is left as
        // it is.
        assertEquals("ObjectId(\")", JsonConverter.convert(null, "ObjectId(\")"));
    }

    @Test
    public void nullValuesIncludingWrappedOnes() {
        assertNull(JsonConverter.convert(null, null));
        assertNull(JsonConverter.convert(null, JSONObject.NULL));
        assertNull(JsonConverter.convert(null, new JsonValueWrapper(JSONObject.NULL)));
        // JsonConverter.toString gives null for a wrapped null, unlike JsonValueWrapper.toString,
        // which gives the text "null".
        assertNull(JsonConverter.toString(new JsonValueWrapper(null)));
    }
}
