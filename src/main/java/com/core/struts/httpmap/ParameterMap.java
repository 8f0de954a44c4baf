package com.core.struts.httpmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The request's parameters: get(name) gives the first value, getValues(name) all of them.
 */
public class ParameterMap extends HashMap {

    private Map values;

    /**
     * @param values the servlet's parameter map, name to String[]
     */
    public ParameterMap(Map values) {
        this.values = values;
        for (Iterator it = values.keySet().iterator(); it.hasNext();) {
            Object name = it.next();
            String[] v = (String[]) values.get(name);
            put(name, v == null || v.length == 0 ? null : v[0]);
        }
    }

    public String[] getValues(String name) {
        return (String[]) values.get(name);
    }
}
