/*
 * Builds an ordered map from element path to a JAXP Result. The base method turns each configured
 * location into a file StreamResult. The two overloads start from that map and then let results
 * from the caller replace entries or add new ones.
 */
package org.talend.transform.io.config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

/**
 * Resolves the outputs of an IO configuration.
 */
public class IOConfigUtils {

    /**
     * Each element path whose configuration names a location gets a result on that file.
     * 
     * @param config IO configuration
     * @param props internal properties
     * @return result per element path
     */
    public static Map<String, Result> getResults(IOConfig config, Map<String, Object> props) {
        Map<String, Result> results = new LinkedHashMap<String, Result>();
        for (Map.Entry<String, IOConfig> entry : config.getElementIOConfigs().entrySet()) {
            // Paths without a location get no entry, so an out$ configuration with no location
            // adds nothing until a result is supplied for it.
            if (entry.getValue().getLocation() != null) {
                results.put(entry.getKey(), new StreamResult(new File(entry.getValue().getLocation())));
            }
        }
        return results;
    }

    /**
     * Results from the configuration, the given outputs taking over their element paths.
     * 
     * @param config IO configuration
     * @param outputs result per element path
     * @param props internal properties
     * @return result per element path
     */
    public static Map<String, Result> getResults(IOConfig config, Map<String, Result> outputs, Map<String, Object> props) {
        Map<String, Result> results = getResults(config, props);
        // Keys already present keep their place but take the given result. Keys the configuration
        // lacks are added at the end.
        results.putAll(outputs);
        return results;
    }

    /**
     * Results from the configuration, the root result taking over the document output "out$".
     * 
     * @param config IO configuration
     * @param rootResult root element result
     * @param props internal properties
     * @return result per element path
     */
    public static Map<String, Result> getResults(IOConfig config, Result rootResult, Map<String, Object> props) {
        Map<String, Result> results = getResults(config, props);
        // The root result is stored under out$ whether or not the configuration has that key, and
        // it replaces any file result already there.
        results.put("out$", rootResult);
        return results;
    }
}
