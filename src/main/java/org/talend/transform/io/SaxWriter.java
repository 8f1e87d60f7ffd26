package org.talend.transform.io;

import org.xml.sax.ContentHandler;

/**
 * Writes the SAX events of a document to an output.
 */
public interface SaxWriter extends ContentHandler {
}
