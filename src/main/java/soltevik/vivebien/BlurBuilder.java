/*
 * Makes a blurred copy of a bitmap. The image is scaled to 60% of its size, then a RenderScript
 * intrinsic blur with radius 15 writes into a second bitmap, which is returned; the input bitmap
 * is left as it was.
 */
package soltevik.vivebien;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.6f;
    private static final float BLUR_RADIUS = 15f;

    public static Bitmap blur(Context context, Bitmap image)
    {
        // Sizes round to the nearest pixel: a 1000×501 image becomes 600×301, since 300.6 rounds
        // up.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // Each call creates its own RenderScript context and destroys it before returning.
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur renderScriptBlur =
                ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        renderScriptBlur.setRadius(BLUR_RADIUS);
        renderScriptBlur.setInput(tmpIn);
        renderScriptBlur.forEach(tmpOut);
        // The blurred pixels stay in tmpOut until they are copied back into outputBitmap.
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();
        return outputBitmap;
    }
}
