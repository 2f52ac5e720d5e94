/*
 * Mutable holder of a notification's title, description and date. Each is a plain string set and
 * read without checks, so any of them is null until set.
 */
package soltevik.vivebien.negocio;

/**
 * One notification of the condominium's administration.
 */
public class Notificacion {
    private String titulo;
    private String descripcion;
    private String fecha;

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

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
