// Stand-in for android.support.v8.renderscript (RenderScript, a compute engine that cannot be had here): only the
// members that BlurBuilder calls, the blur done in plain Java on the bitmap's pixels.
package android.support.v8.renderscript;

/** A Gaussian blur of each ARGB channel, in two passes (rows, then columns), edges clamped. */
public class ScriptIntrinsicBlur {
    private float radio = 5f;
    private Allocation entrada;

    private ScriptIntrinsicBlur() {
    }

    /**
     * The element is ignored here. The library's create rejects elements other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        radio = radius;
    }

    public void setInput(Allocation ain) {
        entrada = ain;
    }

    public void forEach(Allocation aout) {
        int r = (int) Math.ceil(radio);
        double sigma = 0.4 * radio + 0.6;
        double[] nucleo = new double[2 * r + 1];
        double suma = 0;
        for (int i = -r; i <= r; i++) {
            nucleo[i + r] = Math.exp(-(i * i) / (2 * sigma * sigma));
            suma += nucleo[i + r];
        }
        for (int i = 0; i < nucleo.length; i++) {
            nucleo[i] /= suma;
        }
        int w = entrada.ancho, h = entrada.alto;
        int[] paso = new int[w * h];
        pasar(entrada.pixeles, paso, w, h, nucleo, r, true);
        pasar(paso, aout.pixeles, w, h, nucleo, r, false);
    }

    private static void pasar(int[] de, int[] a, int w, int h, double[] nucleo, int r, boolean filas) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double[] canal = new double[4];
                for (int k = -r; k <= r; k++) {
                    int xx = filas ? Math.min(w - 1, Math.max(0, x + k)) : x;
                    int yy = filas ? y : Math.min(h - 1, Math.max(0, y + k));
                    int p = de[yy * w + xx];
                    for (int c = 0; c < 4; c++) {
                        canal[c] += ((p >>> (24 - 8 * c)) & 0xFF) * nucleo[k + r];
                    }
                }
                int v = 0;
                for (int c = 0; c < 4; c++) {
                    v |= (Math.min(255, (int) Math.round(canal[c])) << (24 - 8 * c));
                }
                a[y * w + x] = v;
            }
        }
    }
}
