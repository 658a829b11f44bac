// Stands in for kotlinx.serialization's SerialDescriptor under TimeSerializer's name.
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface TypeDescriptor extends SerialDescriptor {
}
