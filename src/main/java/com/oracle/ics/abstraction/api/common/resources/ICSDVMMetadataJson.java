package com.oracle.ics.abstraction.api.common.resources;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A POJO class used to write/read out json
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
{
    "rowCount",
    "columnCount",
    "sizeInMB"
})
public class ICSDVMMetadataJson
{
    // NON_NULL never drops these primitive fields, so columnCount, rowCount and sizeInBytes are
    // always written, zero included.
    @JsonProperty("columnCount")
    private int columnCount;
    @JsonProperty("rowCount")
    private int rowCount;
    // The name in the field, getter and setter annotations must be identical, or Jackson sees them
    // as separate properties.
    @JsonProperty("sizeInBytes")
    private long sizeInBytes;

    /**
     * Sets the ColumnCount
     *
     * @param columnCount
     */
    @JsonProperty("columnCount")
    public void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    /**
     * Returns Column Count
     */
    @JsonProperty("columnCount")
    public int getColumnCount()
    {
        return this.columnCount;
    }

    /**
     * Sets the RowCount
     *
     * @param rowCount
     */
    @JsonProperty("rowCount")
    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    /**
     * Returns the RowCount
     */
    @JsonProperty("rowCount")
    public int getRowCount()
    {
        return this.rowCount;
    }

    /**
     * Sets the size in bytes
     *
     * @param sizeInBytes
     */
    @JsonProperty("sizeInBytes")
    public void setSizeInBytes(long sizeInBytes)
    {
        this.sizeInBytes = sizeInBytes;
    }

    /**
     * Returns the size in bytes
     */
    @JsonProperty("sizeInBytes")
    public long getSizeInBytes()
    {
        return this.sizeInBytes;
    }
}
