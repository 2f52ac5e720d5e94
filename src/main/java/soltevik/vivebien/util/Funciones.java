package soltevik.vivebien.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the screens: the POST to the back end, the connectivity check, the dialogs and
 * the formats.
 */
public class Funciones {

    /**
     * Returned by getHttpContent in place of a body when the request fails; the screens check for it.
     */
    public static final String ERROR_CONEXION = "******-----****";

    /**
     * Posts the fields form-encoded (UTF-8) and returns the answer's body. When the system property
     * vivebien.servidor is set (e.g. http://127.0.0.1:8088) it replaces the URL's scheme and host,
     * and the path is kept.
     */
    public String getHttpContent(String url, Map<String, String> params) {
        try {
            String servidor = System.getProperty("vivebien.servidor");
            URL direccion = new URL(url);
            if (servidor != null && !servidor.isEmpty()) {
                direccion = new URL(servidor + direccion.getFile());
            }
            StringBuilder cuerpo = new StringBuilder();
            // The field order follows the map's iteration order, which HashMap does not fix. A
            // null value is sent as the text "null".
            for (Map.Entry<String, String> campo : params.entrySet()) {
                if (cuerpo.length() > 0) {
                    cuerpo.append('&');
                }
                cuerpo.append(URLEncoder.encode(campo.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(campo.getValue()), "UTF-8"));
            }
            HttpURLConnection conexion = (HttpURLConnection) direccion.openConnection();
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            // The 15 s limits apply to connecting and reading separately. A slow answer can take
            // up to about 30 s.
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(15000);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream salida = conexion.getOutputStream();
            salida.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
            salida.close();
            // For an HTTP error status this call throws. Like any other failure, it ends in
            // ERROR_CONEXION, not in the error body.
            InputStream entrada = conexion.getInputStream();
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            byte[] bloque = new byte[4096];
            for (int n; (n = entrada.read(bloque)) > 0; ) {
                respuesta.write(bloque, 0, n);
            }
            entrada.close();
            conexion.disconnect();
            return new String(respuesta.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure returns the same marker, and the cause is dropped.
            return ERROR_CONEXION;
        }
    }

    /**
     * Needs a Context that can return the connectivity service. No active network gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        return red != null && red.isConnected();
    }

    public static void mensajeError(Context context, String titulo, String mensaje) {
        mensaje(context, titulo, mensaje, android.R.drawable.ic_dialog_alert);
    }

    public static void mensajeInformacion(Context context, String titulo, String mensaje) {
        mensaje(context, titulo, mensaje, android.R.drawable.ic_dialog_info);
    }

    /**
     * Must run on the main thread with a Context that can show dialogs. "Aceptar" only closes it.
     */
    private static void mensaje(Context context, String titulo, String mensaje, int icono) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(icono)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * Shows a Sí/No dialog and returns the answer to the caller: a nested message loop runs until a
     * button is pressed, and the handler that the button posts to ends it by throwing.
     */
    public static boolean mensajeConfirmacion(Context context, String titulo, String mensaje) {
        // An array so the listeners can set the result that is returned after the loop.
        final boolean[] respuesta = {false};
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The throw is what leaves Looper.loop() below. The catch there takes it as the
                // dialog having been answered.
                throw new RuntimeException();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        respuesta[0] = true;
                        handler.sendMessage(handler.obtainMessage());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        respuesta[0] = false;
                        handler.sendMessage(handler.obtainMessage());
                    }
                })
                .show();
        // Must be called on the main thread. The loop runs that thread's messages, including the
        // button click, until the handler throws.
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }
        return respuesta[0];
    }

    /**
     * The MD5 of the text as lower-case hex, the form the back end keeps passwords in.
     */
    public static String convertPassMd5(String clave) {
        try {
            byte[] resumen = MessageDigest.getInstance("MD5").digest(clave.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : resumen) {
                // The mask gives the unsigned value, so each byte is two digits. E.g. -1 → 255 →
                // "ff". The result is always 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform provides MD5, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }

    public static String formatearNumero(double numero) {
        // Locale.US keeps a dot as the decimal mark whatever the device language. E.g. 1234.5 →
        // "1234.50", 2.005 → two decimals after rounding.
        return String.format(Locale.US, "%.2f", numero);
    }
}
