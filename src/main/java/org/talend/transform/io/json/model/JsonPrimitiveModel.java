package org.talend.transform.io.json.model;

/**
 * Model of a JSON primitive value.
 *
 * @param <T> type of the primitive value
 */
public class JsonPrimitiveModel<T> {
}
