package unnamed;

public final class TimeSerializer implements GeneratedTypeSerializer {
   public static final TimeSerializer INSTANCE = new TimeSerializer();
   private static final TypeDescriptor descriptor;

   static {
      // The element order ms, us, seconds must match indexes 0 to 2 used below and the order in
      // childSerializers.
      PluginTypeDescriptor typeDescriptor = new PluginTypeDescriptor("com.google.firebase.sessions.Time", INSTANCE, 3);
      typeDescriptor.addElement("ms", false);
      typeDescriptor.addElement("us", true);
      typeDescriptor.addElement("seconds", true);
      descriptor = typeDescriptor;
   }

   @Override
   public final void serialize(ValueEncoder encoder, Object value) {
      SessionTime time = (SessionTime)value;
      TypeDescriptor desc = descriptor;
      ValueEncoder structure = encoder.beginStructure(desc);
      long ms = time.ms;
      // ms is always written. The other two fields are written only when needed.
      structure.encodeLongElement(desc, 0, ms);
      boolean encodeDefaults = structure.shouldEncodeElementDefault(desc);
      long seconds = time.seconds;
      long us = time.us;
      // Derived fields are written only when they differ from their defaults.
      if (encodeDefaults || us != ms * 1000L) {
         structure.encodeLongElement(desc, 1, us);
      }

      if (structure.shouldEncodeElementDefault(desc) || seconds != ms / 1000L) {
         structure.encodeLongElement(desc, 2, seconds);
      }

      structure.endStructure(desc);
   }

   @Override
   public final Object deserialize(ValueDecoder decoder) {
      TypeDescriptor desc = descriptor;
      ValueDecoder structure = decoder.beginStructure(desc);
      boolean reading = true;
      // Bit 1 marks ms, bit 2 marks us and bit 4 marks seconds as read. Fields that are absent
      // stay 0 here.
      int presentMask = 0;
      long ms = 0L;
      long us = 0L;
      long seconds = 0L;

      while (reading) {
         int index = structure.decodeElementIndex(desc);
         // Index -1 ends the structure. Any index outside 0 to 2 throws.
         if (index == -1) {
            reading = false;
         } else if (index == 0) {
            ms = structure.decodeLongElement(desc, 0);
            presentMask |= 1;
         } else if (index == 1) {
            us = structure.decodeLongElement(desc, 1);
            presentMask |= 2;
         } else {
            if (index != 2) {
               throw new UnknownFieldError(index);
            }

            seconds = structure.decodeLongElement(desc, 2);
            presentMask |= 4;
         }
      }

      structure.endStructure(desc);
      return new SessionTime(presentMask, ms, us, seconds);
   }

   @Override
   public final ValueSerializer[] childSerializers() {
      return new ValueSerializer[]{LongValueSerializer.INSTANCE, LongValueSerializer.INSTANCE, LongValueSerializer.INSTANCE};
   }

   @Override
   public final TypeDescriptor getDescriptor() {
      return descriptor;
   }
}
