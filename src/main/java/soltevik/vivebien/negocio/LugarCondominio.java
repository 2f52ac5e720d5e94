/*
 * Plain holder of a place's id, name, detail id, comment and photo URL, plus a class-wide list.
 * nombre and comentario have setters only, so they can be written but not read back through this
 * class.
 */
package soltevik.vivebien.negocio;

import java.util.ArrayList;

/**
 * A common place of the condominium that can be booked. The class-wide list listaLugarCondominio
 * keeps the order of the reservation screen's spinner.
 */
public class LugarCondominio {
    /**
     * This list is static and mutable, so it lasts as long as the process and keeps whatever was
     * last added until someone clears it.
     */
    public static ArrayList<LugarCondominio> listaLugarCondominio = new ArrayList<>();
    private String idLugar;
    private String nombre;
    private String id_detalle_condominio_lugar;
    private String comentario;
    private String url_foto;

    public String getIdLugar() {
        return idLugar;
    }

    public void setIdLugar(String idLugar) {
        this.idLugar = idLugar;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getId_detalle_condominio_lugar() {
        return id_detalle_condominio_lugar;
    }

    public void setId_detalle_condominio_lugar(String id_detalle_condominio_lugar) {
        this.id_detalle_condominio_lugar = id_detalle_condominio_lugar;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getUrl_foto() {
        return url_foto;
    }

    public void setUrl_foto(String url_foto) {
        this.url_foto = url_foto;
    }
}
