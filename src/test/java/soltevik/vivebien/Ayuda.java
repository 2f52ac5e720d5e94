package soltevik.vivebien;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorVivebien;

/**
 * Base of the job tests: a fresh back end stand-in for each test, with vivebien.servidor pointing
 * at it; AsyncTasks run inline and their onPostExecute when the main looper idles; dialogs answered
 * as a user would.
 */
public abstract class Ayuda {
    protected ServidorVivebien servidor;

    @Before
    public void iniciarServidor() throws Exception {
        // Port 0 takes any free port. getBase gives the address actually bound.
        servidor = ServidorVivebien.iniciar(0, ServidorVivebien.SEMILLA);
        System.setProperty("vivebien.servidor", servidor.getBase());
        // Runs doInBackground on the calling thread. onPostExecute is still posted to the main
        // looper, so it waits for completar().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void detenerServidor() {
        servidor.detener();
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty("vivebien.servidor");
    }

    /** Runs what is pending on the main looper: the AsyncTasks' onPostExecute, posted clicks. */
    protected static void completar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the delayed tasks of the next milliseconds run, as the home screen's button animations. */
    protected static void esperar(long milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    /** The rows of a list, laid out as a screen would, each as the text it shows. */
    protected static List<String> filas(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // A fixed 1080×8000 size lets the list lay out enough rows. Only rows actually laid out
        // become children and are counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder s = new StringBuilder();
            recorrer(rv.getChildAt(i), s);
            // Drops the class-name prefixes and joins a row's texts with '|'. E.g. "TextView:
            // A\nTextView: B\n" → "A|B".
            filas.add(s.toString().replaceAll("\\w*TextView: ", "").trim().replace('\n', '|'));
        }
        return filas;
    }

    /** The row view of a list at a position, laid out. */
    protected static View fila(Activity a, int id, int posicion) {
        // Laid out first, so that the child exists at this position.
        filas(a, id);
        return ((RecyclerView) a.findViewById(id)).getChildAt(posicion);
    }

    protected static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        // Clicks that start a task only show its result once the main looper runs.
        completar();
    }

    /** The message of the last dialog shown. */
    protected static String mensajeDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog should be showing", d != null && d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Deletes a row through its menu; the server's answer is handled at the next completar(). */
    protected static void eliminar(Activity a, int lista, int posicion, int boton) {
        fila(a, lista, posicion).findViewById(boton).performClick();
        // Always picks the eliminarQueja item, whichever list the row belongs to.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.eliminarQueja));
    }

    /** Logs in through LoginActivity, as a user would; returns the login screen. */
    protected static LoginActivity iniciarSesion(String correo, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        escribir(login, R.id.txtEmailLogin, correo);
        escribir(login, R.id.txtClaveLogin, clave);
        pulsar(login, R.id.btnIniciarSesion);
        return login;
    }

    /**
     * Clicks the view on the main thread and answers the Sí/No dialog of Funciones.mensajeConfirmacion
     * that it shows, pressing the button really shown: a second thread waits for the dialog, posts the
     * click, and once Robolectric's looper has parked after the nested loop ended, un-parks it.
     */
    protected static void pulsarYConfirmar(View vista, final boolean si) throws Exception {
        // Remembered so that the user thread waits for a newly shown dialog, not a previous one.
        final Dialog anterior = ShadowDialog.getLatestDialog();
        final AtomicReference<Throwable> fallo = new AtomicReference<>();
        Thread usuario = new Thread(() -> {
            try {
                // One 10 s deadline covers both waits below.
                long fin = System.currentTimeMillis() + 10000;
                Dialog d;
                while ((d = ShadowDialog.getLatestDialog()) == null || d == anterior || !d.isShowing()) {
                    if (System.currentTimeMillis() > fin) throw new AssertionError("no confirmation shown");
                    Thread.sleep(20);
                }
                final AlertDialog dialogo = (AlertDialog) d;
                // Clicks the button that is really shown, on the main thread where the nested loop
                // is running.
                new Handler(Looper.getMainLooper()).post(() -> dialogo.getButton(
                        si ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick());
                // Reads Robolectric's internal looper control by reflection. The names
                // looperControlService, isCrashed and reset must match the Robolectric in use.
                Object looper = Shadow.extract(Looper.getMainLooper());
                Field campo = looper.getClass().getDeclaredField("looperControlService");
                campo.setAccessible(true);
                Object control = campo.get(looper);
                Method caido = control.getClass().getDeclaredMethod("isCrashed");
                caido.setAccessible(true);
                // The exception thrown to end the nested loop marks the looper as crashed. Waiting
                // for that state means the loop has ended.
                while (!(Boolean) caido.invoke(control)) {
                    if (System.currentTimeMillis() > fin) throw new AssertionError("nested loop never ended");
                    Thread.sleep(20);
                }
                Method reiniciar = control.getClass().getDeclaredMethod("reset");
                reiniciar.setAccessible(true);
                // Clears the crashed state so the main looper runs again for the rest of the test.
                reiniciar.invoke(control);
            } catch (Throwable t) {
                fallo.set(t);
            }
        });
        usuario.start();
        // Blocks in mensajeConfirmacion's nested loop until the user thread's click ends it.
        vista.performClick();
        usuario.join(10000);
        // Raises anything the user thread caught, including its timeouts.
        assertNull(fallo.get());
        completar();
    }

    /** What the screen shows: the title, then the text or hint of every visible text view. */
    protected static String pantalla(Activity a) {
        StringBuilder s = new StringBuilder("[" + a.getTitle() + "]\n");
        recorrer(a.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void recorrer(View v, StringBuilder s) {
        // Hidden or gone views are skipped with their whole subtree, as a user would not see them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in parentheses. A view with neither adds nothing.
            String valor = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (!valor.isEmpty()) {
                s.append(v.getClass().getSimpleName()).append(": ").append(valor).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recorrer(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
