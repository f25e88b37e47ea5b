/*
 * Writes a BigDecimal as its toString text through the serializer's writer. A null value becomes
 * either the character 0 or the JSON null, depending on WriteNullNumberAsZero.
 */
package app.lib.json.serializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class BigDecimalSerializer implements ObjectSerializer
{
    /**
     * Shared instance; write keeps no fields of its own, so one object can serve every call.
     */
    public static final BigDecimalSerializer INSTANCE = new BigDecimalSerializer();
    
    @Override
    public void write(final JSONSerializer jsonSerializer, final Object o, final Object o2, final Type type) {
        final SerializeWriter writer = jsonSerializer.getWriter();
        if (o == null) {
            if (writer.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                writer.writeChar('0');
            }
            else {
                writer.writeNull();
            }
        }
        else {
            final BigDecimal bigDecimal = (BigDecimal)o;
            // toString may use exponent notation, so a value built as 1E+3 is written as 1E+3
            // rather than 1000.
            writer.write(bigDecimal.toString());
            // a trailing '.' keeps a whole number readable back as a decimal when class names are written
            if (writer.isEnabled(SerializerFeature.WriteClassName) && type != BigDecimal.class && bigDecimal.scale() == 0) {
                writer.writeChar('.');
            }
        }
    }
}
