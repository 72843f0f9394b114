package com.oracle.ics.abstraction.api.categorization.loader;

import com.oracle.ics.abstraction.api.categorization.ICSCategory;

import java.util.List;

/*
 * Interface for loading categories
 */

public interface ICSCategoryLoader {

    /*
     * This takes JSON path as input and parse the data
     * and populate ICSCategory object
     */

    List<ICSCategory> load(String categoryJSONFilePath);
}
