/*
 * Plain data holder for a report entry with a title, description, URL, month, upload date and an
 * integer condominium id. Each field has a getter and setter with no checks. A static list lets
 * code across the app share the loaded reports.
 */
package soltevik.vivebien.negocio;

import java.util.ArrayList;

public class Reporte {
    /**
     * Starts empty and lives for the whole process; this class never adds to it or clears it.
     */
    public static ArrayList<Reporte> listaReportes= new ArrayList<>();
    /**
     * An int here, unlike the String condominium id in DeudaCondominio, so values moving between
     * the two need converting.
     */
    private int id_condominio;
    private String titulo;
    private String descripcion;
    private String url_reporte;
    private String mes;
    private String fecha_subida;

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

    public int getId_condominio() {
        return id_condominio;
    }

    public void setId_condominio(int id_condominio) {
        this.id_condominio = id_condominio;
    }
}
