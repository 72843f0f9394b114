// Stand-in for the app server's diagnostic logging (ODL): a condition on log record fields. It
// travels to the log query MBean as open data (the serialized condition, Base64, in item
// "condition").
package oracle.core.ojdl.query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import oracle.core.ojdl.reader.LogRecord;

public abstract class Condition implements Serializable {

    public abstract boolean matches(LogRecord record);

    public static CompositeType toCompositeType() throws OpenDataException {
        return new CompositeType("Condition", "Log record condition", new String[] { "condition" },
                new String[] { "serialized condition, Base64" }, new OpenType<?>[] { SimpleType.STRING });
    }

    public CompositeData toCompositeData(CompositeType type) throws OpenDataException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new OpenDataException(e.getMessage());
        }
        return new CompositeDataSupport(type, new String[] { "condition" },
                new Object[] { Base64.getEncoder().encodeToString(bytes.toByteArray()) });
    }

    public static Condition fromCompositeData(CompositeData data) throws OpenDataException {
        byte[] bytes = Base64.getDecoder().decode((String) data.get("condition"));
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Condition) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new OpenDataException(e.getMessage());
        }
    }
}
