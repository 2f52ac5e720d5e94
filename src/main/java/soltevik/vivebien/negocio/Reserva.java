/*
 * Mutable holder of one reservation. Id, place, person, photo, day, start and end hours, state and
 * comment are strings; price is a double. comentario has a setter only, so it can be written but
 * not read back through this class.
 */
package soltevik.vivebien.negocio;

import java.util.ArrayList;

/**
 * One reservation of a common place. The class-wide list listaReservas is shared by every caller.
 */
public class Reserva {
    /**
     * Static and mutable: the list holds whatever was last added for the life of the process. A
     * screen that refills it must clear it first, or rows will repeat.
     */
    public static ArrayList<Reserva> listaReservas = new ArrayList<>();
    private String id_reserva;
    private String comentario;
    private String hora_inicio;
    private String hora_fin;
    private String estado;
    private String lugar;
    /**
     * Being a double, the price is 0.0 until set, while the string fields start as null.
     */
    private double precio;
    private String persona;
    private String foto;
    private String dia;

    public String getId_reserva() {
        return id_reserva;
    }

    public void setId_reserva(String id_reserva) {
        this.id_reserva = id_reserva;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getHora_inicio() {
        return hora_inicio;
    }

    public void setHora_inicio(String hora_inicio) {
        this.hora_inicio = hora_inicio;
    }

    public String getHora_fin() {
        return hora_fin;
    }

    public void setHora_fin(String hora_fin) {
        this.hora_fin = hora_fin;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getLugar() {
        return lugar;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public String getPersona() {
        return persona;
    }

    public void setPersona(String persona) {
        this.persona = persona;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }
}
