/*
 * Creates the XML binding objects of the test namespace and tells JAXB which root elements exist.
 * Each no-argument method returns a new instance of one bound class or nested class, for code that
 * builds a document in memory before marshalling it. The four methods that take an object wrap it
 * in a JAXBElement named by one of the QName constants, giving the root names bpelTest,
 * compositeTestResult, compositeTest and testRunResults. Apart from those constants the class
 * holds no state, so any instance gives the same results.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _BpelTest_QNAME = new QName("http://xmlns.oracle.com/sca/2006/test", "bpelTest");
    private final static QName _CompositeTestResult_QNAME = new QName("http://xmlns.oracle.com/sca/2006/test", "compositeTestResult");
    private final static QName _CompositeTest_QNAME = new QName("http://xmlns.oracle.com/sca/2006/test", "compositeTest");
    private final static QName _TestRunResults_QNAME = new QName("http://xmlns.oracle.com/sca/2006/test", "testRunResults");

    /**
     * Plain construction only: on classes such as TestRunResults and WireActions the list
     * properties stay null until their getter is first called, so a new object has no child items
     * until the caller adds them.
     */
    public Element createElement() {
        return new Element();
    }

    public BpelTestResult createBpelTestResult() {
        return new BpelTestResult();
    }

    public Assert createAssert() {
        return new Assert();
    }

    public AssertionOutcome createAssertionOutcome() {
        return new AssertionOutcome();
    }

    public Message createMessage() {
        return new Message();
    }

    public WireActions createWireActions() {
        return new WireActions();
    }

    public WireActions.ExternalCall createWireActionsExternalCall() {
        return new WireActions.ExternalCall();
    }

    /**
     * Overloaded with createBpelTest(BpelTest) below: this form builds the bare object, while that
     * form wraps an existing one so it can be marshalled as a root element.
     */
    public BpelTest createBpelTest() {
        return new BpelTest();
    }

    public BpelTest.ActivityActions createBpelTestActivityActions() {
        return new BpelTest.ActivityActions();
    }

    public CompositeTestResult createCompositeTestResult() {
        return new CompositeTestResult();
    }

    public CompositeTest createCompositeTest() {
        return new CompositeTest();
    }

    public TestRunResults createTestRunResults() {
        return new TestRunResults();
    }

    public TestRunResults.CodeCoverage createTestRunResultsCodeCoverage() {
        return new TestRunResults.CodeCoverage();
    }

    public WorkflowTest createWorkflowTest() {
        return new WorkflowTest();
    }

    public Location createLocation() {
        return new Location();
    }

    public WorkflowTestResult createWorkflowTestResult() {
        return new WorkflowTestResult();
    }

    public ComponentTestResult createComponentTestResult() {
        return new ComponentTestResult();
    }

    public Fault createFault() {
        return new Fault();
    }

    public ComponentTest createComponentTest() {
        return new ComponentTest();
    }

    public Element.Update createElementUpdate() {
        return new Element.Update();
    }

    public BpelTestResult.ActivityActionResults createBpelTestResultActivityActionResults() {
        return new BpelTestResult.ActivityActionResults();
    }

    public BpelTestResult.ActivityAssertionResult createBpelTestResultActivityAssertionResult() {
        return new BpelTestResult.ActivityAssertionResult();
    }

    public Assert.Expected createAssertExpected() {
        return new Assert.Expected();
    }

    public AssertionOutcome.Actual createAssertionOutcomeActual() {
        return new AssertionOutcome.Actual();
    }

    public Message.Part createMessagePart() {
        return new Message.Part();
    }

    public WireActions.Emulate createWireActionsEmulate() {
        return new WireActions.Emulate();
    }

    /**
     * Three levels of nesting give the name createWireActionsExternalCallArg; every nested class
     * here gets its method name by joining the outer and inner class names this way.
     */
    public WireActions.ExternalCall.Arg createWireActionsExternalCallArg() {
        return new WireActions.ExternalCall.Arg();
    }

    public BpelTest.AssertActivityExecuted createBpelTestAssertActivityExecuted() {
        return new BpelTest.AssertActivityExecuted();
    }

    public BpelTest.ActivityActions.FastForward createBpelTestActivityActionsFastForward() {
        return new BpelTest.ActivityActions.FastForward();
    }

    public BpelTest.ActivityActions.TriggerOnAlarm createBpelTestActivityActionsTriggerOnAlarm() {
        return new BpelTest.ActivityActions.TriggerOnAlarm();
    }

    public CompositeTestResult.WireActionResults createCompositeTestResultWireActionResults() {
        return new CompositeTestResult.WireActionResults();
    }

    public CompositeTest.Initiate createCompositeTestInitiate() {
        return new CompositeTest.Initiate();
    }

    public CompositeTest.Event createCompositeTestEvent() {
        return new CompositeTest.Event();
    }

    public CompositeTest.WireActions createCompositeTestWireActions() {
        return new CompositeTest.WireActions();
    }

    public CompositeTest.ComponentTest createCompositeTestComponentTest() {
        return new CompositeTest.ComponentTest();
    }

    public TestRunResults.TestSuite createTestRunResultsTestSuite() {
        return new TestRunResults.TestSuite();
    }

    public TestRunResults.Property createTestRunResultsProperty() {
        return new TestRunResults.Property();
    }

    public TestRunResults.CodeCoverage.Line createTestRunResultsCodeCoverageLine() {
        return new TestRunResults.CodeCoverage.Line();
    }

    /**
     * The null scope argument makes this a global element declaration, which is what lets bpelTest
     * be used as a document root.
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/sca/2006/test", name = "bpelTest")
    public JAXBElement<BpelTest> createBpelTest(BpelTest value) {
        return new JAXBElement<BpelTest>(_BpelTest_QNAME, BpelTest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/sca/2006/test", name = "compositeTestResult")
    public JAXBElement<CompositeTestResult> createCompositeTestResult(CompositeTestResult value) {
        return new JAXBElement<CompositeTestResult>(_CompositeTestResult_QNAME, CompositeTestResult.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/sca/2006/test", name = "compositeTest")
    public JAXBElement<CompositeTest> createCompositeTest(CompositeTest value) {
        return new JAXBElement<CompositeTest>(_CompositeTest_QNAME, CompositeTest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://xmlns.oracle.com/sca/2006/test", name = "testRunResults")
    public JAXBElement<TestRunResults> createTestRunResults(TestRunResults value) {
        // Same pattern as the three methods above; testRunResults wraps the run with its suites,
        // coverage and properties when it is written as the document root.
        return new JAXBElement<TestRunResults>(_TestRunResults_QNAME, TestRunResults.class, null, value);
    }

}
