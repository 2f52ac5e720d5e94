// Stand-in for Vive Bien's PHP back end (a server that cannot be had here): one small HTTP server, JDK only, that
// answers every /controlador/<name>.php the app posts to, whatever the host, with {"estado", "mensaje", "datos"},
// and serves the report PDFs (/reportes/<id>.pdf) and photos (/fotos/<file>) it lists. Its data lives in memory,
// read at start from semilla.txt beside this file.
// Run on its own from the project's root:  java stubs/java/servidor/ServidorVivebien.java [port] [seed file]
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each table as a list of ordered string maps, read from the seed file before the server
 * starts: a "[name]" line opens a table, the next line gives its pipe-separated column names, and
 * each line after that is one row, where a date of "+n" becomes today plus n days. Every request
 * goes through one synchronized handler, locked on the same object as tabla(), so endpoints read
 * and change the maps without any other locking. A .php path is cut down to a controller name, and
 * its URL-encoded form body is dispatched on that name. Endpoints filter rows by column, change
 * rows in place or append rows under the next integer id, and answer through a hand-written JSON
 * builder. Errors come back as status 200 with mensaje "ERROR", and an unknown controller gets
 * status 404. Report URLs return a PDF built on the fly with byte offsets for its cross-reference
 * table, and photo paths resolve only inside the fotos folder beside the seed file.
 */
public class ServidorVivebien {
    public static final String SEMILLA = "stubs/java/servidor/semilla.txt";

    private final Map<String, List<Map<String, String>>> tablas = new HashMap<>();
    private final Map<String, Map<String, String>> columnas = new HashMap<>();
    private final Path fotos;
    private final HttpServer http;
    private final String base;

