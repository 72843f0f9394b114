package export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Record" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "record"
})
@XmlRootElement(name = "Recordings")
public class Recordings {

    // The root element Recordings holds its Record children in document order. With field access,
    // JAXB reads and writes this field directly, not through the getter.
    @XmlElement(name = "Record")
    protected List<Recordings.Record> record;

    /**
     * Gets the value of the record property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the record property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRecord().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Recordings.Record }
     * 
     * 
     */
    public List<Recordings.Record> getRecord() {
        // The list is created on first access, so callers never get null. A document with no
        // Record elements leaves the field null until then, and an empty list marshals no Record
        // elements.
        if (record == null) {
            record = new ArrayList<Recordings.Record>();
        }
        return this.record;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}Activity"/>
     *       &lt;/sequence>
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "activity"
    })
    public static class Record {

        // The required flag only affects the generated schema. Without schema validation, a
        // missing Activity element leaves this field null.
        @XmlElement(name = "Activity", required = true)
        protected Recordings.Record.Activity activity;
        // This attribute is optional. It is null when absent and is left out of the output when
        // null.
        @XmlAttribute(name = "name")
        protected String name;

        /**
         * Gets the value of the activity property.
         * 
         * @return
         *     possible object is
         *     {@link Recordings.Record.Activity }
         *     
         */
        public Recordings.Record.Activity getActivity() {
            return activity;
        }

        /**
         * Sets the value of the activity property.
         * 
         * @param value
         *     allowed object is
         *     {@link Recordings.Record.Activity }
         *     
         */
        public void setActivity(Recordings.Record.Activity value) {
            // With null, no Activity element is written on marshalling.
            this.activity = value;
        }

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            // Returns null when the name attribute was absent.
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}payload"/>
         *       &lt;/sequence>
         *       &lt;attribute name="reference_name" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="operation" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="recordType" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="part_name" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="createdDatetime" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "payload"
        })
        public static class Activity {

            // Holds the payload element's text content as one string, and it is not parsed any
            // further here.
            @XmlElement(required = true)
            protected String payload;
            // The XML names use underscores (reference_name, part_name) while the fields are
            // camelCase. The annotation name is what links them, so renaming the field alone keeps
            // the XML unchanged.
            @XmlAttribute(name = "reference_name")
            protected String referenceName;
            // This is a plain string attribute, not an xs:ID, so no uniqueness or format is
            // checked.
            @XmlAttribute(name = "id")
            protected String id;
            @XmlAttribute(name = "operation")
            protected String operation;
            @XmlAttribute(name = "recordType")
            protected String recordType;
            @XmlAttribute(name = "part_name")
            protected String partName;
            // Kept as text, so no date parsing or format check happens on binding.
            @XmlAttribute(name = "createdDatetime")
            protected String createdDatetime;

            /**
             * Gets the value of the payload property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPayload() {
                return payload;
            }

            /**
             * Sets the value of the payload property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPayload(String value) {
                // The string is stored as given, and escaping for XML happens only when
                // marshalling.
                this.payload = value;
            }

            /**
             * Gets the value of the referenceName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getReferenceName() {
                return referenceName;
            }

            /**
             * Sets the value of the referenceName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setReferenceName(String value) {
                // Null removes the reference_name attribute from the marshalled output.
                this.referenceName = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setId(String value) {
                this.id = value;
            }

            /**
             * Gets the value of the operation property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getOperation() {
                return operation;
            }

            /**
             * Sets the value of the operation property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setOperation(String value) {
                this.operation = value;
            }

            /**
             * Gets the value of the recordType property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getRecordType() {
                return recordType;
            }

            /**
             * Sets the value of the recordType property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setRecordType(String value) {
                this.recordType = value;
            }

            /**
             * Gets the value of the partName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPartName() {
                return partName;
            }

            /**
             * Sets the value of the partName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPartName(String value) {
                this.partName = value;
            }

            /**
             * Gets the value of the createdDatetime property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCreatedDatetime() {
                // Returns the raw attribute text, or null when the attribute was absent.
                return createdDatetime;
            }

            /**
             * Sets the value of the createdDatetime property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCreatedDatetime(String value) {
                // Any string is accepted, and no date format is enforced.
                this.createdDatetime = value;
            }

        }

    }

}
