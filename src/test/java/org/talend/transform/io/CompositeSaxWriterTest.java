/*
 * Checks how CompositeSaxWriter splits one small document between outputs. Each test builds an
 * IOConfig keyed by element path, parses the same document through the writer, and inspects what
 * each output received. The outputs come in three ways: results from the caller keyed by path,
 * files named in the configuration, or a single root result together with a file.
 */
package org.talend.transform.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talend.transform.io.config.IOConfig;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CompositeSaxWriterTest {

    /**
     * The text nodes head, mid and tail sit around the order elements, and only the first order
     * has a child, so the tests can see which text and which children go where.
     */
    private static final String DOC = "<orders>head<order id=\"1\">A<item/></order>mid<order id=\"2\">B</order>tail</orders>";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static void parse(CompositeSaxWriter writer) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(writer);
        reader.parse(new InputSource(new StringReader(DOC)));
    }

    /**
     * Adds one element entry and returns the same config, so calls can be nested. Without a file,
     * the entry names no location.
     */
    private static IOConfig configure(IOConfig config, String elemPath, File location) {
        IOConfig elementConfig = new IOConfig();
        if (location != null) {
            elementConfig.setLocation(location.getPath());
        }
        config.getElementIOConfigs().put(elemPath, elementConfig);
        return config;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void outputsPerPath() throws Exception {
        IOConfig config = configure(configure(new IOConfig(), "out$", null), "/orders/order", null);
        StringWriter root = new StringWriter();
        StringWriter orders = new StringWriter();
        Map<String, Result> outputs = new HashMap<String, Result>();
        outputs.put("out$", new StreamResult(root));
        outputs.put("/orders/order", new StreamResult(orders));

        parse(new CompositeSaxWriter(config, new HashMap<String, Object>(), null, null, outputs));

        // endsWith allows for an XML declaration written first. The root keeps its text but loses
        // both order elements, which went to the other output.
        assertTrue(root.toString(), root.toString().endsWith("<orders>headmidtail</orders>"));
        assertTrue(orders.toString(), orders.toString().contains("<order id=\"1\">A<item/></order>"));
        assertTrue(orders.toString(), orders.toString().contains("<order id=\"2\">B</order>"));
    }

    @Test
    public void outputsFromConfigurationReuseOutermostWriter() throws Exception {
        File orders = _folder.newFile("orders.xml");
        IOConfig config = configure(new IOConfig(), "/orders/order", orders);

        parse(new CompositeSaxWriter(config, new HashMap<String, Object>(), null, null));

        String written = read(orders);
        // Both orders land in the one configured file, back to back, and the text between them is
        // not copied there.
        assertTrue(written, written.endsWith("<order id=\"1\">A<item/></order><order id=\"2\">B</order>"));
        assertFalse(written, written.contains("mid"));
    }

    @Test
    public void rootResultAndConfiguredFile() throws Exception {
        File item = _folder.newFile("item.xml");
        IOConfig config = configure(configure(new IOConfig(), "out$", null), "/orders/order/item", item);
        StringWriter root = new StringWriter();

        parse(new CompositeSaxWriter(config, new HashMap<String, Object>(), null, null, new StreamResult(root)));

        // The root keeps the orders but loses the item element, which ends up alone in the
        // configured file.
        assertTrue(root.toString(), root.toString().endsWith("<orders>head<order id=\"1\">A</order>mid<order id=\"2\">B</order>tail</orders>"));
        assertTrue(read(item), read(item).endsWith("<item/>"));
    }
}
