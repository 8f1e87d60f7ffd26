/*
 * Holds an optional output file and a map of per-element configurations, so the outputs of a
 * document form a tree keyed by element path.
 */
package org.talend.transform.io.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IO configuration of a document or of one of its elements.
 */
public class IOConfig {

    /**
     * Insertion order is kept, so code that walks the map, such as result resolution, sees the
     * paths in the order they were added.
     */
    private final Map<String, IOConfig> _elementIOConfigs = new LinkedHashMap<String, IOConfig>();

    private String _location;

    /**
     * Get the configurations of the elements that have their own output.
     * 
     * @return the live map from element path to that element's configuration; "out$" is the key of the whole
     *         document's output
     */
    public Map<String, IOConfig> getElementIOConfigs() {
        return _elementIOConfigs;
    }

    /**
     * @return the file the output goes to (else null)
     */
    public String getLocation() {
        return _location;
    }

    /**
     * @param location the file the output goes to
     */
    public void setLocation(String location) {
        _location = location;
    }
}
