/*
 * Plain data holder for one condominium report entry: an integer report id plus a condominium id,
 * title, description, URL, month and upload date, all kept as Strings. Each field has a getter and
 * setter that store or return the value with no checks. A static list on the class gives any code
 * in the app one shared place to keep the loaded entries.
 */
package soltevik.vivebien.negocio;

import java.util.ArrayList;

public class DeudaCondominio {
    /**
     * Static and mutable, so every caller in the process sees the same list; it starts empty, and
     * this class never fills or clears it.
     */
    public static ArrayList<DeudaCondominio> listaDeudaCondominio= new ArrayList<>();
    /**
     * Held as a String here, while Reporte keeps its condominium id as an int.
     */
    private String id_condominio;
    private int id_reporte;
    private String titulo;
    private String descripcion;
    private String url_reporte;
    private String mes;
    private String fecha_subida;

    public int getId_reporte() {
        return id_reporte;
    }

    public void setId_reporte(int id_reporte) {
        this.id_reporte = id_reporte;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrl_reporte() {
        return url_reporte;
    }

    public void setUrl_reporte(String url_reporte) {
        this.url_reporte = url_reporte;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getFecha_subida() {
        return fecha_subida;
    }

    public void setFecha_subida(String fecha_subida) {
        this.fecha_subida = fecha_subida;
    }

    public String getId_condominio() {
        return id_condominio;
    }

    public void setId_condominio(String id_condominio) {
        this.id_condominio = id_condominio;
    }
}
