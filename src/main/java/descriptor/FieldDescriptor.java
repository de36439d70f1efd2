/*
 * Value type pairing a name with a map of properties, compared and hashed on both fields together.
 */
package descriptor;

import app.holder.Holder;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Does not build a FieldDescriptor; it returns a Holder made from the string and the fixed
     * number 20.
     */
    public static Holder create(String s) {
        return new Holder(s, 20);
    }

    /**
     * Uses the shared immutable empty map, so the result's properties cannot be modified.
     */
    public static FieldDescriptor createEmpty(String s) {
        return new FieldDescriptor(s, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        return name.equals(fieldDescriptor.name) && properties.equals(fieldDescriptor.properties);
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as name times 31 plus properties, consistent with equals comparing
        // both fields.
        return properties.hashCode() + (name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Prints only the property values, not their keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

}
