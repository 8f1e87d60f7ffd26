package org.talend.transform.io.context;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.talend.transform.avro.AvroSchemaUtils;
import org.talend.transform.avro.AvroUtils;
import org.talend.transform.io.SaxWriterState;

/**
 * Tracks the current field of an Avro record, per-field occurrence counts against maxOccurs, and
 * the selected alternative.
 */
public class RecordContext extends StateContext {

    private final boolean _acceptsOutOfOrderFields;

    private int _fieldPos;

    private int _altIndex;

    /**
     * Indexed by Field.pos(). [0] counts occurrences seen and [1] holds maxOccurs; a limit of -1
     * or below means unbounded.
     */
    private final int[][] _counts;

    public RecordContext(Schema schema, SaxWriterState state, boolean acceptsOutOfOrderFields, boolean started) {
        super(schema, state, started);
        _acceptsOutOfOrderFields = acceptsOutOfOrderFields;
        // -1 means no field has been seen yet.
        _fieldPos = -1;
        _counts = new int[schema.getFields().size()][2];
        for (Field f : schema.getFields()) {
            _counts[f.pos()][0] = 0;
            _counts[f.pos()][1] = AvroSchemaUtils.getMaxOccurs(f);
        }
    }

    /**
     * Set the last field found and count its occurrence
     * 
     * @param fieldPos position of the field
     */
    public void setFieldPos(int fieldPos) {
        // No bounds check: fieldPos must be a valid field position. Each call counts one more
        // occurrence, repeats included.
        _counts[fieldPos][0]++;
        _fieldPos = fieldPos;
    }

    public void setAlternativeIndex(int altIndex) {
        _altIndex = altIndex;
    }

    /**
     * Get the current alternative index
     * 
     * @return the current alternative index
     */
    public int getAlternativeIndex() {
        return _altIndex;
    }

    /**
     * Find the current field (using the field pos)
     * 
     * @return the current field (else null)
     */
    public Field getCurrentField() {
        if (_fieldPos < 0) {
            return null;
        }
        return getSchema().getFields().get(_fieldPos);
    }

    /**
     * Find the next field that matches this pos or name globally, filtering the maxOccurs
     * 
     * @param saxName
     * @return find the next field (else null)
     */
    public Field lookupFieldFast(String saxName, int qualFieldPos) {
        Field field = null;
        // -1 requests a lookup by name. A position at or past the field count falls through to the
        // converted-name lookup.
        if (qualFieldPos == -1) {
            // just do a name lookup
            field = getSchema().getField(saxName);
        } else if (qualFieldPos < getSchema().getFields().size()) {
            // try to use the field pos
            field = getSchema().getFields().get(qualFieldPos);
        }

        // Only tried when neither lookup found anything. A field found by position whose name
        // differs is not retried here and gives null.
        if (field == null) {
            // optimistically try to see if a conversion will find a field
            field = getSchema().getField(AvroUtils.toAvroName(saxName));
        }

        // The original name must equal the SAX name exactly, and the field must still be below its
        // maxOccurs.
        if (field != null && saxName.equals(AvroSchemaUtils.getOriginalName(field)) && !atMaxOccurs(field)) {
            return field;
        } else {
            return null;
        }
    }

    /**
     * List of possible fields which can begin. When out of order fields are accepted, we do not need to start at the
     * last current field.
     * 
     * @return a list of the potential startable fields
     */
    public List<Field> getStartableFields() {
        // out of order fields may start from the beginning
        int start = _acceptsOutOfOrderFields ? 0 : (_fieldPos == -1) ? 0 : _fieldPos;
        // In-order mode starts at the current field, not after it, so that field can repeat. With
        // _fieldPos 2 and fields 0..4, candidates are 2, 3 and 4, minus any at their limit.
        return getSchema().getFields().stream()//
                .filter(f -> f.pos() >= start)//
                .filter(f -> !atMaxOccurs(f))//
                .collect(Collectors.toList());
    }

    private boolean atMaxOccurs(Field f) {
        // With maxOccurs 1, one recorded occurrence already counts as at the limit.
        if (_counts[f.pos()][1] > -1) {
            if (_counts[f.pos()][0] >= _counts[f.pos()][1]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RecordContext [");
        builder.append(super.toString());
        builder.append(", ");
        builder.append("_acceptsOutOfOrderFields=");
        builder.append(_acceptsOutOfOrderFields);
        builder.append(", ");
        builder.append("_fieldPos=");
        builder.append(_fieldPos);
        builder.append(", ");
        builder.append("_altIndex=");
        builder.append(_altIndex);
        builder.append("]");
        return builder.toString();
    }
}
