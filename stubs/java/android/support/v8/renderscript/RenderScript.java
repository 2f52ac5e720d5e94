// Stand-in for android.support.v8.renderscript (RenderScript, a compute engine that cannot be had here): only the
// members that BlurBuilder calls, the blur done in plain Java on the bitmap's pixels.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
