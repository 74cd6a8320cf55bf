// Replaces the outside 2D physics engine's Shape (written for MiniGolf).
package engine.core.physics;

/** A body's outline in pixels (a rectangle, or a circle given by its radius) and its material. */
public final class Shape {

    final boolean circle;
    final int w;
    final int h;
    int mass = 100;
    int elasticity = 50; // percent of the normal speed kept in a bounce
    int friction = 50;   // percent: rolling resistance of a moving body, grip in a bounce

    private Shape(boolean circle, int w, int h) {
        this.circle = circle;
        this.w = Math.max(w, 1);
        this.h = Math.max(h, 1);
    }

    public static Shape createRectangle(int w, int h) {
        return new Shape(false, w, h);
    }

    public static Shape createCircle(int radius) {
        return new Shape(true, radius, radius);
    }

    public void setMass(int mass) {
        this.mass = Math.max(mass, 1);
    }

    public void setElasticity(int percent) {
        elasticity = Math.max(0, Math.min(percent, 100));
    }

    public void setFriction(int percent) {
        friction = Math.max(0, Math.min(percent, 100));
    }

    /** Radius, in pixels, with which a moving body of this shape collides. */
    int radius() {
        return circle ? w : Math.min(w, h) / 2;
    }
}
