// Stand-in for the runtime library's screen size record.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;

    /** The screen's diagonal in inches, taking 160 dots an inch at scale 1. */
    public double getApproximateScreenSize() {
        return Math.sqrt(Width * Width + Height * Height) / 160 / Scale;
    }
}
