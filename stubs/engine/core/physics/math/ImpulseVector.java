// Replaces the outside 2D physics engine's ImpulseVector (written for MiniGolf).
package engine.core.physics.math;

/**
 * A 2D vector kept in 16.16 fixed point. x(), y() and lengthSquared() are in whole units;
 * length() and setLength() work on the fixed-point length (65536 per unit).
 */
public final class ImpulseVector {

    private long fx;
    private long fy;

    public ImpulseVector(int x, int y) {
        fx = (long) x << 16;
        fy = (long) y << 16;
    }

    /** Scales the vector to the given fixed-point length, keeping its direction. */
    public void setLength(long length) {
        long n = norm(fx, fy);
        if (n == 0) {
            return;
        }
        if (length > Integer.MAX_VALUE) {
            length = Integer.MAX_VALUE;
        }
        int s = 0;
        while ((n >> s) >= 1L << 30) {
            s++;
        }
        fx = (fx >> s) * length / (n >> s);
        fy = (fy >> s) * length / (n >> s);
    }

    public int x() {
        return (int) ((fx + 0x8000) >> 16);
    }

    public int y() {
        return (int) ((fy + 0x8000) >> 16);
    }

    public int length() {
        long n = norm(fx, fy);
        return n > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) n;
    }

    public int lengthSquared() {
        long n = norm(fx, fy);
        if (n >= 1L << 31) {
            return Integer.MAX_VALUE;
        }
        long sq = (n * n) >> 32;
        return sq > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sq;
    }

    private static long norm(long x, long y) {
        return (long) Math.sqrt((double) x * x + (double) y * y);
    }
}
