/*
 * Setting holding a double in a volatile field, parsed with Double.parseDouble and defaulting to
 * -3.0. convert and setValue cast their argument to Double, so any other type throws
 * ClassCastException.
 */
package unnamed;

public final class DoubleSetting extends TypedSetting {
   public volatile double value;

   public DoubleSetting(String name, SettingSource source) {
      super(name, source);
   }

   @Override
   public final Object defaultValue() {
      return -3.0;
   }

   @Override
   public final Object parseValue(String text) {
      return Double.parseDouble(text);
   }

   @Override
   public final Object convert(Object raw) {
      return (Double) raw;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final void setValue(Object newValue) {
      this.value = (Double) newValue;
   }
}
