package client.camera;

/**
 * The camera's turn as the model hover test reads it, in 16.16 fixed point: centerX and centerY
 * are the sine and cosine of the pitch, scaleX and scaleY those of the yaw. The scene that places
 * the camera sets them; it starts level, facing north.
 */
public final class Camera {

	public static int centerX;
	public static int centerY = 65536;
	public static int scaleX;
	public static int scaleY = 65536;
}
