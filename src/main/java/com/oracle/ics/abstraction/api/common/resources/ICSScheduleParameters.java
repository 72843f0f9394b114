package com.oracle.ics.abstraction.api.common.resources;

import java.util.Date;

/**
 * This class is responsible for implementing methods used for External Scheduling for flows
 * It is used to set or get the Schedule parameters
 */
public class ICSScheduleParameters extends ICSResource {

    /**
     * Each object holds one parameter name and value together with the flow code, flow version and
     * schedule name it belongs to. Every field starts null.
     */
    private String flow_code = null;
    private String flow_version = null;
    private String schedule_name = null;
    private String param_name = null;
    private String param_value = null;
    private Date creation_date = null;
    private Date modified_date = null;

    /**
     * This method is used to set Flow Code value.
     *
     * @param flow_code
     */
    public void setFlowCode(final String flow_code){
        this.flow_code = flow_code;
    }

    /**
     * This method is used to retrieve the Flow Code Value.
     *
     * @return
     */
    public String getFlowCode(){
        return flow_code;
    }


    /**
     * This method is used to set Flow Version value.
     *
     * @param flow_version
     */
    public void setFlowVersion(final String flow_version){
        this.flow_version = flow_version;
    }

    /**
     * This method is used to retrieve the Flow Version Value.
     *
     * @return
     */
    public String getFlowVersion(){
        return flow_version;
    }

    /**
     * This method is used to set Schedule Name value.
     *
     * @param schedule_name
     */
    public void setScheduleName(final String schedule_name){
        this.schedule_name = schedule_name;
    }

    /**
     * This method is used to retrieve the Schedule Name Value.
     *
     * @return
     */
    public String getScheduleName(){
        return schedule_name;
    }

    /**
     * This method is used to set Parameter Name value.
     *
     * @param param_name
     */
    public void setParamName(final String param_name){
        this.param_name = param_name;
    }

    /**
     * This method is used to retrieve the Parameter Name Value.
     *
     * @return
     */
    public String getParamName(){
        return param_name;
    }

    /**
     * This method is used to set Parameter Value.
     *
     * @param param_value
     */
    public void setParamValue(final String param_value){
        this.param_value = param_value;
    }

    /**
     * This method is used to retrieve the Parameter Value.
     *
     * @return
     */
    public String getParamValue(){
        return param_value;
    }

    /**
     * This method is used to set Creation Date value.
     *
     * @param creation_date
     */
    public void setCreationDate(final Date creation_date){
        // The Date is stored as given, not copied, so later changes to the caller's Date show
        // through this object.
        this.creation_date = creation_date;
    }

    /**
     * This method is used to retrieve the Creation Date Value.
     *
     * @return
     */
    public Date getCreationDate(){
        return creation_date;
    }

    /**
     * This method is used to set Modified Date value.
     *
     * @param modified_date
     */
    public void setModifiedDate(final Date modified_date){
        // Stored by reference like the creation date.
        this.modified_date = modified_date;
    }

    /**
     * This method is used to retrieve the Modified Date Value.
     *
     * @return
     */
    public Date getModifiedDate(){
        return modified_date;
    }

    @Override
    public String getRtype() {
        // Reported as ICS_Schedule_Param, a different type from ICSSchedule, so the two are told
        // apart by type.
        return ResourceTypes.ICS_Schedule_Param.toString();
    }
}
