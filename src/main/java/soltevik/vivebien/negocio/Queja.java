/*
 * Mutable holder of an incident's id, title, description, photo URL and state. All are strings,
 * the id included, and none is checked here, so estado can hold any text and each field is null
 * until set.
 */
package soltevik.vivebien.negocio;

/**
 * One incident reported by the resident; estado is "P" pending, "R" under review, "E" deleted, any
 * other solved.
 */
public class Queja {
    private String id_queja;
    private String titulo;
    private String descripcion;
    private String url_foto;
    private String estado;

    public String getId_queja() {
        return id_queja;
    }

    public void setId_queja(String id_queja) {
        this.id_queja = id_queja;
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

    public String getUrl_foto() {
        return url_foto;
    }

    public void setUrl_foto(String url_foto) {
        this.url_foto = url_foto;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
