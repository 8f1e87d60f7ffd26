package org.talend.transform.io;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.Result;

import org.talend.transform.io.config.IOConfig;
import org.talend.transform.io.config.IOConfigCacheProvider;
import org.talend.transform.io.config.IOConfigUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Composite writer delegating part of document content output to other writers configured for specific elements.
 *
 */
public class CompositeSaxWriter extends GenericSaxWriter {

    /**
     * Stacked up writers for multiple sub writer configuration.
     */
    public final Stack<SaxWriter> _writers = new Stack<>();

    /**
     * Cache opened writers to reuse them.
     */
    public final Map<String, SaxWriter> _writersCache = new HashMap<String, SaxWriter>();

    /**
     * Cache output results to pop up corresponding writer.
     */
    private final Map<String, Result> _results = new LinkedHashMap<String, Result>();

    /**
     * Cache elements with writers, for internal optimization.
     */
    private final Set<String> _writerElements;

    /**
     * Every public constructor runs this first and then fills _results; _writerElements holds the
     * element paths that have their own writer configuration.
     */
    private CompositeSaxWriter(IOConfig config, Map<String, Object> props, IOConfigCacheProvider cacheProvider, ClassLoader cl,
            boolean init) {
        super(config, props, cacheProvider, cl);

        // Membership in this set is the only test for pushing and popping, so a path in it must
        // get both a push and a pop.
        _writerElements = getIOConfig().getElementIOConfigs().keySet();
    }

    /**
     * Each element has different result.
     * 
     * @param config IO configuration
     * @param props internal properties
     * @param cacheProvider cache provider
     * @param cl classloader
     * @param outputs result per element path
     */
    public CompositeSaxWriter(IOConfig config, Map<String, Object> props, IOConfigCacheProvider cacheProvider, ClassLoader cl,
            Map<String, Result> outputs) {
        this(config, props, cacheProvider, cl, true);

        // prepare results
        _results.putAll(IOConfigUtils.getResults(config, outputs, props));
    }

    /**
     * Results are resolved from the IO configuration and the given properties.
     */
    public CompositeSaxWriter(IOConfig config, Map<String, Object> props, IOConfigCacheProvider cacheProvider, ClassLoader cl) {
        this(config, props, cacheProvider, cl, true);

        _results.putAll(IOConfigUtils.getResults(config, props));
    }

    /**
     * Root element gets result, all remaining elements could use configured result.
     * 
     * @param config IO configuration
     * @param props internal properties
     * @param cacheProvider cache provider
     * @param cl classloader
     * @param rootResult root element result.
     */
    public CompositeSaxWriter(IOConfig config, Map<String, Object> props, IOConfigCacheProvider cacheProvider, ClassLoader cl,
            Result rootResult) {
        this(config, props, cacheProvider, cl, true);

        _results.putAll(IOConfigUtils.getResults(config, rootResult, props));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Pushed while the stack is empty, so this document-level writer is cached. Every
        // configured element after it is nested, gets a new writer each time and is ended at its
        // own pop.
        pushWriterIfNeeded("out$");
    }

    /**
     * Outermost writers stay open in the cache rather than being ended at their pop, so they are
     * all ended here. Clearing the cache first lets the "out$" pop below skip a second
     * endDocument.
     */
    @Override
    public void endDocument() throws SAXException {
        // end other writers if needed
        for (SaxWriter writer : _writersCache.values()) {
            writer.endDocument();
        }
        _writersCache.clear();

        popWriterIfNeeded("out$");

        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Pushing after super.startElement, and popping before super.endElement, keys both on the
        // same element path.
        super.startElement(uri, localName, qName, atts);

        // push writer if needed. push it in any case, to keep track of associated opened elements
        SaxWriter writer = pushWriterIfNeeded(getElementPath(), atts);
        // Null only when no writer is active. Otherwise the element goes to the new writer, or to
        // the enclosing one for unconfigured paths.
        if (writer != null) {
            writer.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text goes only to the innermost writer and is not passed to super. With an empty stack
        // it is dropped.
        SaxWriter writer = getCurrentWriter();
        if (writer != null) {
            writer.characters(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The closing tag must reach the writer that opened the element, so it is forwarded before
        // the pop.
        SaxWriter writer = getCurrentWriter();
        if (writer != null) {
            writer.endElement(uri, localName, qName);
        }

        // pop writer if needed
        popWriterIfNeeded(getElementPath());

        super.endElement(uri, localName, qName);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        SaxWriter writer = getCurrentWriter();
        if (writer != null) {
            writer.startPrefixMapping(prefix, uri);
        }

    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        SaxWriter writer = getCurrentWriter();
        if (writer != null) {
            writer.endPrefixMapping(prefix);
        }
    }

    private SaxWriter pushWriterIfNeeded(String elemPath) throws SAXException {
        return pushWriterIfNeeded(elemPath, null);
    }

    /**
     * Every configured path pushes exactly once per occurrence, so each pop matches. An outermost
     * writer is reused from the cache, so repeated top-level elements with one path share one
     * output.
     */
    private SaxWriter pushWriterIfNeeded(String elemPath, Attributes atts) throws SAXException {
        // push new writer if needed. push it in any case, to keep track of associated opened elements
        if (getWriterElements().contains(elemPath)) {
            SaxWriter writer = null;
            // Reuse happens only with an empty stack; a nested element never takes a cached
            // writer.
            if (_writers.isEmpty() && _writersCache.containsKey(elemPath)) {
                writer = _writersCache.get(elemPath);
            } else {
                // new created, update other writers if needed
                Result result = _results.get(elemPath);
                // do not get this writer from cache
                writer = getOrCreateWriter(null, result, elemPath, getIOConfig().getElementIOConfigs().get(elemPath), atts);
                // Cache only a writer that becomes the outermost one; nested writers are ended
                // when popped.
                if (_writers.isEmpty()) {
                    // use cache only for outer parent node, because events are propagated to different writers only in that
                    // case
                    _writersCache.put(elemPath, writer);
                }
            }

            return _writers.push(writer);
        }

        // return current writer
        return getCurrentWriter();
    }

    /**
     * Needs a matching push for the same path; with an empty stack Stack.pop throws
     * EmptyStackException.
     */
    private void popWriterIfNeeded(String elemPath) throws SAXException {
        if (getWriterElements().contains(elemPath)) {
            SaxWriter writer = _writers.pop();

            // A nested writer is finished at once. The outermost one stays open for reuse until
            // endDocument.
            if (!_writers.isEmpty()) {
                writer.endDocument();
            }
        }
    }

    public SaxWriter getCurrentWriter() {
        // Null when no configured element is open.
        return _writers.isEmpty() ? null : _writers.peek();
    }

    private Set<String> getWriterElements() {
        return _writerElements;
    }

}
