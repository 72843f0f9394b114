/*
 * Single-method contract that pulls out of a JSON document the JSONObject selected by one path
 * model.
 */
package com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser;

import com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser.model.AbstractJsonPath;

import org.json.JSONObject;

public interface IJsonParser
{
    public JSONObject get(JSONObject doc, AbstractJsonPath xTemplate);
}
