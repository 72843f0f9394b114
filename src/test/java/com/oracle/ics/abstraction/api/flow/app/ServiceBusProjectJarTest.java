/*
 * Builds small integrations with the Integration builder, generates their service-bus project
 * jars, and checks the text of named jar entries for expected references, URIs, JCA properties and
 * policies. The cases cover soap, rest and database triggers and invokes, and one-way delivery
 * over BPEL or JMS. They also cover publishing, content routing, FTP pulls with delete,
 * orchestrations including pick and scheduled file reads, fault maps and callbacks, WSDL binding
 * completion and security policies. Each test takes the generated map, picks entries with entry,
 * and asserts with has or XPath. Hosting happens once before all tests.
 */
package com.oracle.ics.abstraction.api.flow.app;

import static com.oracle.ics.abstraction.api.flow.app.Integration.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSProject.MEPType;

import java.util.Map;

import org.apache.xmlbeans.XmlObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The service-bus project jar of an integration, per kind of endpoint, generated as activation does it. */
class ServiceBusProjectJarTest {

    @BeforeAll
    static void host() throws Exception {
        // Runs once, before any jar is generated.
        Integration.host();
    }

    /**
     * Every part must occur as a substring of text, and the failure message shows the missing part
     * together with the whole text. With no parts the check passes.
     */
    static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), part + " not in " + text);
        }
    }

    @Test
    void soapTriggerSoapInvokeSync() throws Exception {
        // References use the project folder code_01, and the business service name joins the code,
        // the upper-cased invoke name and inbound_1BS. For example, I11SS and Stock give
        // I11SS_STOCKinbound_1BS, while the trigger's proxy is I11SS_INPS.
        Map<String, String> jar = new Integration("I11SS").trigger("soap", "push-sync").invoke("Stock", "soap", false)
                .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer").generate(MEPType.MEP04);
        has(entry(jar, "I11SS_INPS.ProxyService"), "integration/flowsvc/soap/I11SS/v01/", "I11SS_01/push-sync_push-syncpipe", "TriggerBinding");
        has(entry(jar, "I11SS_STOCKinbound_1BS.BusinessService"), "http://localhost:8088/stock", "StockBinding");
        has(entry(jar, "push-sync_push-syncpipe.Pipeline"), "I11SS_01/I11SS_STOCKinbound_1BS", "I11SS_01/Resources/resources/req/map");
    }

    @Test
    void restTriggerRestInvokeSync() throws Exception {
        Map<String, String> jar = new Integration("I11RR").trigger("rest", "push-sync").invoke("Orders", "rest", false)
                .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer").generate(MEPType.MEP04);
        has(entry(jar, "I11RR_INPS.ProxyService"), "jca://eis/ics/REST", "I11RR_01/Resources/resources/Trigger/outbound_1/Trigger", "<jca:value>I11RR</jca:value>");
        has(entry(jar, "I11RR_ORDERSinbound_1BS.BusinessService"), "I11RR_01/Resources/resources/Orders/inbound_1/Orders", "<jca:operation-name>call</jca:operation-name>");
    }

    @Test
    void soapTriggerRestInvokeOneWayOverBpel() throws Exception {
        // A one-way MEP00 hop without JMS goes through BPEL. bpelPublishBS publishes, SubscriberPS
        // receives into the push-async pipeline, Requestpipe calls the Audit business service, and
        // soappipe routes to bpelPublishBS.
        Map<String, String> jar = new Integration("I11SR").trigger("soap", "push-async").invoke("Audit", "rest", true)
                .map("req", "transformer:request-map", "transformer").generate(MEPType.MEP00);
        has(entry(jar, "bpelPublishBS.BusinessService"), "PubSubComposite!1.0/OneToOnePublisherDirectService", "resources/bpel/OneToOneProducer-concrete");
        has(entry(jar, "SubscriberPS.ProxyService"), "I11SR_01.00.0000_SubscriberPS", "I11SR_01/push-async_push-asyncpipe");
        has(entry(jar, "Requestpipe.Pipeline"), "I11SR_01/I11SR_AUDITinbound_1BS");
        has(entry(jar, "soappipe.Pipeline"), "I11SR_01/bpelPublishBS");
    }

    @Test
    void restTriggerSoapInvokeOneWayOverJms() throws Exception {
        // Under overJms the same one-way hop uses a JMS queue named after the code and major
        // version: I11RS and 01 give icsJMSQueueI11RS01.
        Map<String, String> jar = Integration.overJms(() -> new Integration("I11RS").trigger("rest", "push-async")
                .invoke("Audit", "soap", true).map("req", "transformer:request-map", "transformer").generate(MEPType.MEP00));
        has(entry(jar, "jms/jms_Producer.JCA"), "icsJMSQueueI11RS01");
        has(entry(jar, "jmsPublishBS.BusinessService"), "jca://eis/wls/Queue", "I11RS_01/Resources/resources/jms/jms_Producer");
        has(entry(jar, "jmsSubscibePS.ProxyService"), "I11RS_01/Resources/resources/jms/jms_Consumer", "<jca:value>20</jca:value>");
    }

    @Test
    void twoTargetRouting() throws Exception {
        // Routing to two targets puts one condition per target in the trigger pipeline, each
        // comparing the request element in namespace urn:trigger with the target's name.
        Map<String, String> jar = new Integration("I11RT").trigger("soap", "push-sync").invoke("East", "soap", false)
                .invoke("West", "soap", false).route("East", "West").generate(MEPType.MEP02);
        has(entry(jar, "push-sync_push-syncpipe.Pipeline"), "$body[1]/ns1:req = \"East\"", "$body[1]/ns1:req = \"West\"",
                "I11RT_01/I11RT_EASTinbound_1BS", "I11RT_01/I11RT_WESTinbound_1BS", "namespace=\"urn:trigger\"");
    }

    /** A routing expression that does not parse leaves its own case alone; the next target's expression keeps the next case. */
    @Test
    void routingExpressionsKeepTheirCasesWhenAnEarlierOneFails() throws Exception {
        // The replacement router file for East leaves the quote before East unclosed, so that
        // expression cannot parse.
        Map<String, String> jar = new Integration("I37RT").trigger("soap", "push-sync").invoke("East", "soap", false)
                .invoke("West", "soap", false).route("East", "West")
                .file("resources/router_1/East.txt", "XpathExpression = /ns1:req = 'East\nNamespaceList: ns1=urn:trigger\n")
                .generate(MEPType.MEP02);
        // The *: wildcards match any namespace, and each [0] assumes that the path finds at least
        // one node.
        XmlObject pipe = XmlObject.Factory.parse(entry(jar, "push-sync_push-syncpipe.Pipeline"));
        String cases = "$this//*:route-node/*:actions/*:ifThenElse/*:case";
        // The second case must still carry West's own expression.
        assertEquals("$body[1]/ns1:req = \"West\"", pipe.selectPath(cases + "[2]/*:condition/*:xqueryText")[0].newCursor().getTextValue());
        assertFalse(pipe.selectPath(cases + "[1]/*:condition/*:xqueryText")[0].newCursor().getTextValue().contains("West"));
    }

    @Test
    void publishOverBpelAndJms() throws Exception {
        // Without overJms, publishing uses the BPEL OneToMany producer; under overJms it uses a
        // JMS topic named icsJMSTopicI11PJ01.
        Map<String, String> bpel = new Integration("I11PB").trigger("soap", "push-async").publish()
                .map("req", "transformer:request-map", "transformer").generate(MEPType.MEP03);
        has(entry(bpel, "ICS_Messaging_Serviceinbound_1BS.BusinessService"), "resources/bpel/OneToManyProducer-concrete", "OneToManyPublisherDirectService");
        Map<String, String> jms = Integration.overJms(() -> new Integration("I11PJ").trigger("soap", "push-async").publish()
                .map("req", "transformer:request-map", "transformer").generate(MEPType.MEP03));
        has(entry(jms, "ICS_Messaging_Serviceinbound_1BS.BusinessService"), "resources/jms/jms_Producer", "jca://eis/jms/Topic");
        has(entry(jms, "jms/jms_Producer.JCA"), "icsJMSTopicI11PJ01");
        String enqueue = entry(jms, "Requestpipe.Pipeline");
        // The enqueue pipeline must set the BASE64 compression value and then call enqueueBody
        // with $compressProperty.
        has(enqueue, "14fb5ef9ce9.N8000", ">'BASE64'<", ">cus5e:enqueueBody($body, $compressProperty)<");
        // The presence check above guarantees that both markers exist, so comparing their first
        // positions is enough to prove that the value is set before use.
        assertTrue(enqueue.indexOf(">'BASE64'<") < enqueue.indexOf(">cus5e:enqueueBody("), "compression set after its use");
        // Neither the enqueue pipeline nor the push-async pipeline may contain either of these two
        // ids.
        for (String pipeline : new String[] {enqueue, entry(jms, "push-async_push-asyncpipe.Pipeline")}) {
            assertFalse(pipeline.contains("14c457ce9c1.N7fff") || pipeline.contains("14fb5ef9ae9.N8000"), pipeline);
        }
    }

    @Test
    void ftpPullListReadDelete() throws Exception {
        // The read properties configure the pulling source and the write properties the target.
        // For MEP07_FILEA this yields list, read, delete and write business services, all wired by
        // Worker_Pipeline.
        String read = "<property name=\"PhysicalDirectory\" value=\"/in\"/><property name=\"FileNamingConvention\" value=\"*.csv\"/>"
                + "<property name=\"DeleteFile\" value=\"true\"/><property name=\"FileType\" value=\"ascii\"/>";
        String write = "<property name=\"PhysicalDirectory\" value=\"/out\"/><property name=\"FileNamingConvention\" value=\"copy.csv\"/>"
                + "<property name=\"FileType\" value=\"ascii\"/><property name=\"Append\" value=\"false\"/>";
        Map<String, String> jar = new Integration("I11FT").app("Source", "source", "pull", "I11FT_IN", "ftp", "SynchRead", false, read)
                .app("Target", "target", "push-async", "I11FT_OUT", "ftp", "Put", true, write).generate(MEPType.MEP07_FILEA);
        has(entry(jar, "ftpListFilesBS.BusinessService"), "I11FT_01/Resources/resources/ftp/filea/ftplistfiles");
        // The read side's FileNamingConvention *.csv becomes IncludeFiles in the list-files JCA.
        has(entry(jar, "ftp/filea/ftplistfiles.JCA"), "\"IncludeFiles\" value=\"*.csv\"", "\"PhysicalDirectory\" value=\"/in\"");
        has(entry(jar, "ftpSourceBS.BusinessService"), "<jca:operation-name>SynchRead</jca:operation-name>", "<jca:value>/in</jca:value>");
        has(entry(jar, "ftpDeleteBS.BusinessService"), "<jca:operation-name>DeleteFile</jca:operation-name>");
        has(entry(jar, "ftpTargetBS.BusinessService"), "<jca:value>/out</jca:value>", "<jca:value>copy.csv</jca:value>");
        has(entry(jar, "Worker_Pipeline.Pipeline"), "I11FT_01/ftpSourceBS", "I11FT_01/ftpTargetBS", "I11FT_01/ftpDeleteBS");
    }

    /** The delete service of a pull removes the files it read: the source directory and file type, not the target's. */
    @Test
    void ftpDeleteServiceTargetsTheSourceFiles() throws Exception {
        // Source and target differ in both directory and file type, so each value shows which side
        // the delete service copied.
        String read = "<property name=\"PhysicalDirectory\" value=\"/inbox\"/><property name=\"FileNamingConvention\" value=\"*.csv\"/>"
                + "<property name=\"DeleteFile\" value=\"true\"/><property name=\"FileType\" value=\"binary\"/>";
        String write = "<property name=\"PhysicalDirectory\" value=\"/archive\"/><property name=\"FileNamingConvention\" value=\"copy.csv\"/>"
                + "<property name=\"FileType\" value=\"ascii\"/><property name=\"Append\" value=\"false\"/>";
        Map<String, String> jar = new Integration("I27FD").app("Source", "source", "pull", "I27FD_IN", "ftp", "SynchRead", false, read)
                .app("Target", "target", "push-async", "I27FD_OUT", "ftp", "Put", true, write).generate(MEPType.MEP07_FILEA);
        String delete = entry(jar, "ftpDeleteBS.BusinessService");
        has(delete, "<jca:value>/inbox</jca:value>", "<jca:value>binary</jca:value>");
        assertFalse(delete.contains("/archive") || delete.contains("<jca:value>ascii</jca:value>"), delete);
    }

    @Test
    void orchestrationReceiveInvoke() throws Exception {
        // A receive from application_1, an invoke of application_2 and a reply to application_1
        // make up the orchestration.
        Map<String, String> jar = new Integration("I11OR").app("application_1", "source", "push-sync", "I11OR_IN", "soap", "submit", false, "")
                .app("application_2", "target", "push-sync", "I11OR_OUT", "soap", "call", false, "")
                .orchestration("<receive id=\"receive_1\" refUri=\"application_1/outbound_1\"/><invoke id=\"invoke_1\" refUri=\"application_2/inbound_1\"/>"
                        + "<reply id=\"reply_1\" refUri=\"application_1/outbound_1\"/>").generate(MEPType.ORCHESTRATION);
        has(entry(jar, "sourceBS.BusinessService"), "I11OR!01.00.0000/soap_1_outbound_1", "application_1Binding");
        has(entry(jar, "orchestrationpipe.Pipeline"), "I11OR_01/sourceBS");
        has(entry(jar, "I11OR_01.00.0000_targetPS.ProxyService"), "I11OR_01/orchestrationtarget");
        // An orchestration must not produce the push-sync pattern pipeline that trigger-based
        // integrations get.
        assertFalse(jar.keySet().stream().anyMatch(n -> n.endsWith("push-sync_push-syncpipe.Pipeline")));
    }

    @Test
    void orchestrationPick() throws Exception {
        // A cancel operation is appended after submit by exact-text replacement. If
        // Integration.wsdl ever emitted different markup, replace would leave the WSDL unchanged.
        String both = Integration.wsdl("PickIn", "submit", false).replace("<operation name=\"submit\"><input message=\"tns:reqMsg\"/><output message=\"tns:respMsg\"/></operation>",
                "<operation name=\"submit\"><input message=\"tns:reqMsg\"/><output message=\"tns:respMsg\"/></operation>"
                        + "<operation name=\"cancel\"><input message=\"tns:reqMsg\"/><output message=\"tns:respMsg\"/></operation>");
        // Two sources each receive one operation of the shared WSDL placed under pick_1, and
        // pick() makes the orchestration start with a pick. The proxy must then use the pick's
        // resources, and the pipeline must reference both application business services.
        Map<String, String> jar = new Integration("I11PK").app("application_1", "source", "push-sync", "I11PK_A", "soap", "submit", false, "")
                .app("application_3", "source", "push-sync", "I11PK_B", "soap", "cancel", false, "")
                .file("resources/pick_1/PickIn.wsdl", both).file("resources/pick_1/PickIn.jca", Integration.jca("PickIn", "soap", true, "submit", ""))
                .pick().orchestration("<pick id=\"pick_1\" refUri=\"pick_1\"><pickReceive id=\"pr_1\" refUri=\"application_1/outbound_1\"/>"
                        + "<pickReceive id=\"pr_2\" refUri=\"application_3/outbound_1\"/></pick>").generate(MEPType.ORCHESTRATION);
        has(entry(jar, "sourcePS.ProxyService"), "jca://eis/ics/SOAP", "I11PK_01/Resources/resources/pick_1/PickIn");
        has(entry(jar, "orchestrationpipe.Pipeline"), "I11PK_01/application_1BS", "I11PK_01/application_3BS");
    }

    @Test
    void asyncTriggerFaultCallbackWithFaultMap() throws Exception {
        // The NotFound callback on Orders makes Requestpipe apply the NotFound map and route to
        // ErrorPS when the error code matches. Errorpipe then calls the trigger's inbound_2
        // business service with operation onFault.
        Map<String, String> jar = new Integration("I25AF").trigger("soap", "push-async").invoke("Orders", "rest", false)
                .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer")
                .callbacks("Orders", "NotFound").generate(MEPType.MEP00);
        has(entry(jar, "Requestpipe.Pipeline"), "<sc:resource ref=\"I25AF_01/Resources/resources/NotFound/map\"/>",
                "<pub:service ref=\"I25AF_01/ErrorPS\"/>", "eis-error-code/text(),'NotFound')");
        has(entry(jar, "Errorpipe.Pipeline"), "I25AF_01/I25AF_INinbound_2BS", "<rt:operation>onFault</rt:operation>");
    }

    @Test
    void databaseTrigger() throws Exception {
        // A database source with a soap binding gets a proxy on the DATABASE JCA transport with
        // operation Poll and the JCA value database.
        Map<String, String> jar = new Integration("I25DB").app("Trigger", "source", "push-async", "I25DB_IN", "database", "Poll", true, "")
                .binding("Trigger", "soap").invoke("Audit", "soap", true).map("req", "transformer:request-map", "transformer").generate(MEPType.MEP00);
        has(entry(jar, "I25DB_INPS.ProxyService"), "<tran:value>jca://eis/ics/DATABASE</tran:value>", "<jca:operation-name>Poll</jca:operation-name>",
                "I25DB_01/Resources/resources/Trigger/outbound_1/Trigger", "<jca:value>database</jca:value>");
    }

    @Test
    void scheduledOrchestrationReadsFiles() throws Exception {
        // pullFiles("/in", "*.csv") followed by download(MEP07) produces list and read business
        // services on /in and a read proxy with its pipeline. It also produces a pull pipeline, a
        // response XSLT, a recovery pipeline and a BPEL process that reads with SynchRead.
        Map<String, String> jar = new Integration("I25SO").pullFiles("/in", "*.csv").download(MEPType.MEP07);
        has(entry(jar, "target_ListFileBS.BusinessService"), "<jca:name>PhysicalDirectory</jca:name><jca:value>/in</jca:value>",
                "<jca:name>IncludeFiles</jca:name><jca:value>*.csv</jca:value>", "<jca:operation-name>List</jca:operation-name>");
        has(entry(jar, "target_ReadFileBS.BusinessService"), "<jca:name>PhysicalDirectory</jca:name><jca:value>/in</jca:value>", "jca://eis/ics/FTP");
        has(entry(jar, "target_ReadPS.ProxyService"), "I25SO_01/target_ReadPipeline", "I25SO_01_DReadProxy");
        has(entry(jar, "target_PullPipeline.Pipeline"), "I25SO_01/target_ListFileBS", "I25SO_01/Resources/resources/scheduledOrc/Pull_CreateRequest");
        has(entry(jar, "scheduledOrc/Pull_CreateResponse.XSLT"), "xmlns:list=\"urn:list\"", "location=\"../application_2/inbound_1/List.wsdl\"");
        has(entry(jar, "AGGR_RECOVERY.Pipeline"), "I25SO_01/RecoveryDRef");
        has(entry(jar, "I25SO.bpel"), "operation=\"SynchRead\"");
    }

    /** An invoke's WSDL without a binding, whose port type a WSDL it imports declares, gets the binding itself on every generation. */
    @Test
    void invokeWsdlImportingItsPortTypeGetsTheBinding() throws Exception {
        // The port WSDL is cut before its first <binding, which throws if none is present. The
        // imported file then declares the port type with no binding, and the main WSDL only
        // imports it.
        String port = Integration.wsdl("Stock", "call", false);
        String main = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:tns=\"urn:stock\" name=\"Stock\" targetNamespace=\"urn:stock\">"
                + "<import namespace=\"urn:stock\" location=\"StockPort.wsdl\"/></definitions>";
        // Eight separate generations with fresh builders must each add StockPort-binding, so any
        // run that omits it fails.
        for (int run = 0; run < 8; run++) {
            Map<String, String> jar = new Integration("I41IB").trigger("soap", "push-sync").invoke("Stock", "soap", false)
                    .file("resources/Stock/inbound_1/Stock.wsdl", main)
                    .file("resources/Stock/inbound_1/StockPort.wsdl", port.substring(0, port.indexOf("<binding")) + "</definitions>")
                    .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer").generate(MEPType.MEP04);
            has(entry(jar, "Stock/inbound_1/Stock.WSDL"), "<binding name=\"StockPort-binding\" type=\"tns:StockPort\">");
        }
    }

    @Test
    void securedSoapTriggerAndInvoke() throws Exception {
        // The invoke JCA's none policy becomes an HTTP-token client policy with csf key stock-key,
        // and the trigger's becomes a username-token service policy. Both edits rely on the exact
        // text that Integration.jca emits.
        String security = "value=\"oracle/wss_http_token_client_policy\"/><property name=\"csfkey\" value=\"stock-key\"/>";
        Map<String, String> jar = new Integration("I25SS").trigger("soap", "push-sync").invoke("Stock", "soap", false)
                .file("resources/Stock/inbound_1/Stock.jca", Integration.jca("Stock", "soap", false, "call", "").replace("value=\"none\"/>", security))
                .file("resources/Trigger/outbound_1/Trigger.jca", Integration.jca("Trigger", "soap", true, "submit", "")
                        .replace("value=\"none\"", "value=\"oracle/wss_username_token_service_policy\""))
                .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer").generate(MEPType.MEP04);
        has(entry(jar, "I25SS_STOCKinbound_1BS.BusinessService"), "URI=\"oracle/wss_http_token_client_policy\"", "orawsp:value=\"stock-key\"");
        has(entry(jar, "I25SS_INPS.ProxyService"), "<orawsp:PolicyReference URI=\"oracle/wss_username_token_service_policy\"/>");
    }

    @Test
    void syncTriggerTwoFaultMaps() throws Exception {
        // Two faults declared on Stock end up in the sync trigger pipeline.
        String pipeline = entry(new Integration("I25SF").trigger("soap", "push-sync").invoke("Stock", "soap", false)
                .map("req", "transformer:request-map", "transformer").map("resp", "transformer:response-map", "transformer")
                .faults("Stock", true, "NoStock", "BadItem").generate(MEPType.MEP04), "push-sync_push-syncpipe.Pipeline");
        for (String fault : new String[] {"NoStock", "BadItem"}) {
            // For each fault the pipeline must reference its map resource, test the error code
            // against its name, and contain an src: reference to it.
            has(pipeline, "<sc:resource ref=\"I25SF_01/Resources/resources/" + fault + "/map\"/>", "eis-error-code/text(),'" + fault + "')", "src:" + fault);
        }
    }
}
