// Replaces the outside 2D physics engine's Scene (written for MiniGolf).
package engine.core.physics;

import java.util.Vector;

/**
 * The world: each step() moves the awake dynamic actors, slowed by the damping (drag of
 * damping / 4000 of the speed, plus rolling resistance of damping * friction), in sub-steps of
 * at most half a radius, so that they bounce off the other actors and never pass through.
 */
public final class Scene {

    private static final int ONE = 1 << 16;
    private static final int MAX_SPEED = 1 << 24;        // 25.6 px per step
    private static final int SLOP = ONE / 4;              // closer than this counts as touching
    private static final int[] SIN15 = {0, 16962, 32768, 46341, 56756, 63303, 65536};

    private final Vector actors = new Vector();
    private int damping = 50;

    public void init() {
        actors.removeAllElements();
        damping = 50;
    }

    public void setDamping(int damping) {
        this.damping = Math.max(damping, 0);
    }

    public void addActor(Actor actor) {
        if (actor != null && !actors.contains(actor)) {
            actors.addElement(actor);
        }
    }

    public void removeActor(Actor actor) {
        actors.removeElement(actor);
    }

    public void step() {
        int count = actors.size();
        for (int i = 0; i < count; i++) {
            Actor a = (Actor) actors.elementAt(i);
            for (int k = 0; k < a.touching.length; k++) {
                a.touching[k] = null;
            }
        }
        for (int i = 0; i < count; i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.dynamic && a.awake) {
                move(a, count);
            }
        }
    }

    private void move(Actor a, int count) {
        long speed = norm(a.vx, a.vy);
        if (speed > 0) {
            long slower = speed - speed * damping / 4000 - (long) damping * a.shape.friction * 6;
            if (slower <= 0) {
                a.vx = 0;
                a.vy = 0;
            } else {
                slower = Math.min(slower, MAX_SPEED);
                a.vx = (int) (a.vx * slower / speed);
                a.vy = (int) (a.vy * slower / speed);
            }
        }
        long radius = (long) a.shape.radius() << 16;
        long reach = Math.max(ONE, radius / 2);
        int n = (int) (norm(a.vx, a.vy) / 10 / reach) + 1;
        for (int s = 0; s < n; s++) {
            a.x += a.vx / (10 * n);
            a.y += a.vy / (10 * n);
            for (int i = 0; i < count; i++) {
                Actor b = (Actor) actors.elementAt(i);
                if (b != a) {
                    collide(a, b, radius);
                }
            }
        }
    }

    /** Pushes the moving circle a out of b and bounces it off. */
    private static void collide(Actor a, Actor b, long ra) {
        Shape sb = b.shape;
        long dx = a.x - b.x, dy = a.y - b.y;
        long far = ra + ((long) (sb.w + sb.h) << 15) + SLOP;
        if (dx > far || -dx > far || dy > far || -dy > far) {
            return;
        }
        long nx, ny, gap;
        if (sb.circle || b.dynamic) {
            long dist = norm(dx, dy);
            gap = dist - ra - ((long) sb.radius() << 16);
            if (gap >= SLOP) {
                return;
            }
            nx = dist == 0 ? ONE : dx * ONE / dist;
            ny = dist == 0 ? 0 : dy * ONE / dist;
        } else {
            // into the rectangle's frame, then its nearest point to a's centre
            long lx = (dx * b.cos + dy * b.sin) >> 16, ly = (dy * b.cos - dx * b.sin) >> 16;
            long hw = (long) sb.w << 15, hh = (long) sb.h << 15;
            long ex = lx - Math.max(-hw, Math.min(lx, hw)), ey = ly - Math.max(-hh, Math.min(ly, hh));
            long lnx, lny;
            if (ex == 0 && ey == 0) {
                // the centre is inside: leave by the nearest side
                long px = hw - Math.abs(lx), py = hh - Math.abs(ly);
                lnx = px < py ? (lx < 0 ? -ONE : ONE) : 0;
                lny = px < py ? 0 : (ly < 0 ? -ONE : ONE);
                gap = -Math.min(px, py) - ra;
            } else {
                long dist = norm(ex, ey);
                gap = dist - ra;
                if (gap >= SLOP) {
                    return;
                }
                lnx = ex * ONE / dist;
                lny = ey * ONE / dist;
            }
            nx = (lnx * b.cos - lny * b.sin) >> 16;
            ny = (lnx * b.sin + lny * b.cos) >> 16;
        }
        a.touch(b);
        b.touch(a);
        if (gap < 0) {
            resolve(a, b, nx, ny, -gap);
        }
    }

    private static void resolve(Actor a, Actor b, long nx, long ny, long depth) {
        Shape sa = a.shape, sb = b.shape;
        // a's share of the push and of the impulse: all of it against a static body
        long share = b.dynamic ? ((long) sb.mass << 16) / (sa.mass + sb.mass) : ONE;
        a.x += (int) ((nx * depth >> 16) * share >> 16);
        a.y += (int) ((ny * depth >> 16) * share >> 16);
        long rvx = a.vx, rvy = a.vy;
        if (b.dynamic) {
            b.x -= (int) ((nx * depth >> 16) * (ONE - share) >> 16);
            b.y -= (int) ((ny * depth >> 16) * (ONE - share) >> 16);
            rvx -= b.vx;
            rvy -= b.vy;
        }
        long vn = (rvx * nx + rvy * ny) >> 16;
        if (vn >= 0) {
            return; // already parting
        }
        long jn = -vn * (200 + sa.elasticity + sb.elasticity) / 200;
        long vt = (ny * rvx - nx * rvy) >> 16;                  // along the tangent (ny, -nx)
        long limit = jn * sa.friction * sb.friction / 20000;
        long jt = Math.max(-limit, Math.min(-vt, limit));
        long ix = (jn * nx + jt * ny) >> 16, iy = (jn * ny - jt * nx) >> 16;
        a.vx += (int) (ix * share >> 16);
        a.vy += (int) (iy * share >> 16);
        if (b.dynamic) {
            b.vx -= (int) (ix * (ONE - share) >> 16);
            b.vy -= (int) (iy * (ONE - share) >> 16);
            b.awake = true;
        }
    }

    /** Sine of whole degrees in 16.16, from a 15-degree table. */
    static int sin(int degrees) {
        int d = (degrees % 360 + 360) % 360;
        if (d >= 180) {
            return -sin(d - 180);
        }
        if (d > 90) {
            d = 180 - d;
        }
        int i = d / 15, f = d % 15;
        return f == 0 ? SIN15[i] : SIN15[i] + (SIN15[i + 1] - SIN15[i]) * f / 15;
    }

    static long norm(long x, long y) {
        return (long) Math.sqrt((double) x * x + (double) y * y);
    }
}
