/*
 * A SAX filter that passes every event to its downstream handler and keeps a stack of open element
 * names, so the path of the current element can be read at any point while parsing. It also
 * creates writers for single elements. Each new writer shares this writer's properties, cache
 * provider and class loader, takes its own element configuration, can serialize to a Result
 * through a TransformerHandler, and comes with its document already started.
 */
package org.talend.transform.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.talend.transform.io.config.IOConfig;
import org.talend.transform.io.config.IOConfigCacheProvider;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Writer handing each SAX event to its content handler, when one is set, and tracking the path of the open element.
 */
public class GenericSaxWriter extends XMLFilterImpl implements SaxWriter {

    private final IOConfig _config;

    private final Map<String, Object> _props;

    private final IOConfigCacheProvider _cacheProvider;

    private final ClassLoader _cl;

    /**
     * Qualified names of the open elements, outermost first.
     */
    private final List<String> _openElements = new ArrayList<String>();

    /**
     * @param config IO configuration
     * @param props internal properties
     * @param cacheProvider cache provider
     * @param cl classloader
     */
    public GenericSaxWriter(IOConfig config, Map<String, Object> props, IOConfigCacheProvider cacheProvider, ClassLoader cl) {
        _config = config;
        _props = props;
        _cacheProvider = cacheProvider;
        _cl = cl;
    }

    /**
     * @return the IO configuration
     */
    public IOConfig getIOConfig() {
        return _config;
    }

    /**
     * Get the path of the element open now, such as /orders/order.
     * 
     * @return "/" and the qualified names of the open elements joined by "/"
     */
    public String getElementPath() {
        // With orders and then order open, this gives /orders/order; with nothing open, it gives
        // only /.
        return "/" + String.join("/", _openElements);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Pushing before forwarding means the downstream handler already sees this element in the
        // path.
        _openElements.add(qName);
        super.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Popping after forwarding keeps the element in the path while its end event is handled.
        // The pop relies on start and end events being balanced, as a parser delivers them.
        super.endElement(uri, localName, qName);
        _openElements.remove(_openElements.size() - 1);
    }

    /**
     * Get the writer of one configured element, its document already started.
     * 
     * @param cache writers per element path, or null to create a new writer
     * @param result where the new writer writes XML, or null to write nothing
     * @param elemPath element path
     * @param config IO configuration of the element
     * @param atts attributes of the element
     * @return the cached or new writer
     * @throws SAXException if no XML writer can be created
     */
    protected SaxWriter getOrCreateWriter(Map<String, SaxWriter> cache, Result result, String elemPath, IOConfig config,
            Attributes atts) throws SAXException {
        // A cached writer is returned as it is, with no second startDocument. The new writer made
        // below is not put into the cache here.
        if (cache != null && cache.containsKey(elemPath)) {
            return cache.get(elemPath);
        }
        GenericSaxWriter writer = new GenericSaxWriter(config, _props, _cacheProvider, _cl);
        // Without a result the writer has no content handler, and XMLFilterImpl then drops the
        // events it would forward.
        if (result != null) {
            try {
                TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
                handler.setResult(result);
                writer.setContentHandler(handler);
            } catch (TransformerConfigurationException e) {
                throw new SAXException(e);
            }
        }
        writer.startDocument();
        return writer;
    }
}
