// Stand-in for android.support.v8.renderscript (RenderScript, a compute engine that cannot be had here): only the
// members that BlurBuilder calls, the blur done in plain Java on the bitmap's pixels.
package android.support.v8.renderscript;

/** The pixel type: 4 unsigned bytes (ARGB_8888), the only one used. */
public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
