/*
 * Three parseDocument overloads turn a JSON document, given as a JSONObject or as raw text, into a
 * JSONObject, guided either by a list of path models or by an example path string.
 */
package com.oracle.ics.abstraction.api.ml.prediction.flexijson;

import com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser.model.AbstractJsonPath;

import java.util.List;

import org.json.JSONObject;

public interface IFlexiJsonParser
{
    JSONObject parseDocument(JSONObject doc, List<AbstractJsonPath> xpaths);
    JSONObject parseDocument(JSONObject doc, String examplePath);
    JSONObject parseDocument(String docToParse, String examplePath);
}
