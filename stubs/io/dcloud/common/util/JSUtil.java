// Stand-in for the DCloud H5+ runtime's JS helpers: wraps a native value as JavaScript source text.
package io.dcloud.common.util;

import org.json.JSONObject;

public class JSUtil {
    public static String wrapJsVar(String value, boolean isString) {
        if (value == null) return "null";
        return isString ? JSONObject.quote(value) : value;
    }
}
