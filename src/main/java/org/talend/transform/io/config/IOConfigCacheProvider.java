package org.talend.transform.io.config;

/**
 * Cache provider of IO configurations, handed in by the caller and passed on to each writer.
 */
public interface IOConfigCacheProvider {
}
