/*
 * Picks the newest log record for each distinct pair of resource type and project code, up to a
 * requested count. filterRecords sorts the records newest first, then walks them, adding a record
 * only when its pair is not yet held in a map keyed by type. It stops once the map holds
 * filterCount entries, and the kept records are then flattened out of the map.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import com.oracle.ics.abstraction.api.runtime.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ICSLogDistinctRecordFilter {
    
    public List<Log> filterRecords(List<Log> records, int filterCount) {
        Map<String, List<NameRecord>> filterMap = new HashMap<String, List<NameRecord>>();
        // Sorts the caller's list in place; the sort is stable, so among records with equal
        // timestamps the one earlier in the input wins.
        Collections.sort(records, new TimeSorter());
        for (Log log : records) {
            // Recounted on every pass. Example with filterCount 2 and records A (type T, code x,
            // newest), B (T, x) and C (T, y): A is added, B is skipped as a duplicate, C is added,
            // and the result is A and C. A filterCount of zero or less returns an empty list.
            int size = size(filterMap);
            if (size >= filterCount)
                break;
            addDataIfNotAvailable(filterMap, log);
        }
        return getFilteredRecords(filterMap);
    }

    /**
     * Output is grouped by type in HashMap key order, which is unspecified; within a type, records
     * keep their insertion order, which is newest first.
     */
    private List<Log> getFilteredRecords(Map<String, List<NameRecord>> filterMap) {
        List<Log> filteredRecords = new ArrayList<Log>();
        Set<String> keySet = filterMap.keySet();
        for (String key : keySet) {
            List<NameRecord> names = filterMap.get(key);
            for (NameRecord nameRecord : names) {
                filteredRecords.add(nameRecord.getRecord());
            }
        }
        return filteredRecords;
    }

    // check whether type and name exists in existing Map
    private boolean contains(Map<String, List<NameRecord>> filterMap, String type, String name) {
        boolean contains = false;
        List<NameRecord> names = filterMap.get(type);
        if (names != null) {
            for (NameRecord nameMap : names) {
                contains = nameMap.getName().equals(name);
                if(contains) {
                    return contains;
                }
            }
        } else {
            contains = false;
        }
        return contains;
    }

    // Add to filter list. Not checking whether it already exists.
    private void addData(Map<String, List<NameRecord>> filterMap, Log record) {
        String type = record.getResourceType();
        String name = record.getProjectCode();
        List<NameRecord> names = filterMap.get(type);
        if(names == null) {
            names = new ArrayList<NameRecord>();
            filterMap.put(type, names);
        }
        NameRecord nameRecord = new NameRecord(name, record);    
        names.add(nameRecord);    
    }
    
    // Adds data only if not available. Return true if added.
    private boolean addDataIfNotAvailable(Map<String, List<NameRecord>> filterMap, Log record) {
        boolean added;
        String type = record.getResourceType();
        String name = record.getProjectCode();
        if(contains(filterMap, type, name)) {
            added = false;
        } else {
            addData(filterMap, record);
            added = true;
        }
        return added;
    }
    
    // Show the number of unique records available in the filter.
    private int size(Map<String, List<NameRecord>> filterMap) {
        int size = 0;
        Set<String> types= filterMap.keySet();
        for (String type : types) {
            List<NameRecord> names = filterMap.get(type);
            size += names.size();
        }
        return size;
    }
    
    // Store unique information found from ICS records.
    private static class NameRecord {
        private final String name;
        private final Log record;
        
        NameRecord(String name, Log record) {
            super();
            this.name = name;
            this.record = record;
        }

        String getName() {
            return name;
        }

        Log getRecord() {
            return record;
        }
    }
    
    /**
     * Orders records with the latest time stamp first.
     */
    private static class TimeSorter implements Comparator<Log> {
        /**
         * Compares the arguments in reverse to get descending order; a record with a null
         * timestamp sorts after any record that has one, and two nulls compare equal.
         */
        @Override
        public int compare(Log e1, Log e2) {
            int j = 0; 
            if((e1.getTimeStamp() != null) && (e2.getTimeStamp() != null)){       
                j = e2.getTimeStamp().compareTo(e1.getTimeStamp());
            } else if (e1.getTimeStamp() != null) {
                j = -1;
            } else if (e2.getTimeStamp() != null) {
                j = 1;
            }
            return j;
        }
    }
}
