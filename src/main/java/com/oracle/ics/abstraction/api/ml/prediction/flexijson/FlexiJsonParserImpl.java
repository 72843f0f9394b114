package com.oracle.ics.abstraction.api.ml.prediction.flexijson;

import com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser.model.AbstractJsonPath;

import java.util.List;

import org.json.JSONObject;

/**
 * Walks a dotted example path such as "$.a.b.c" from the root of a document and returns the
 * JSONObject found there, or null when a step is missing or is not an object.
 */
public class FlexiJsonParserImpl implements IFlexiJsonParser
{
    @Override
    public JSONObject parseDocument(JSONObject doc, List<AbstractJsonPath> xpaths)
    {
        // The path models hold no expression of their own; only example paths are supported.
        throw new UnsupportedOperationException("Path models are not supported, use an example path");
    }

    @Override
    public JSONObject parseDocument(JSONObject doc, String examplePath)
    {
        JSONObject current = doc;
        for (String step : examplePath.split("\\."))
        {
            if (step.isEmpty() || "$".equals(step))
            {
                continue;
            }
            if (current == null)
            {
                return null;
            }
            current = current.optJSONObject(step);
        }
        return current;
    }

    @Override
    public JSONObject parseDocument(String docToParse, String examplePath)
    {
        return parseDocument(new JSONObject(docToParse), examplePath);
    }
}
