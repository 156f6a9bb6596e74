package motion;

public final class Steering {
	/** A velocity of the given speed pointing along (dx, dy). */
	public static int[] velocityToward(int dx, int dy, int speed) {
		// Builds the integer square root of dx*dx + dy*dy one bit at a time, using longs so the
		// squares cannot overflow.
		int length = 0;
		for (int bit = 1 << 20; bit != 0; bit >>= 1) {
			int guess = length | bit;
			if ((long) guess * guess <= (long) dx * dx + (long) dy * dy) {
				length = guess;
			}
		}
		// A zero vector has no direction, so return no motion rather than divide by zero.
		if (length == 0) {
			return new int[] { 0, 0 };
		}
		// For example, (3, 4) at speed 10 gives length 5 and velocity (6, 8).
		return new int[] { (int) ((long) dx * speed / length), (int) ((long) dy * speed / length) };
	}
}
