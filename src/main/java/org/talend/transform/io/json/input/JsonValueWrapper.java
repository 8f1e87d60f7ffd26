/*
 * Wraps a single JSON value unchanged and exposes it through a getter and its text form.
 */
package org.talend.transform.io.json.input;

/**
 * Holds one JSON value.
 */
public class JsonValueWrapper {

    private final Object _value;

    /**
     * @param value the wrapped JSON value
     */
    public JsonValueWrapper(Object value) {
        _value = value;
    }

    /**
     * @return the wrapped JSON value
     */
    public Object getValue() {
        return _value;
    }

    /**
     * @return the text of the wrapped value
     */
    @Override
    public String toString() {
        // A wrapped null gives the text "null" here, not a null reference.
        return String.valueOf(_value);
    }
}
