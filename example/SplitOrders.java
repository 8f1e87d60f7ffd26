/*
 * Sends two parts of an XML document to separate files. It maps the element paths /shop/orders and
 * /shop/customers to files in an output folder, parses the document through a CompositeSaxWriter
 * built on that configuration, and then prints each configured location.
 */
import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.talend.transform.io.CompositeSaxWriter;
import org.talend.transform.io.config.IOConfig;
import org.xml.sax.XMLReader;

/**
 * Splits a shop document: its orders go to orders.xml and its customers to customers.xml in the output folder.
 * Usage: java -cp target/classes example/SplitOrders.java DOCUMENT [OUTPUT_FOLDER]
 */
public class SplitOrders {

    public static void main(String[] args) throws Exception {
        // The document path args[0] is required, but it is only read after the folder step. The
        // folder defaults to target, and mkdirs leaves an existing folder as it is.
        File folder = new File(args.length > 1 ? args[1] : "target");
        folder.mkdirs();
        IOConfig config = new IOConfig();
        for (String name : new String[] { "orders", "customers" }) {
            IOConfig elementConfig = new IOConfig();
            elementConfig.setLocation(new File(folder, name + ".xml").getPath());
            config.getElementIOConfigs().put("/shop/" + name, elementConfig);
        }

        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new CompositeSaxWriter(config, new HashMap<String, Object>(), null, null));
        reader.parse(new File(args[0]).toURI().toString());

        // The map keeps insertion order, so orders is printed before customers.
        for (IOConfig elementConfig : config.getElementIOConfigs().values()) {
            System.out.println("wrote " + elementConfig.getLocation());
        }
    }
}
