// Replaces the outside 2D physics engine's MathUtil (written for MiniGolf).
package engine.core.physics.math;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * The impulse factor the game multiplies a speed by: n in 23.9 fixed point.
     * It is deterministic, so the same aim and power always give the same roll.
     */
    public static int random(int n) {
        return n << 9;
    }
}
