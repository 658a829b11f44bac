// Stands in for kotlinx.serialization's PluginGeneratedSerialDescriptor under TimeSerializer's name (it is the real one).
package unnamed;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public class PluginTypeDescriptor extends PluginGeneratedSerialDescriptor implements TypeDescriptor {
    public PluginTypeDescriptor(String serialName, GeneratedTypeSerializer serializer, int elementsCount) {
        super(serialName, serializer, elementsCount);
    }
}
