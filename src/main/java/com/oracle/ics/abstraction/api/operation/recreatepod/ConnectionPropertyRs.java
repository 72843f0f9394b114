package com.oracle.ics.abstraction.api.operation.recreatepod;

import java.util.List;

import oracle.cloud.connectivity.Attachment;
import oracle.cloud.connectivity.IntegrationRole;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PropertyGroup;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PropertyType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Represents a <code>ConnectionProperty</code> and is used in the REST response bodies.
 */
@JsonIgnoreProperties(value = { "displayName", "attachment", "propertyType", 
		"requiredFlag", "hiddenFlag", "acceptableKeys", "propertyDescription", "propertyShortDesc", "integrationRole"})
public class ConnectionPropertyRs {

    // Because of the ignore list on the class, JSON reads and writes only propertyName,
    // propertyValue, propertyGroup and hasAttachment. A new getter is serialized unless its name
    // is added to that list.
    private String displayName;
    private String propertyName; // i.e. the name identifying the property
    private PropertyType propertyType;
    private String propertyValue;
    private boolean requiredFlag;
    private boolean hiddenFlag;
    private PropertyGroup propertyGroup;
	// integrationRole and acceptableKeys stay null, not empty, until their setters run.
	private IntegrationRole integrationRole = null;
	private List<String> acceptableKeys = null;
	private Attachment attachment;
    private boolean hasAttachment;
	private String propertyDescription;
	private String propertyShortDesc;
    /**
     * Default constructor.
     */
    public ConnectionPropertyRs() {
    }

    /**
     * Constructor.
     * 
     * @param propertyName
     *            Name of the property.
     * @param propertyValue
     *            Value of the property.
     */
    public ConnectionPropertyRs(String propertyName, String propertyValue) {
        // Stores the value as given. Unlike setPropertyValue, this does not turn null into "" and
        // does not trim.
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }
    
    public void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	public String getPropertyDescription() {
		return propertyDescription;
	}
    public void setPropertyShortDesc(String propertyShortDesc) {
		this.propertyShortDesc = propertyShortDesc;
	}

	public String getPropertyShortDesc() {
		return propertyShortDesc;
	}

    public void setAcceptableKeys(List<String> acceptableKeys) {
		this.acceptableKeys = acceptableKeys;
	}

	public List<String> getAcceptableKeys() {
		return acceptableKeys;
	}

    public void setIntegrationRole(IntegrationRole integrationRole) {
		this.integrationRole = integrationRole;
	}

    public IntegrationRole getIntegrationRole() {
		return integrationRole;
	}

	/**
     * Sets the name of the property.
     * 
     * @param propertyName
     *            Name of the property.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Gets the name of the property.
     * 
     * @return Name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Sets the value of the property.
     * 
     * @param propertyValue
     *            Value of the property.
     */
    public void setPropertyValue(String propertyValue) {
    	// Null becomes "", so after this setter getPropertyValue returns a non-null string.
    	if(null==propertyValue){
    		propertyValue = "";
    	}
		this.propertyValue = propertyValue;
		// Trimming only happens if propertyType is already set, so call setPropertyType first;
		// otherwise " a b " stays " a b ". PASSWORD values always keep their spaces, while other
		// types turn " a b " into "a b".
		if(propertyValue != null && propertyType != null && propertyType != PropertyType.PASSWORD){
			this.propertyValue = this.propertyValue.trim();
		}
    }

    /**
     * Gets the value of the property.
     * 
     * @return Value of the property.
     */
    public String getPropertyValue() {
        return propertyValue;
    }

    /**
     * Sets the name of the property as it would appear in the UI.
     * 
     * @param displayName
     *            Name displayed for this property on the UI.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets the name of the property as it would appear in the UI.
     * 
     * @return Name displayed for this property on the UI.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets if this property is required.
     * 
     * @param required
     *            <code>true</code> if this property is required; otherwise
     *            <code>false</code>.
     */
    public void setRequiredFlag(boolean required) {
        this.requiredFlag = required;
    }

    /**
     * Gets if this property is required.
     * 
     * @return <code>true</code> if this property is required; otherwise
     *         <code>false</code>.
     */
    public boolean isRequiredFlag() {
        return requiredFlag;
    }

    /**
     * Sets if this property is hidden.
     * 
     * @param hiddenFlag
     *            <code>true</code> if this property is hidden; otherwise
     *            <code>false</code>.
     */
    public void setHiddenFlag(boolean hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    /**
     * Gets if this property is hidden.
     * 
     * @return <code>true</code> if this property is hidden; otherwise
     *         <code>false</code>.
     */
    public boolean isHiddenFlag() {
        return hiddenFlag;
    }

    /**
     * Sets the property's data type.
     * 
     * @param propertyType
     *            Data type of this property.
     */
    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Gets the property's data type.
     * 
     * @return Data type of this property.
     */
    public PropertyType getPropertyType() {
        return propertyType;
    }

    /**
     * Sets the group that this property belongs to.
     * 
     * @param propertyGroup
     *            Property group
     * @see PropertyGroup
     */

    public void setPropertyGroup(PropertyGroup propertyGroup) {
        this.propertyGroup = propertyGroup;
    }
    /**
     * Gets the property group with which it belongs.
     * 
     * @return PropertyGroup enum value representing the property group
     *         association
     * @see PropertyGroup
     */
    public PropertyGroup getPropertyGroup() {
        return propertyGroup;
    }

    /**
     * Sets the attachment.
     * 
     * @param attachment
     */
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Gets the attachment. It will be <code>null</code> if none has been set.
     * 
     * @return attachment.
     */
    public Attachment getAttachment() {
        return attachment;
    }

    /**
     * Sets the hasAttachment flag; a <code>false</code> value is ignored.
     * 
     * @param hasAttachment
     */
    public void setHasAttachment(boolean hasAttachment) {
        // The flag can only move from false to true. Once it is true, this setter cannot clear it,
        // and calling it with false does nothing.
        if (Boolean.FALSE.booleanValue() != hasAttachment)
            this.hasAttachment = hasAttachment;
    }

    /**
     * Indicates if this property contains an attachment.
     * 
     * @return <code>true</code>if this property has an attachment; otherwise
     *         <code>false</code>.
     */
    public boolean isHasAttachment() {
        return hasAttachment;
    }

    @Override
    public boolean equals(Object o) {
        // check for self-comparison
        if (o == this)
            return true;

        // check for instance type
        if (!(o instanceof ConnectionPropertyRs))
            return false;

        // Equality uses propertyName alone, so two properties with the same name but different
        // values or types count as equal, including for List.contains and List.remove. A null name
        // on this side throws NullPointerException; a null name on the other side gives false.
        ConnectionPropertyRs c = (ConnectionPropertyRs) o;
        
        // compare property names, property name must not be null
        return (getPropertyName().equals(c.getPropertyName()));

    }

    @Override
    public int hashCode() {
        // consistent with equals, which uses propertyName alone
        return propertyName == null ? 0 : propertyName.hashCode();
    }

}
