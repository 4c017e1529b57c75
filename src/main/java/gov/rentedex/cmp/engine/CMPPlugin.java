/*
 * Contract for a plugin that runs a named action on JSON arguments and returns a string.
 */
package gov.rentedex.cmp.engine;

import org.json.JSONArray;

public interface CMPPlugin {

    String execute(String action, JSONArray args);

}
