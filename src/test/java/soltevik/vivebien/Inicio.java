package soltevik.vivebien;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as the device's host would do it: the back end stand-in on a free port, the app's
 * launcher activity from the manifest, and what its screen shows. Run: mvn -B test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio extends Ayuda {
    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is taken from the manifest's launcher entry, so this run follows whichever
        // screen is declared as the entry point.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume, so the printed screen is the first one a user
        // would see.
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
        System.out.println("Vive Bien, back end at " + servidor.getBase() + "\n" + pantalla(pantalla));
    }
}
