package org.talend.transform.io;

/**
 * State of a SAX writer, handed to each of its per-schema contexts.
 */
public class SaxWriterState {
}