    public static void main(String[] args) throws IOException {
        ServidorVivebien servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                args.length > 1 ? args[1] : SEMILLA);
        System.out.println("Vive Bien back end stand-in on " + servidor.base);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) with the data of the seed file. */
    public static ServidorVivebien iniciar(int puerto, String semilla) throws IOException {
        return new ServidorVivebien(puerto, Paths.get(semilla));
    }

    private ServidorVivebien(int puerto, Path semilla) throws IOException {
        fotos = semilla.toAbsolutePath().getParent().resolve("fotos");
        leerSemilla(semilla);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::atender);
        http.start();
    }

    /** The base URL, e.g. http://127.0.0.1:8088, for the app's vivebien.servidor setting. */
    public String getBase() {
        return base;
    }

    /** A copy of one table's rows as they stand now, to look at what the app changed. */
    public synchronized List<Map<String, String>> tabla(String nombre) {
        List<Map<String, String>> copia = new ArrayList<>();
        for (Map<String, String> fila : tablas.getOrDefault(nombre, new ArrayList<>())) {
            copia.add(new LinkedHashMap<>(fila));
        }
        return copia;
    }

    public void detener() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- data

    private void leerSemilla(Path semilla) throws IOException {
        String tabla = null;
        String[] nombres = null;
        LocalDate hoy = LocalDate.now();
        for (String linea : Files.readAllLines(semilla, StandardCharsets.UTF_8)) {
            if (linea.isBlank() || linea.startsWith("#")) {
                continue;
            }
            if (linea.startsWith("[")) {
                tabla = linea.substring(1, linea.indexOf(']'));
                tablas.put(tabla, new ArrayList<>());
                nombres = null;
            } else if (nombres == null) {
                nombres = linea.split("\\|", -1);
            } else {
                String[] valores = linea.split("\\|", -1);
                Map<String, String> fila = new LinkedHashMap<>();
                for (int i = 0; i < nombres.length; i++) {
                    fila.put(nombres[i], i < valores.length ? valores[i] : "");
                }
                String fecha = fila.get("fecha");
                if (fecha != null && fecha.startsWith("+")) {
                    fila.put("fecha", hoy.plusDays(Integer.parseInt(fecha.substring(1))).toString());
                }
                tablas.get(tabla).add(fila);
            }
        }
    }

    private List<Map<String, String>> filas(String tabla, String columna, String valor) {
        List<Map<String, String>> resultado = new ArrayList<>();
        for (Map<String, String> fila : tablas.get(tabla)) {
            if (columna == null || valor.equals(fila.get(columna))) {
                resultado.add(fila);
            }
        }
        return resultado;
    }

    private Map<String, String> fila(String tabla, String columna, String valor) {
        List<Map<String, String>> encontradas = filas(tabla, columna, valor);
        return encontradas.isEmpty() ? null : encontradas.get(0);
    }

    private String nuevoId(String tabla, String columna) {
        int mayor = 0;
        for (Map<String, String> fila : tablas.get(tabla)) {
            mayor = Math.max(mayor, Integer.parseInt(fila.get(columna)));
        }
        return String.valueOf(mayor + 1);
    }

    private String foto(String nombre) {
        return nombre.equalsIgnoreCase("sin-foto.jpg") ? nombre : base + "/fotos/" + nombre;
    }

    /** The opening hours of a place's detail on a weekday (1 = Monday ... 7 = Sunday), or null. */
    private Map<String, String> horario(String idDetalle, String idDia) {
        for (Map<String, String> h : filas("horarios", "id_detalle_condominio_lugar", idDetalle)) {
            if (h.get("id_dia").equals(idDia)) {
                return h;
            }
        }
        return null;
    }

    private double precio(Map<String, String> reserva) {
        Map<String, String> lugar = fila("lugares", "id_lugar", reserva.get("id_lugar"));
        String dia = String.valueOf(LocalDate.parse(reserva.get("fecha")).getDayOfWeek().getValue());
        Map<String, String> h = horario(lugar.get("id_detalle_condominio_lugar"), dia);
        return h == null ? 0 : Double.parseDouble(h.get("precio"));
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        try {
            String ruta = intercambio.getRequestURI().getPath();
            if (ruta.startsWith("/reportes/") && ruta.endsWith(".pdf")) {
                Map<String, String> reporte = fila("reportes", "id_reporte",
                        ruta.substring("/reportes/".length(), ruta.length() - 4));
                if (reporte == null) {
                    responder(intercambio, 404, "text/plain", new byte[0]);
                } else {
                    responder(intercambio, 200, "application/pdf",
                            pdf(reporte.get("titulo"), Integer.parseInt(reporte.get("paginas"))));
                }
            } else if (ruta.startsWith("/fotos/")) {
                Path archivo = fotos.resolve(ruta.substring("/fotos/".length())).normalize();
                if (archivo.startsWith(fotos) && Files.isRegularFile(archivo)) {
                    responder(intercambio, 200, "image/png", Files.readAllBytes(archivo));
                } else {
                    responder(intercambio, 404, "text/plain", new byte[0]);
                }
            } else if (ruta.endsWith(".php")) {
                String nombre = ruta.substring(ruta.lastIndexOf('/') + 1).replace(".controlador.php", "").replace(".php", "");
                String respuesta = responderControlador(nombre, formulario(intercambio.getRequestBody()));
                responder(intercambio, 200, "application/json; charset=utf-8", respuesta.getBytes(StandardCharsets.UTF_8));
            } else {
                responder(intercambio, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            responder(intercambio, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void responder(HttpExchange intercambio, int codigo, String tipo, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static Map<String, String> formulario(InputStream cuerpo) throws IOException {
        Map<String, String> campos = new HashMap<>();
        String texto = new String(cuerpo.readAllBytes(), StandardCharsets.UTF_8);
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    // ---------------------------------------------------------------- endpoints

    private String responderControlador(String nombre, Map<String, String> p) {
        switch (nombre) {
            case "usuario.validar": {
                Map<String, String> persona = null;
                for (Map<String, String> fila : tablas.get("personas")) {
                    if (fila.get("correo").equalsIgnoreCase(p.getOrDefault("p_correo", "").trim())) {
                        persona = fila;
                    }
                }
                if (persona == null) {
                    return error("El correo ingresado no está registrado");
                }
                if (!persona.get("clave").equalsIgnoreCase(p.getOrDefault("p_clave", ""))) {
                    return error("La contraseña es incorrecta");
                }
                Map<String, String> condominio = fila("condominios", "id_condominio", persona.get("id_condominio"));
                Map<String, Object> datos = new LinkedHashMap<>(persona);
                datos.remove("clave");
                datos.put("foto", foto(persona.get("foto")));
                datos.put("condominio", condominio.get("nombre"));
                datos.put("foto_condominio", foto(condominio.get("foto")));
                return ok("Bienvenido", datos);
            }
            case "cliente.nuevo": {
                Map<String, String> persona = fila("personas", "id_persona", p.getOrDefault("p_id_persona", ""));
                if (persona == null) {
                    return error("La persona no existe");
                }
                Map<String, String> otra = null;
                for (Map<String, String> fila : tablas.get("personas")) {
                    if (fila != persona && fila.get("correo").equalsIgnoreCase(p.getOrDefault("p_correo", ""))) {
                        otra = fila;
                    }
                }
                if (otra != null) {
                    return error("El correo ya está registrado por otro residente");
                }
                persona.put("dni", p.get("p_numero_documento"));
                persona.put("correo", p.get("p_correo"));
                persona.put("telefono1", p.get("p_telefono1"));
                persona.put("telefono2", p.get("p_telefono2"));
                persona.put("fecha_nacimiento", p.get("p_fecha_nacimiento"));
                persona.put("clave", p.get("p_clave"));
                persona.put("nuevo", "N");
                return ok("Datos registrados correctamente", "");
            }
            case "cliente.actualizar.perfil": {
                Map<String, String> persona = fila("personas", "id_persona", p.getOrDefault("id", ""));
                if (persona == null) {
                    return error("La persona no existe");
                }
                for (String campo : new String[]{"nombre", "paterno", "materno", "fecha_nacimiento", "correo", "telefono1", "telefono2"}) {
                    persona.put(campo, p.getOrDefault(campo, ""));
                }
                return ok("Datos actualizados correctamente", "");
            }
            case "register": {
                Map<String, String> token = new LinkedHashMap<>();
                token.put("token", p.getOrDefault("Token", ""));
                token.put("dni", p.getOrDefault("dni", ""));
                tablas.computeIfAbsent("tokens", t -> new ArrayList<>()).add(token);
                return ok("Token registrado", "");
            }
            case "deuda.total.persona": {
                double total = 0;
                for (Map<String, String> deuda : filas("deudas", "id_persona", p.getOrDefault("id_persona", ""))) {
                    total += Double.parseDouble(deuda.get("pagoTotal"));
                }
                Map<String, Object> datos = new LinkedHashMap<>();
                datos.put("Deuda", String.format(Locale.US, "%.2f", total));
                return ok("OK", datos);
            }
            case "deuda.persona.listar":
                return ok("OK", filas("deudas", "id_persona", p.getOrDefault("id_persona", "")));
            case "deuda.condominio.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> reporte : filas("reportes", "id_condominio", p.getOrDefault("id_condominio", ""))) {
                    Map<String, Object> r = new LinkedHashMap<>(reporte);
                    r.put("id_reporte", Integer.parseInt(reporte.get("id_reporte")));
                    r.put("url_reporte", base + "/reportes/" + reporte.get("id_reporte") + ".pdf");
                    r.remove("paginas");
                    datos.add(r);
                }
                return ok("OK", datos);
            }
            case "notificaciones.listar":
                return ok("OK", filas("notificaciones", "id_condominio", p.getOrDefault("id_condominio", "")));
            case "quejas.persona.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> queja : filas("quejas", "id_persona", p.getOrDefault("id_persona", ""))) {
                    Map<String, Object> q = new LinkedHashMap<>(queja);
                    q.put("url_foto", foto(queja.get("url_foto")));
                    datos.add(q);
                }
                return ok("OK", datos);
            }
            case "queja.agregar": {
                if (fila("personas", "id_persona", p.getOrDefault("id_persona", "")) == null) {
                    return error("La persona no existe");
                }
                if (p.getOrDefault("titulo", "").isBlank() || p.getOrDefault("descripcion", "").isBlank()) {
                    return error("Debe de completar todos los campos");
                }
                Map<String, String> queja = new LinkedHashMap<>();
                queja.put("id_queja", nuevoId("quejas", "id_queja"));
                queja.put("id_persona", p.get("id_persona"));
                queja.put("tipo", p.getOrDefault("tipo", ""));
                queja.put("titulo", p.get("titulo"));
                queja.put("descripcion", p.get("descripcion"));
                queja.put("url_foto", "sin-foto.jpg");
                queja.put("estado", "P");
                tablas.get("quejas").add(queja);
                return ok("Incidencia registrada correctamente", queja.get("id_queja"));
            }
            case "queja.cambiar.estado":
                return cambiarEstado("quejas", "id_queja", p.getOrDefault("id_queja", ""), p.getOrDefault("estado", ""));
            case "reserva.eliminar":
                return cambiarEstado("reservas", "id_reserva", p.getOrDefault("id_reserva", ""), "E");
            case "reserva.cambiar.estado":
                return cambiarEstado("reservas", "id_reserva", p.getOrDefault("id_reserva", ""), p.getOrDefault("estado", ""));
            case "lugar.condominio.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> lugar : filas("lugares", "id_condominio", p.getOrDefault("id_condominio", ""))) {
                    Map<String, Object> l = new LinkedHashMap<>(lugar);
                    l.put("url_foto", foto(lugar.get("url_foto")));
                    datos.add(l);
                }
                return ok("OK", datos);
            }
            case "ubicacion.horario.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> h : filas("horarios", "id_detalle_condominio_lugar", p.getOrDefault("id", ""))) {
                    Map<String, Object> fila = new LinkedHashMap<>(h);
                    fila.remove("id_detalle_condominio_lugar");
                    datos.add(fila);
                }
                return ok("OK", datos);
            }
            case "reserva.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> reserva : filas("reservas", "fecha", p.getOrDefault("p_fecha", ""))) {
                    Map<String, String> lugar = fila("lugares", "id_lugar", reserva.get("id_lugar"));
                    if (reserva.get("estado").equals("E") || !lugar.get("id_condominio").equals(p.get("p_idCondominio"))) {
                        continue;
                    }
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id_reserva", reserva.get("id_reserva"));
                    r.put("comentario", reserva.get("comentario"));
                    r.put("hora_inicio", reserva.get("hora_inicio"));
                    r.put("hora_fin", reserva.get("hora_fin"));
                    r.put("estado", reserva.get("estado"));
                    r.put("alias", lugar.get("alias"));
                    r.put("precio", precio(reserva));
                    r.put("id_persona", reserva.get("id_persona"));
                    r.put("url_foto", foto(lugar.get("url_foto")));
                    datos.add(r);
                }
                return ok("OK", datos);
            }
            case "reservas.persona.listar": {
                List<Object> datos = new ArrayList<>();
                for (Map<String, String> reserva : filas("reservas", "id_persona", p.getOrDefault("id_persona", ""))) {
                    Map<String, String> lugar = fila("lugares", "id_lugar", reserva.get("id_lugar"));
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id_reserva", reserva.get("id_reserva"));
                    r.put("fecha", reserva.get("fecha"));
                    r.put("estado", reserva.get("estado"));
                    r.put("horas", reserva.get("hora_inicio").substring(0, 5) + " - " + reserva.get("hora_fin").substring(0, 5));
                    r.put("comentario", reserva.get("comentario"));
                    r.put("alias", lugar.get("alias"));
                    r.put("foto", foto(lugar.get("url_foto")));
                    r.put("precio", precio(reserva));
                    datos.add(r);
                }
                return ok("OK", datos);
            }
            case "reserva.agregar":
                return agregarReserva(p);
            default:
                return respuesta(404, "No existe el controlador " + nombre, "");
        }
    }

    private String cambiarEstado(String tabla, String columna, String id, String estado) {
        Map<String, String> fila = fila(tabla, columna, id);
        if (fila == null) {
            return error("El registro no existe");
        }
        if (!fila.get("estado").equals("P")) {
            return error("Solo se puede cambiar un registro pendiente");
        }
        fila.put("estado", estado);
        return ok("Estado actualizado", "");
    }

    private String agregarReserva(Map<String, String> p) {
        for (String campo : new String[]{"p_idPersona", "p_idLugar", "p_iddetallecondominiolugar", "p_idDia", "p_horaInicio", "p_horaFin", "p_fecha"}) {
            if (p.getOrDefault(campo, "").isBlank()) {
                return error("Debe de completar todos los campos");
            }
        }
        Map<String, String> lugar = fila("lugares", "id_lugar", p.get("p_idLugar"));
        if (lugar == null || !lugar.get("id_condominio").equals(p.get("p_idCondominio"))) {
            return error("El lugar no pertenece a su condominio");
        }
        String inicio = p.get("p_horaInicio"), fin = p.get("p_horaFin");
        if (inicio.compareTo(fin) >= 0) {
            return error("La hora de inicio debe ser anterior a la hora de fin");
        }
        Map<String, String> h = horario(p.get("p_iddetallecondominiolugar"), p.get("p_idDia"));
        if (h == null) {
            return error("El lugar no atiende ese día");
        }
        if (inicio.compareTo(h.get("hora_inicio")) < 0 || fin.compareTo(h.get("hora_fin")) > 0) {
            return error("El lugar atiende ese día de " + h.get("hora_inicio").substring(0, 5) + " a " + h.get("hora_fin").substring(0, 5));
        }
        for (Map<String, String> otra : filas("reservas", "fecha", p.get("p_fecha"))) {
            boolean viva = !otra.get("estado").equals("E") && !otra.get("estado").equals("R");
            if (viva && otra.get("id_lugar").equals(p.get("p_idLugar"))
                    && inicio.compareTo(otra.get("hora_fin")) < 0 && otra.get("hora_inicio").compareTo(fin) < 0) {
                return error("El lugar ya está reservado de " + otra.get("hora_inicio").substring(0, 5) + " a " + otra.get("hora_fin").substring(0, 5));
            }
        }
        Map<String, String> reserva = new LinkedHashMap<>();
        reserva.put("id_reserva", nuevoId("reservas", "id_reserva"));
        reserva.put("id_persona", p.get("p_idPersona"));
        reserva.put("id_lugar", p.get("p_idLugar"));
        reserva.put("fecha", p.get("p_fecha"));
        reserva.put("hora_inicio", inicio);
        reserva.put("hora_fin", fin);
        reserva.put("comentario", p.getOrDefault("p_comentario", ""));
        reserva.put("estado", "P");
        tablas.get("reservas").add(reserva);
        return ok("Reserva registrada correctamente", reserva.get("id_reserva"));
    }

    // ---------------------------------------------------------------- JSON and PDF

    private static String ok(String mensaje, Object datos) {
        return respuesta(200, mensaje, datos);
    }

    private static String error(String motivo) {
        return respuesta(200, "ERROR", motivo);
    }

    private static String respuesta(int estado, String mensaje, Object datos) {
        StringBuilder json = new StringBuilder("{\"estado\": ").append(estado).append(", \"mensaje\": ");
        json(json, mensaje);
        json.append(", \"datos\": ");
        json(json, datos);
        return json.append('}').toString();
    }

    private static void json(StringBuilder json, Object valor) {
        if (valor instanceof Map) {
            json.append('{');
            String coma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                json.append(coma);
                json(json, String.valueOf(e.getKey()));
                json.append(": ");
                json(json, e.getValue());
                coma = ", ";
            }
            json.append('}');
        } else if (valor instanceof List) {
            json.append('[');
            String coma = "";
            for (Object elemento : (List<?>) valor) {
                json.append(coma);
                json(json, elemento);
                coma = ", ";
            }
            json.append(']');
        } else if (valor instanceof Number) {
            json.append(valor);
        } else {
            json.append('"');
            for (char c : String.valueOf(valor).toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
    }

    /** A PDF of the given number of A4 pages, each with the report's title and its page number. */
    static byte[] pdf(String titulo, int paginas) {
        List<String> objetos = new ArrayList<>();
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder hijos = new StringBuilder();
        for (int i = 0; i < paginas; i++) {
            hijos.append(4 + 2 * i).append(" 0 R ");
        }
        objetos.add("<< /Type /Pages /Kids [" + hijos + "] /Count " + paginas + " >>");
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        String texto = titulo.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        for (int i = 0; i < paginas; i++) {
            objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            String contenido = "BT /F1 20 Tf 60 770 Td (" + texto + ") Tj 0 -30 Td (Pagina " + (i + 1) + " de " + paginas + ") Tj ET";
            objetos.add("<< /Length " + contenido.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + contenido + "\nendstream");
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        escribir(salida, "%PDF-1.4\n");
        for (int i = 0; i < objetos.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", salida.size()));
            escribir(salida, (i + 1) + " 0 obj\n" + objetos.get(i) + "\nendobj\n");
        }
        int inicioXref = salida.size();
        escribir(salida, xref + "trailer\n<< /Size " + (objetos.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + inicioXref + "\n%%EOF\n");
        return salida.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream salida, String texto) {
        byte[] bytes = texto.getBytes(StandardCharsets.ISO_8859_1);
        salida.write(bytes, 0, bytes.length);
    }
}
