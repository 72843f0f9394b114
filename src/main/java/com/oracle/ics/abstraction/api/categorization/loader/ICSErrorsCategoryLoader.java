/*
 * Reads a JSON file whose top-level keys name categories and turns each into an ICSCategory with a
 * float confidence threshold and a list of operations. Each category object needs a
 * "confidenceThreshold" string and "rules" and "actions" arrays. Each array element becomes an
 * ICSCategoryOperation tagged RULE or ACTION, holding its operationCode and a map of its optional
 * params. Rules are appended before actions, so whatever walks the list meets all of a category's
 * rules ahead of its actions. A failure is logged, and the categories built so far are returned.
 */
package com.oracle.ics.abstraction.api.categorization.loader;

import com.oracle.ics.abstraction.api.categorization.ICSCategory;
import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperation;
import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class ICSErrorsCategoryLoader implements ICSCategoryLoader {

    @SuppressWarnings("rawtypes")
    @Override
    public List<ICSCategory> load(String categoryJSONFilePath) {
        List<ICSCategory> categoryList = null;
        try
        {
            // The list is created first inside the try, so the catch block returns an empty or
            // partial list rather than null.
            categoryList = new ArrayList<>();
            // The whole file is read into memory and decoded with the platform default charset.
            String jsonString = new String(Files.readAllBytes(Paths.get(categoryJSONFilePath)));

            JSONObject obj = new JSONObject(jsonString);
            if (null == obj) {
                Diag.ABSTRACTION_API.severe("Unable to load Activation categories JSON , JSONObject is null", new Object[0]);
                return categoryList;
            }
            Iterator categoryIterator = obj.keys();
            while (categoryIterator.hasNext()) {
                String key = categoryIterator.next().toString();
                ICSCategory category = new ICSCategory();
                category.setName(key);
                JSONObject categoryObject = obj.getJSONObject(key);
                if (null == categoryObject) {
                    continue;
                }
                // The threshold is stored as a string and parsed, so "0.6" gives 0.6f. A
                // non-numeric value throws NumberFormatException, which ends the whole load and
                // keeps only the categories finished before this one.
                category.setThreshold(Float.parseFloat(categoryObject.getString("confidenceThreshold")));
                List<ICSCategoryOperation> operations = new ArrayList<>(); // Considering both rules and action as
                                                                           // operations
                JSONArray rules = categoryObject.getJSONArray("rules"); // Get rule JSON Array
                JSONArray actions = categoryObject.getJSONArray("actions"); // Get action JSON Array
                if (null == rules || null == actions) {
                    continue;
                }
                for (int i = 0; i < rules.length(); i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    ICSCategoryOperation operation = new ICSCategoryOperation();
                    operation.setOperationCode(rule.get("operationCode").toString());
                    operation.setOperationType(ICSCategoryOperationType.RULE);
                    Map<String, Object> params = new HashMap<>();
                    // A missing params entry leaves the operation with an empty map rather than
                    // null. Values are copied one key at a time, as returned by get.
                    JSONObject paramsObject = rule.optJSONObject("params");
                    if (null != paramsObject) {
                        Iterator paramsIterator = paramsObject.keys();
                        while (paramsIterator.hasNext()) {
                            String k = paramsIterator.next().toString();
                            params.put(k, paramsObject.get(k));
                        }
                    }
                    operation.setParams(params);
                    operations.add(operation);
                }
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    ICSCategoryOperation operation = new ICSCategoryOperation();
                    operation.setOperationCode(action.get("operationCode").toString());
                    operation.setOperationType(ICSCategoryOperationType.ACTION);
                    Map<String, Object> params = new HashMap<>();
                    JSONObject paramsObject = action.optJSONObject("params");
                    if (null != paramsObject) {
                        Iterator paramsIterator = paramsObject.keys();
                        while (paramsIterator.hasNext()) {
                            String k = paramsIterator.next().toString();
                            params.put(k, paramsObject.get(k));
                        }
                    }
                    operation.setParams(params);
                    operations.add(operation);
                }
                // Example:
                // {"Timeout":{"confidenceThreshold":"0.5","rules":[{"operationCode":"contains","params":{"with":"timed
                // out"}}],"actions":[{"operationCode":"format"}]}} gives one category Timeout with
                // threshold 0.5 and operations [RULE contains, ACTION format with empty params].
                category.setOperations(operations);
                categoryList.add(category);
            }
            return categoryList;
        }catch (Exception ex) {
            // The returned list holds only the categories added before the exception.
            Diag.ABSTRACTION_API.severe("Unable to load + " + categoryJSONFilePath + " + JSON :", new Object[] { ex });
            return categoryList;
        }
     }
     
}
