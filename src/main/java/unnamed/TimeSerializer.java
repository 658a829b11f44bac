/*
 * kotlinx.serialization serializer for a time value with long fields ms, us and seconds. ms is
 * required, while us and seconds are optional and are omitted on write when they equal the values
 * derived from ms. Decoding records which fields arrived in a bit mask and passes it, with the raw
 * values, to the SessionTime constructor. Fields that are absent reach the constructor as 0.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class TimeSerializer implements GeneratedSerializer<Object> {
   public static final TimeSerializer INSTANCE = new TimeSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The second argument of addElement marks an element optional. The three elements match
      // indices 0, 1 and 2 used in serialize and deserialize.
      PluginGeneratedSerialDescriptor typeDescriptor = new PluginGeneratedSerialDescriptor("com.google.firebase.sessions.Time", INSTANCE, 3);
      typeDescriptor.addElement("ms", false);
      typeDescriptor.addElement("us", true);
      typeDescriptor.addElement("seconds", true);
      descriptor = typeDescriptor;
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      SessionTime time = (SessionTime)value;
      SerialDescriptor desc = descriptor;
      CompositeEncoder structure = encoder.beginStructure(desc);
      long ms = time.ms;
      structure.encodeLongElement(desc, 0, ms);
      boolean encodeDefaults = structure.shouldEncodeElementDefault(desc, 1);
      long seconds = time.seconds;
      long us = time.us;
      // Derived fields are written only when they differ from their defaults.
      if (encodeDefaults || us != ms * 1000L) {
         structure.encodeLongElement(desc, 1, us);
      }

      if (structure.shouldEncodeElementDefault(desc, 2) || seconds != ms / 1000L) {
         structure.encodeLongElement(desc, 2, seconds);
      }

      structure.endStructure(desc);
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor desc = descriptor;
      CompositeDecoder structure = decoder.beginStructure(desc);
      boolean reading = true;
      // Bit 1 marks ms, bit 2 marks us and bit 4 marks seconds, so input carrying only ms gives
      // mask 1.
      int presentMask = 0;
      long ms = 0L;
      long us = 0L;
      long seconds = 0L;

      while (reading) {
         int index = structure.decodeElementIndex(desc);
         if (index == CompositeDecoder.DECODE_DONE) {
            reading = false;
         } else if (index == 0) {
            ms = structure.decodeLongElement(desc, 0);
            presentMask |= 1;
         } else if (index == 1) {
            us = structure.decodeLongElement(desc, 1);
            presentMask |= 2;
         } else {
            // Any index other than DECODE_DONE, 0, 1 or 2 fails with UnknownFieldException.
            if (index != 2) {
               throw new UnknownFieldException(index);
            }

            seconds = structure.decodeLongElement(desc, 2);
            presentMask |= 4;
         }
      }

      structure.endStructure(desc);
      return new SessionTime(presentMask, ms, us, seconds);
   }

   @Override
   public final KSerializer<?>[] childSerializers() {
      // The order matches the element indices, and all three elements are longs.
      return new KSerializer<?>[]{LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE};
   }

   @Override
   public final KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
