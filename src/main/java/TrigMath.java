import java.util.Random;
import javax.microedition.lcdui.Image;

final class TrigMath {
    static Class resourceOwner = new TrigMath().getClass();
    private static final Random random = new Random();

    // degrees (any value) -> sine scaled by 256
    static int sin(long deg) {
        return (int) Math.floor(Math.sin(Math.toRadians(deg % 360)) * 256 + 0.5);
    }

    static int cos(long deg) {
        return sin(deg % 360 + 90);
    }

    // angle in [0, 360) degrees of the vector (x, y), rounded: cos ~ x, sin ~ y
    static long atan2(int y, int x) {
        double ax = Math.abs((double) x), ay = Math.abs((double) y);
        int lo = 0, hi = 90;
        while (lo < hi) {
            int m = (lo + hi) >> 1;
            double r = (2 * m + 1) * Math.PI / 360;
            if (Math.sin(r) * ax >= Math.cos(r) * ay) hi = m; else lo = m + 1;
        }
        long a = x < 0 ? 180 - lo : lo;
        if (y < 0) a = 360 - a;
        return a % 360;
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    // a few pixels either way
    static int randomShake() {
        return random.nextInt(7) - 3;
    }
}
