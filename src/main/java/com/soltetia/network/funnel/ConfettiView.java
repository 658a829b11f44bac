/*
 * Draws a one-shot confetti burst. startBurst refills the particle list and makes the view
 * visible. Each onDraw then moves, fades and paints every particle, drops the faded ones and asks
 * for the next animation frame until none remain, after which the view hides itself. The running
 * flag, shared by both methods, keeps onDraw from drawing or scheduling frames when no burst is
 * active.
 */
package com.soltetia.network.funnel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Particle;
import unnamed.RandomSource;
import unnamed.Rand;

public final class ConfettiView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList particles = new ArrayList();

    public boolean running = false;

    public ConfettiView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void startBurst() {
        particles.clear();

        // Before layout the size is 0, so the origin falls back to the fixed point 300, 220; on a
        // 1080 by 1920 view it is 540, 672.
        Integer cx = getWidth();
        if (cx <= 0) cx = null;
        Integer cy = getHeight();
        if (cy <= 0) cy = null;

        final float originX = cx != null ? cx / 2F : 300F;
        final float originY = cy != null ? cy * 0.35F : 220F;

        final int[] palette = {Color.rgb(2, 123, 255), Color.rgb(32, 164, 255), Color.rgb(91, 95, 244), Color.rgb(215, 174, 53), Color.rgb(14, 166, 107)};

        // Each of the 70 particles gets a random direction over a full turn and a speed from 4 to
        // 12. Subtracting 3 from vy tilts the burst upward, since screen y grows downward. The
        // radius ranges from 4 to 10.
        for (int i = 0; i < 70; ++i) {
            final RandomSource random = Rand.defaultSource;
            final float angle = random.javaRandom().nextFloat() * 3.1415927F * 2F;
            final float speed = random.javaRandom().nextFloat() * 8F + 4F;
            particles.add(
                    new Particle(
                            originX, originY,
                            (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed - 3F,
                            4F + random.javaRandom().nextFloat() * 6F,
                            palette[random.nextInt(palette.length)]
                    )
            );
        }

        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;

        final ArrayList p = this.particles;
        final Iterator iterator = p.iterator();

        while (iterator.hasNext()) {
            final Particle part = (Particle) iterator.next();
            part.x += part.vx;
            part.y += part.vy;
            // Alpha falls by 0.018 per drawn frame, so a particle starting at 1 fades out after 56
            // frames; motion and fading advance per frame, not per elapsed time.
            part.alpha -= 0.018F;

            paint.setColor(part.color);
            float alpha = part.alpha;
            // Paint alpha takes 0 to 255, so the fade value is clamped to 0..1 before scaling.
            if (alpha < 0F) {
                alpha = 0F;
            } else if (alpha > 1F) {
                alpha = 1F;
            }
            paint.setAlpha((int) (255F * alpha));
            canvas.drawCircle(part.x, part.y, part.radius, paint);

            // Drop particles that have fully faded out.
            if (part.alpha <= 0F) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            }
        }

        if (p.isEmpty()) {
            running = false;
            setVisibility(GONE);
        } else {
            // Keeps the animation going one frame at a time while any particle is left.
            postInvalidateOnAnimation();
        }
    }
}
