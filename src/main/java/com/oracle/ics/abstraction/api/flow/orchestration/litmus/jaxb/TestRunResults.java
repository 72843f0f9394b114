package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Children are written in this order: all testSuite elements, then codeCoverage, then property.
 * Every name listed must match a field, or creating the JAXBContext fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRunResults", propOrder = {
    "testSuite",
    "codeCoverage",
    "property"
})
public class TestRunResults {

    // These lists have no @XmlElement, so element names come from the field names. Renaming a
    // field changes the XML it reads and writes.
    protected List<TestRunResults.TestSuite> testSuite;
    protected List<TestRunResults.CodeCoverage> codeCoverage;
    protected List<TestRunResults.Property> property;
    // Every attribute is required by the schema, but none of the setters checks for null.
    @XmlAttribute(name = "runName", required = true)
    protected String runName;
    @XmlAttribute(name = "runId", required = true)
    protected String runId;
    // Written as xs:dateTime. A calendar without a timezone is written with no offset, so its
    // instant depends on how the reader interprets it.
    @XmlAttribute(name = "startDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    // Nothing checks that endDate is not before startDate.
    @XmlAttribute(name = "endDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;
    @XmlAttribute(name = "compositeDN", required = true)
    protected String compositeDN;
    // BigInteger imposes no upper bound. The counts are not cross-checked. For example, testCount
    // 10 with passCount 7, failureCount 2, errorCount 1 and inProgressCount 0 adds up, but a
    // mismatch is stored just as given.
    @XmlAttribute(name = "testCount", required = true)
    protected BigInteger testCount;
    @XmlAttribute(name = "failureCount", required = true)
    protected BigInteger failureCount;
    @XmlAttribute(name = "errorCount", required = true)
    protected BigInteger errorCount;
    @XmlAttribute(name = "passCount", required = true)
    protected BigInteger passCount;
    @XmlAttribute(name = "inProgressCount", required = true)
    protected BigInteger inProgressCount;

    /**
     * Gets the value of the testSuite property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testSuite property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTestSuite().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TestRunResults.TestSuite }
     *
     */
    public List<TestRunResults.TestSuite> getTestSuite() {
        // Created lazily, so this getter never returns null. Unmarshalling fills the list through
        // this reference. An empty list writes no elements, so null and empty look the same after
        // a round trip.
        if (testSuite == null) {
            testSuite = new ArrayList<TestRunResults.TestSuite>();
        }
        return this.testSuite;
    }

    /**
     * Gets the value of the codeCoverage property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the codeCoverage property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCodeCoverage().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TestRunResults.CodeCoverage }
     *
     */
    public List<TestRunResults.CodeCoverage> getCodeCoverage() {
        // Same lazy rule as the other list getters: callers get the live list, and changes to it
        // go straight into the object.
        if (codeCoverage == null) {
            codeCoverage = new ArrayList<TestRunResults.CodeCoverage>();
        }
        return this.codeCoverage;
    }

    /**
     * Gets the value of the property property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TestRunResults.Property }
     *
     */
    public List<TestRunResults.Property> getProperty() {
        // Properties are kept as an ordered list, not a map. Duplicate names are kept in their
        // original order.
        if (property == null) {
            property = new ArrayList<TestRunResults.Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the runName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRunName() {
        return runName;
    }

    /**
     * Sets the value of the runName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRunName(String value) {
        this.runName = value;
    }

    /**
     * Gets the value of the runId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRunId() {
        return runId;
    }

    /**
     * Sets the value of the runId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRunId(String value) {
        this.runId = value;
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the compositeDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCompositeDN() {
        return compositeDN;
    }

    /**
     * Sets the value of the compositeDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCompositeDN(String value) {
        this.compositeDN = value;
    }

    /**
     * Gets the value of the testCount property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getTestCount() {
        return testCount;
    }

    /**
     * Sets the value of the testCount property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setTestCount(BigInteger value) {
        this.testCount = value;
    }

    /**
     * Gets the value of the failureCount property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getFailureCount() {
        return failureCount;
    }

    /**
     * Sets the value of the failureCount property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setFailureCount(BigInteger value) {
        this.failureCount = value;
    }

    /**
     * Gets the value of the errorCount property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getErrorCount() {
        return errorCount;
    }

    /**
     * Sets the value of the errorCount property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setErrorCount(BigInteger value) {
        this.errorCount = value;
    }

    /**
     * Gets the value of the passCount property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getPassCount() {
        return passCount;
    }

    /**
     * Sets the value of the passCount property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setPassCount(BigInteger value) {
        this.passCount = value;
    }

    /**
     * Gets the value of the inProgressCount property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getInProgressCount() {
        return inProgressCount;
    }

    /**
     * Sets the value of the inProgressCount property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setInProgressCount(BigInteger value) {
        this.inProgressCount = value;
    }

    // The empty type name makes this an anonymous type, local to the codeCoverage element of
    // TestRunResults.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "line"
    })
    public static class CodeCoverage {

        protected List<TestRunResults.CodeCoverage.Line> line;
        @XmlAttribute(name = "componentName", required = true)
        protected String componentName;
        // A primitive double, so it is always written and can never be null. If the attribute is
        // missing on read it stays 0.0, which looks the same as real zero coverage. No range is
        // enforced.
        @XmlAttribute(name = "coverage", required = true)
        protected double coverage;

        /**
         * Gets the value of the line property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the line property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getLine().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TestRunResults.CodeCoverage.Line }
         *
         */
        public List<TestRunResults.CodeCoverage.Line> getLine() {
            if (line == null) {
                line = new ArrayList<TestRunResults.CodeCoverage.Line>();
            }
            return this.line;
        }

        /**
         * Gets the value of the componentName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getComponentName() {
            return componentName;
        }

        /**
         * Sets the value of the componentName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setComponentName(String value) {
            this.componentName = value;
        }

        /**
         * Gets the value of the coverage property.
         *
         */
        public double getCoverage() {
            return coverage;
        }

        /**
         * Sets the value of the coverage property.
         *
         */
        public void setCoverage(double value) {
            this.coverage = value;
        }

        // Anonymous type for each line entry inside a codeCoverage element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Line {

            @XmlAttribute(name = "identifier", required = true)
            protected String identifier;
            /**
             * Unbounded, and unchecked: a negative count is accepted as given.
             */
            @XmlAttribute(name = "executionCount", required = true)
            protected BigInteger executionCount;

            /**
             * Gets the value of the identifier property.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getIdentifier() {
                return identifier;
            }

            /**
             * Sets the value of the identifier property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setIdentifier(String value) {
                this.identifier = value;
            }

            /**
             * Gets the value of the executionCount property.
             *
             * @return
             *     possible object is
             *     {@link BigInteger }
             *
             */
            public BigInteger getExecutionCount() {
                return executionCount;
            }

            /**
             * Sets the value of the executionCount property.
             *
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *
             */
            public void setExecutionCount(BigInteger value) {
                this.executionCount = value;
            }

        }

    }

    // Anonymous type for one name/value pair. Both attributes are required by the schema, but the
    // setters accept null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Property {

        @XmlAttribute(name = "propertyName", required = true)
        protected String propertyName;
        @XmlAttribute(name = "propertyValue", required = true)
        protected String propertyValue;

        /**
         * Gets the value of the propertyName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getPropertyName() {
            return propertyName;
        }

        /**
         * Sets the value of the propertyName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setPropertyName(String value) {
            this.propertyName = value;
        }

        /**
         * Gets the value of the propertyValue property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getPropertyValue() {
            return propertyValue;
        }

        /**
         * Sets the value of the propertyValue property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setPropertyValue(String value) {
            this.propertyValue = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "testResult"
    })
    public static class TestSuite {

        // Holds CompositeTestResult objects. The element name testResult comes from the field
        // name.
        protected List<CompositeTestResult> testResult;
        @XmlAttribute(name = "suiteName", required = true)
        protected String suiteName;

        /**
         * Gets the value of the testResult property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the testResult property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTestResult().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link CompositeTestResult }
         *
         */
        public List<CompositeTestResult> getTestResult() {
            if (testResult == null) {
                testResult = new ArrayList<CompositeTestResult>();
            }
            return this.testResult;
        }

        /**
         * Gets the value of the suiteName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getSuiteName() {
            return suiteName;
        }

        /**
         * Sets the value of the suiteName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setSuiteName(String value) {
            this.suiteName = value;
        }

    }

}
