/*
 * Mutable state of one confetti particle; every field is public and writable, so a frame update
 * can change it in place.
 */
package unnamed;

/** One confetti particle: position and velocity in px per frame, fading alpha, radius and color. */
public final class Particle {
   public float x;
   public float y;
   public float vx;
   public float vy;
   /**
    * Starts fully opaque.
    */
   public float alpha = 1f;
   public float radius;
   public int color;

   public Particle(float x, float y, float vx, float vy, float radius, int color) {
      this.x = x;
      this.y = y;
      this.vx = vx;
      this.vy = vy;
      this.radius = radius;
      this.color = color;
   }
}
