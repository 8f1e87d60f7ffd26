/*
 * Stand-in for the project's relocated copy of org.json, which no registry serves under this
 * package: it is org.json's own JSONObject, so NULL is org.json's.
 */
package org.talend.transform.org.json;

/**
 * Stand-in: org.json's JSONObject under the relocated package.
 */
public class JSONObject extends org.json.JSONObject {
}
