// Stand-in for android.support.v8.renderscript (RenderScript, a compute engine that cannot be had here): only the
// members that BlurBuilder calls, the blur done in plain Java on the bitmap's pixels.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** The pixels of a bitmap, copied in at creation and written back with copyTo. */
public class Allocation {
    final int ancho, alto;
    final int[] pixeles;

    private Allocation(int ancho, int alto) {
        this.ancho = ancho;
        this.alto = alto;
        this.pixeles = new int[ancho * alto];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation(b.getWidth(), b.getHeight());
        b.getPixels(a.pixeles, 0, a.ancho, 0, 0, a.ancho, a.alto);
        return a;
    }

    public void copyTo(Bitmap b) {
        b.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
    }
}
