/*
 * Exercises RecordContext over a four-field record schema. It covers looking fields up by SAX name
 * and position, refusing a field once it has been used as often as its maxOccurs allows, and
 * listing the fields that may still start. The tests rely on setFieldPos counting occurrences, so
 * each assertion depends on the calls made before it.
 */
package org.talend.transform.io.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.junit.Test;
import org.talend.transform.io.SaxWriterState;

public class RecordContextTest {

    /**
     * The field positions are 0 first_name, 1 phone, 2 note and 3 age. Their limits are 1, 2,
     * unbounded and 1; the first and last limits are defaults.
     */
    private static final Schema SCHEMA = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"person\",\"fields\":["
            + "{\"name\":\"first_name\",\"type\":\"string\",\"originalName\":\"first-name\"},"
            + "{\"name\":\"phone\",\"type\":\"string\",\"maxOccurs\":2},"
            + "{\"name\":\"note\",\"type\":\"string\",\"maxOccurs\":\"unbounded\"},"
            + "{\"name\":\"age\",\"type\":\"int\"}]}");

    private static List<String> names(List<Schema.Field> fields) {
        return fields.stream().map(Schema.Field::name).collect(Collectors.toList());
    }

    @Test
    public void lookupByNamePositionAndConvertedName() {
        RecordContext context = new RecordContext(SCHEMA, new SaxWriterState(), false, true);
        assertEquals("age", context.lookupFieldFast("age", -1).name());
        assertEquals("phone", context.lookupFieldFast("phone", 1).name());
        assertEquals("first_name", context.lookupFieldFast("first-name", -1).name());
        // A position out of range, such as 9, still finds the field by its original name. A
        // position in range that names a different field, such as 1 for age, finds nothing.
        assertEquals("first_name", context.lookupFieldFast("first-name", 9).name());
        // the field found must carry the SAX name as its original name
        assertNull(context.lookupFieldFast("first_name", -1));
        assertNull(context.lookupFieldFast("age", 1));
    }

    @Test
    public void maxOccursRefusesFieldAtItsLimit() {
        RecordContext context = new RecordContext(SCHEMA, new SaxWriterState(), false, true);
        context.setFieldPos(1);
        assertEquals("phone", context.lookupFieldFast("phone", -1).name());
        context.setFieldPos(1);
        // Phone is refused after two calls for position 1, and age after a single call for
        // position 3. Note stays available even after five calls.
        assertNull(context.lookupFieldFast("phone", -1));
        context.setFieldPos(3);
        assertNull(context.lookupFieldFast("age", -1));
        for (int i = 0; i < 5; i++) {
            context.setFieldPos(2);
        }
        assertEquals("note", context.lookupFieldFast("note", -1).name());
        assertEquals("note", context.getCurrentField().name());
    }

    @Test
    public void startableFieldsInOrderAndOutOfOrder() {
        RecordContext inOrder = new RecordContext(SCHEMA, new SaxWriterState(), false, true);
        RecordContext outOfOrder = new RecordContext(SCHEMA, new SaxWriterState(), true, true);
        assertEquals(List.of("first_name", "phone", "note", "age"), names(inOrder.getStartableFields()));
        for (RecordContext context : List.of(inOrder, outOfOrder)) {
            context.setFieldPos(0);
            context.setFieldPos(1);
        }
        // After positions 0 and 1, first_name has reached its limit in both contexts, while phone
        // remains with one occurrence left.
        assertEquals(List.of("phone", "note", "age"), names(inOrder.getStartableFields()));
        assertEquals(List.of("phone", "note", "age"), names(outOfOrder.getStartableFields()));
        // Out of order, using age removes it while the earlier phone and note stay. In order,
        // moving on to note below drops phone even though it has an occurrence left.
        outOfOrder.setFieldPos(3);
        outOfOrder.setFieldPos(2);
        assertEquals(List.of("phone", "note"), names(outOfOrder.getStartableFields()));
        inOrder.setFieldPos(2);
        assertEquals(List.of("note", "age"), names(inOrder.getStartableFields()));
    }
}
