/*
 * Holds a schema, the writer state and a started flag, all fixed at construction, and renders them
 * as text for debugging. Only the schema has a getter.
 */
package org.talend.transform.io.context;

import org.apache.avro.Schema;
import org.talend.transform.io.SaxWriterState;

/**
 * Base of the writer's per-schema contexts.
 */
public abstract class StateContext {

    private final Schema _schema;

    private final SaxWriterState _state;

    private final boolean _started;

    /**
     * @param schema schema of this context
     * @param state writer state
     * @param started whether the context is started
     */
    public StateContext(Schema schema, SaxWriterState state, boolean started) {
        _schema = schema;
        _state = state;
        _started = started;
    }

    /**
     * @return the schema of this context
     */
    public Schema getSchema() {
        return _schema;
    }

    @Override
    public String toString() {
        // Gives text such as StateContext [_schema=..., _state=..., _started=false]. The schema
        // appears in its own string form, and the state, whose class declares no toString, appears
        // in Object's class-name-and-hash form.
        StringBuilder builder = new StringBuilder();
        builder.append("StateContext [");
        builder.append("_schema=");
        builder.append(_schema);
        builder.append(", ");
        builder.append("_state=");
        builder.append(_state);
        builder.append(", ");
        builder.append("_started=");
        builder.append(_started);
        builder.append("]");
        return builder.toString();
    }
}
