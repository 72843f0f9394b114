/*
 * Carries the filters and sort order for a log query as a map of named clauses. Each clause holds
 * a left term, an operator and a right value. Callers add clauses under a key with
 * addQueryParameter and read the same mutable map back through getQueryParameters. LhTerm and
 * Operator list term and operator names, but ICSLogQuery takes plain strings, so nothing here ties
 * a clause to those enums.
 */
package com.oracle.ics.abstraction.api.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates query parameters for log query api
 *
 */
public class ICSLogQueryInput
{
    /**
     * Keys are chosen by the caller; adding a clause under an existing key replaces the earlier
     * one.
     */
    private final Map<String, ICSLogQuery> parameters = new HashMap<String,ICSLogQuery>();
    /**
     * Defaults to newest first when setSortyBy is never called.
     */
    private SortBy sortyBy = SortBy.timestamp_descending;

    public enum Operator
    {
        equal,
        like
    }

    public enum LhTerm
    {
        limit,
        type,
        logstring,
        distinct,
        flowid,
        flowcode,
        flowversion,
        fromtime,
        totime,
        actionid,
        jobid,
        status,
        username,
        pageLimit,
        pageOffset
    }

    public enum SortBy
    {
        /**
         * Each constant carries its direction, so timestamp_ascending.getSortByType() yields
         * Type.ascending.
         */
        timestamp_ascending(Type.ascending),timestamp_descending(Type.descending);

        public enum Type
        {
            ascending,descending;
        }

        private final SortBy.Type sortType;

        private SortBy(SortBy.Type sortType)
        {
            this.sortType = sortType;
        }

        public SortBy.Type getSortByType()
        {
            return sortType;
        }
    }

    public static class ICSLogQuery
    {
        private final String lhTerm;
        private final String operator;
        /**
         * Declared as Object so a clause can carry values other than strings.
         */
        private final Object rhTerm;

        public ICSLogQuery(String lhTerm, String operator, Object rhTerm)
        {
            this.lhTerm = lhTerm;
            this.operator = operator;
            this.rhTerm = rhTerm;
        }

        public String getLhTerm()
        {
            return lhTerm;
        }

        public String getOperator()
        {
            return operator;
        }

        public Object getRhTerm()
        {
            return rhTerm;
        }


    }

    public void addQueryParameter(String key, ICSLogQuery queryInput)
    {
        parameters.put(key,queryInput);
    }


    public Map<String, ICSLogQuery> getQueryParameters()
    {
        // Returns the internal map itself, so callers can add or remove clauses through it.
        return parameters;
    }


    public SortBy getSortyBy()
    {
        return sortyBy;
    }

    public void setSortyBy(SortBy sortyBy)
    {
        this.sortyBy = sortyBy;
    }
}
