// Replaces the outside 2D physics engine's Actor (written for MiniGolf).
package engine.core.physics;

import engine.core.physics.math.ImpulseVector;

/**
 * A body: static ones never move; dynamic ones move as circles. Position is kept in pixels
 * (16.16 fixed point); velocity in 1/65536 of a tenth of a pixel per step, so velocity().x()
 * is in tenths of a pixel per step and velocity().length() in 1/65536 of that.
 */
public final class Actor {

    final Shape shape;
    final boolean dynamic;
    int x;
    int y;
    int vx;
    int vy;
    int cos = 1 << 16; // rotation of the rectangle's width axis, 16.16 (y grows downwards)
    int sin;
    boolean awake = true;
    final Actor[] touching = new Actor[4];

    public Actor(int x, int y, Shape shape, boolean dynamic) {
        this.x = x << 16;
        this.y = y << 16;
        this.shape = shape;
        this.dynamic = dynamic;
    }

    public void setRotation(int degrees) {
        sin = Scene.sin(degrees);
        cos = Scene.sin(degrees + 90);
    }

    public ImpulseVector position() {
        return new ImpulseVector((x + 0x8000) >> 16, (y + 0x8000) >> 16);
    }

    public ImpulseVector velocity() {
        ImpulseVector v = new ImpulseVector(vx, vy); // the direction, 65536 times too long
        v.setLength(Scene.norm(vx, vy));
        return v;
    }

    /** Adds impulse / mass to the velocity; an impulse of length L changes it by L / mass. */
    public void applyImpulse(ImpulseVector impulse) {
        long cx = impulse.x(), cy = impulse.y(), c = Scene.norm(cx, cy);
        if (!dynamic || c == 0) {
            return;
        }
        long d = c * shape.mass;
        vx += (int) (impulse.length() * cx / d);
        vy += (int) (impulse.length() * cy / d);
        awake = true;
    }

    public void stop() {
        vx = 0;
        vy = 0;
        awake = false;
    }

    public void wake() {
        awake = dynamic;
    }

    /** The actors touched during the last step; [0] is null when there were none. */
    public Actor[] contacts() {
        return touching;
    }

    void touch(Actor other) {
        for (int i = 0; i < touching.length; i++) {
            if (touching[i] == other) {
                return;
            }
            if (touching[i] == null) {
                touching[i] = other;
                return;
            }
        }
    }
}
