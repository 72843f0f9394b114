package com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser.model;

/**
 * Base type of the path models a parser may be given (ObjectJsonPath). The tree only uses it as a
 * type; paths are passed as example strings such as "$.a.b.c".
 */
public abstract class AbstractJsonPath
{

}
