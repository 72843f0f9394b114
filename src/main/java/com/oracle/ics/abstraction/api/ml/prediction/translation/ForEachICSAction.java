/*
 * Builds the UI JSON for a for-each action and changes only how the action text's arguments are
 * taken from the prediction. Two argument names are rewritten before formatting: xpathExpression
 * is reduced to its element names, and parallel is turned into an execution-mode word. Any other
 * name is copied as it is, and a name the prediction lacks becomes an empty string, as in the
 * parent class.
 */
package com.oracle.ics.abstraction.api.ml.prediction.translation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForEachICSAction extends DefaultICSAction {

    public ForEachICSAction(JSONObject properties) {
        super(properties);
    }

    /**
     * Fills the template the same way as the parent does, but checks each argument name first and
     * may rewrite its value.
     */
    @Override
    protected JSONObject setActionText(JSONObject uiCompatibleJson, JSONObject predictionServiceObject) {
        String actionTextRaw = properties.getString("actionText");
        String actionText;
        if (properties.has("actionText_args")) {
            JSONArray actionTextArgs = properties.getJSONArray("actionText_args");
            List<Object> args = new ArrayList<Object>();
            for (int j = 0; j < actionTextArgs.length(); ++j) {
                if (predictionServiceObject.has(actionTextArgs.getString(j))) {
                    switch (actionTextArgs.getString(j)) {
                    case "xpathExpression":
                        // For example,
                        // "$ReadFileFromICS/nsmpr5:ReadResponse/nsmpr8:pslcenters/nsmpr8:pslcenter"
                        // becomes "ReadResponse/pslcenters/pslcenter".
                        args.add(formatRepeatingElement(predictionServiceObject.getString("xpathExpression")));
                        break;
                    case "parallel":
                        args.add(getExecutionType(predictionServiceObject.getString("parallel")));
                        break;
                    default:
                        args.add(predictionServiceObject.get(actionTextArgs.getString(j)));
                        break;
                    }
                } else {
                    args.add("");
                }
            }
            MessageFormat msg = new MessageFormat(actionTextRaw);
            actionText = msg.format(args.toArray());
        } else {
            actionText = actionTextRaw;
        }
        uiCompatibleJson.put("actionText", actionText);
        return uiCompatibleJson;
    }

    /**
     * Splits the path on slashes, drops steps that begin with $, and keeps only the text after the
     * first colon, up to any second colon, before rejoining with slashes. A path that starts with
     * a slash yields an empty first step that is kept, so "/a:b" gives "/b".
     */
    private String formatRepeatingElement(String xpathExpression) {
        String xpathElements[] = xpathExpression.split("/");
        StringBuffer resultBuff = new StringBuffer();
        for (String xpathElement : xpathElements) {
            if (!xpathElement.startsWith("$")) {
                String[] nsAndElement = xpathElement.split(":");
                if (nsAndElement.length > 1) {
                    resultBuff.append(nsAndElement[1]).append("/");
                } else {
                    resultBuff.append(nsAndElement[0]).append("/");
                }
            }
        }
        String result = resultBuff.toString();
        // Removes the separator added after the last kept step; if every step starts with $, the
        // result is an empty string.
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Only "true", in any letter case, gives "parallel"; every other value, including an empty
     * string, gives "sequence".
     */
    private String getExecutionType(String isParallel) {
        String executionType;
        if (isParallel.equalsIgnoreCase("true")) {
            executionType = "parallel";
        } else {
            executionType = "sequence";
        }
        return executionType;
    }

    /**
     * Prints the two helper results for the sample path and "false", which are
     * "ReadResponse/pslcenters/pslcenter" and "sequence"; the empty properties are fine because
     * neither helper reads them.
     */
    public static void main(String[] args) {
        String formatRepeatingElement = new ForEachICSAction(new JSONObject())
                .formatRepeatingElement("$ReadFileFromICS/nsmpr5:ReadResponse/nsmpr8:pslcenters/nsmpr8:pslcenter");
        String executionType = new ForEachICSAction(new JSONObject()).getExecutionType("false");
        System.out.println(formatRepeatingElement);
        System.out.println(executionType);
    }
}
