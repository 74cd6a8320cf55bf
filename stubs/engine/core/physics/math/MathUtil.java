// Replaces the outside 2D physics engine's MathUtil (written for MiniGolf).
package engine.core.physics.math;

public final class MathUtil {

    private MathUtil() {
    }

    /** n in 23.9 fixed point: the impulse factor the game multiplies a speed by. */
    public static int toFixed(int n) {
        return n << 9;
    }
}
