/*
 * Reads two XML properties off Avro schema fields. A field that lacks them falls back to a
 * default: an occurrence limit of 1, and the field's own Avro name.
 */
package org.talend.transform.avro;

import org.apache.avro.Schema.Field;

/**
 * Reads the XML properties kept on Avro schemas.
 */
public class AvroSchemaUtils {

    /**
     * Get the maximum number of occurrences of a field.
     * 
     * @param field the field
     * @return its maxOccurs property, -1 when unbounded, 1 when it has none
     */
    public static int getMaxOccurs(Field field) {
        Object maxOccurs = field.getObjectProp("maxOccurs");
        if (maxOccurs == null) {
            return 1;
        }
        if ("unbounded".equals(maxOccurs)) {
            return -1;
        }
        // A JSON number such as 2 is read back as 2 through its text. Any other text that is not
        // an integer throws NumberFormatException.
        return Integer.parseInt(maxOccurs.toString());
    }

    /**
     * Get the name a field had before it was made a valid Avro name.
     * 
     * @param field the field
     * @return its originalName property, else its name
     */
    public static String getOriginalName(Field field) {
        String originalName = field.getProp("originalName");
        return originalName != null ? originalName : field.name();
    }
}
