/*
 * Checks that BlurBuilder.blur shrinks a half black, half white image to 60% of each side. It also
 * checks that the boundary between the halves gets softened while pixels far from it stay
 * unchanged.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurBuilderTest {
    @Test
    public void blurDevuelveLaImagenAl60PorCientoYSinBordeNitido() {
        Bitmap imagen = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                imagen.setPixel(x, y, x < 50 ? Color.BLACK : Color.WHITE);
            }
        }

        Bitmap borrosa = BlurBuilder.blur(RuntimeEnvironment.getApplication(), imagen);

        assertEquals(60, borrosa.getWidth());
        assertEquals(30, borrosa.getHeight());
        // After scaling, the boundary sits at x 30 (50 × 0.6), so column 29 must be grey, with red
        // strictly between 40 and 215. Column 2 must stay pure black.
        int junto = Color.red(borrosa.getPixel(29, 15)), lejos = Color.red(borrosa.getPixel(2, 15));
        assertTrue("the edge should be grey, was " + junto, junto > 40 && junto < 215);
        assertEquals(0, lejos);
    }
}
