package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The text of an attribute that the flow reads only as a string, through value(): the role of an
 * application, wirepoint or processor, the binding of an endpoint, the kind of a resource or
 * adapter. Unlike an enum it keeps whatever value project.xml holds.
 */
@XmlJavaTypeAdapter(TokenType.Adapter.class)
public final class TokenType {

    private final String value;

    private TokenType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** Binds the attribute text to a TokenType and back. */
    public static class Adapter extends XmlAdapter<String, TokenType> {

        @Override
        public TokenType unmarshal(String v) {
            return v == null ? null : new TokenType(v);
        }

        @Override
        public String marshal(TokenType t) {
            return t == null ? null : t.value;
        }
    }
}
