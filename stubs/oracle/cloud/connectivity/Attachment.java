// Stand-in for the connectivity service's connection attachment (an uploaded file such as a WSDL),
// read from an attachment element of the connection content; its content is Base64 text.
package oracle.cloud.connectivity;

import java.util.Base64;

import org.w3c.dom.Element;

public class Attachment {
    private final String attachmentName;
    private final String attachmentPropertyName;
    private final String signature;
    private final String content;

    Attachment(Element element) {
        attachmentName = ApplicationInstance.read(element, "attachmentName");
        attachmentPropertyName = ApplicationInstance.read(element, "attachmentPropertyName");
        signature = ApplicationInstance.read(element, "signature");
        content = ApplicationInstance.read(element, "content");
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentPropertyName() {
        return attachmentPropertyName;
    }

    public String getSignature() {
        return signature;
    }

    public byte[] getDecodedContentBytes() {
        return content == null ? null : Base64.getMimeDecoder().decode(content);
    }
}
