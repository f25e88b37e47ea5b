/*
 * Writes a Class value as a JSON string of its getName result, such as java.lang.String; o must be
 * a non-null Class, or the cast or getName call throws.
 */
package app.lib.json.serializer;

import java.lang.reflect.Type;

public class ClassSerializer implements ObjectSerializer
{
    public static final ClassSerializer INSTANCE = new ClassSerializer();
    
    @Override
    public void write(final JSONSerializer jsonSerializer, final Object o, final Object o2, final Type type) {
        jsonSerializer.getWriter().writeString(((Class)o).getName());
    }
}
