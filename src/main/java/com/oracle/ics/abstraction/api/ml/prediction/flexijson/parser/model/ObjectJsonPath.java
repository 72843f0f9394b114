/*
 * Adds no members to AbstractJsonPath; it only gives object paths their own type.
 */
package com.oracle.ics.abstraction.api.ml.prediction.flexijson.parser.model;

public class ObjectJsonPath extends AbstractJsonPath
{

}
