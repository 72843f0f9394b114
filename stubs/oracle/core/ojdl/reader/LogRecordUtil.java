// Stand-in for the app server's diagnostic logging (ODL): log records to and from the XML form the
// log query MBean returns: <msg><field name="MSG_TEXT">...</field>...</msg>.
package oracle.core.ojdl.reader;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LogRecordUtil {

    public static LogRecord fromXML(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        Map<String, String> fields = new LinkedHashMap<>();
        NodeList elements = document.getDocumentElement().getElementsByTagName("field");
        for (int i = 0; i < elements.getLength(); i++) {
            Element field = (Element) elements.item(i);
            fields.put(field.getAttribute("name"), field.getTextContent());
        }
        return new LogRecord(fields);
    }

    public static String toXML(LogRecord record) throws Exception {
        Document document = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
        Element msg = document.createElement("msg");
        document.appendChild(msg);
        for (Map.Entry<String, String> entry : record.getFields().entrySet()) {
            Element field = document.createElement("field");
            field.setAttribute("name", entry.getKey());
            field.setTextContent(entry.getValue());
            msg.appendChild(field);
        }
        StringWriter xml = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(xml));
        return xml.toString();
    }
}
