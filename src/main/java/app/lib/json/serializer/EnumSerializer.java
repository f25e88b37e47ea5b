/*
 * Writes an enum constant as its name string or its ordinal integer, chosen by the
 * WriteEnumUsingToString feature, and writes JSON null for a null value.
 */
package app.lib.json.serializer;

import java.lang.reflect.Type;

public class EnumSerializer implements ObjectSerializer
{
    public static final EnumSerializer INSTANCE = new EnumSerializer();
    
    @Override
    public void write(final JSONSerializer jsonSerializer, final Object o, final Object o2, final Type type) {
        final SerializeWriter writer = jsonSerializer.getWriter();
        if (o == null) {
            jsonSerializer.getWriter().writeNull();
        }
        else {
            final boolean enabled = jsonSerializer.isEnabled(SerializerFeature.WriteEnumUsingToString);
            final Enum enum1 = (Enum)o;
            // Despite the feature's name, name() is written, so an overridden toString does not
            // change the output.
            if (enabled) {
                jsonSerializer.write(enum1.name());
            }
            else {
                // Ordinals follow declaration order, so reordering or inserting constants changes
                // the number written for existing ones.
                writer.writeInt(enum1.ordinal());
            }
        }
    }
}
