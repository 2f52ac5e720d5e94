/*
 * Wraps one private SharedPreferences file so that activities can save and read session data, each
 * value under its own fixed key. The constructor opens the file once and creates a single Editor,
 * and every save method reuses it. Each guardar method writes one key and commits at once on the
 * calling thread. Reads return an empty string for a key that was never saved. iniciarSesion
 * stores a true flag with the email, validarSesion sends the user to LoginActivity while that flag
 * is absent or false, and cerrarSesion wipes every key, the flag included.
 */
package soltevik.vivebien.negocio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import soltevik.vivebien.LoginActivity;

public class SesionPreferences {

    /**
     * Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int privado = Context.MODE_PRIVATE;
    /**
     * Kept so that reenviarLogin can build and start its intent from the same context that was
     * passed to the constructor.
     */
    Context vivebien;

    /**
     * Both are set once in the constructor; the one editor is shared by all saves, and each save
     * commits right after its put.
     */
    SharedPreferences preferencias;
    SharedPreferences.Editor editor;

    /**
     * File name of the store; changing it points the app at a new, empty file, so values saved
     * under the old name are no longer read.
     */
    private static final String NOMBRE_PREFERENCIA="coneii";

    /**
     * These strings are the stored key names; renaming one leaves data already saved under the old
     * key unreachable.
     */
    private static final String TITULO_NOTIFICACION="tituloNotificacion";
    private static final String TITULO_QUEJA="tituloQueja";

    private static final String DESCRIPCION_QUEJA="descripcionQueja";
    private static final String CONTENIDO_NOTIFICACION="contenidoNotificacion";

    private static final String INICIO_SESION="inicioSesion";
    private static final String CORREO="correo";
    private static final String CODIGOPERSONA="codigo_persona";
    private static final String DNI="dni";
    private static final String FECHASELECCIONADA="fecha_seleccionada";
    private static final String DIASELECCIONADO="dia_seleccionado";
    private static final String AREA="area";

    private static final String TIPO_QUEJA="tipo_queja";
    private static final String NOMBRE_COMPLETO_USUARIO="nombre";
    private static final String FECHA_NACIMIENTO="nacimiento";
    private static final String URL_CONDOMINIO="foto_condominio";
    private static final String DATOS="datos";
    private static final String ID_CONDOMINIO="id_condominio";
    private static final String CONDOMINIO="condominio";
    private static final String TELEFONO="telefono";

    private  static final String NOTIFICACIONES="notificaciones";
    private  static final String QUEJAS ="quejas";
    private  static final String DEUDAS_CONDOMINIO="deudas_condominio";


    private  static final String URL_PDF="url_pdf";
    private  static final String URL_FOTO_QUEJA="foto_queja";
    private  static final String URL_REPORTE="url_reporte";



    private static final String FOTO = "foto";
    private static final String PATERNO = "paterno";
    private static final String MATERNO = "materno";
    private static final String IDPERSONA = "id_persona";
    private static final String TELEFONO2 = "telefono2";

    /**
     * getSharedPreferences gives back the same store for the same name, so instances built from
     * different contexts read and write one shared file.
     */
    public SesionPreferences(Context contexto){
        this.vivebien=contexto;
        this.preferencias=contexto.getSharedPreferences(NOMBRE_PREFERENCIA,privado);
        this.editor=preferencias.edit();
    }

    //Guardar el correo y true en SharedPreferences y hacer un commit a los cambios
    public void iniciarSesion(String correo){
        // Both puts go out in the same commit, so the flag and the email are written together;
        // sesionIniciada reads this flag.
        editor.putBoolean(INICIO_SESION, true);
        editor.putString(CORREO,correo);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }


    //Guardando el codigo persona
    public void guardarCodigoPersona(String cod_persona){
        editor.putString(CODIGOPERSONA,cod_persona);
        editor.commit();
    }

    //Obteniendo codigo persona
    public String obtenerCodigoPersona(){
        // An empty string, not null, marks a missing value, so callers check for "" here and in
        // every other string getter.
        String cod_persona= preferencias.getString(CODIGOPERSONA,"");
        return cod_persona;
    }


    //Guardando el dia seleccionado
    public void guardarDiaSeleccionada(String dia){
        // Day and date sit under separate keys with separate commits, so they can disagree if only
        // one of them is updated.
        editor.putString(DIASELECCIONADO,dia);
        editor.commit();
    }

    //Obteniendo el dia seleccionado
    public String obtenerDiaSeleccionada(){
        String dia= preferencias.getString(DIASELECCIONADO,"");
        return dia;
    }

    //Guardando la fecha seleccionada
    public void guardarFechaSeleccionada(String fecha){
        editor.putString(FECHASELECCIONADA,fecha);
        editor.commit();
    }

    //Obteniendo la fecha seleccionada
    public String obtenerFechaSeleccionada(){
        String fecha= preferencias.getString(FECHASELECCIONADA,"");
        return fecha;
    }
    
    /**
     * The id is stored as a String; callers convert it when they need a number.
     */
    public void guardarIdPersona(String idPersona){
        editor.putString(IDPERSONA,idPersona);
        editor.commit();
    }

    public String obtenerIdPersona(){
        String idPersona= preferencias.getString(IDPERSONA,"");
        return idPersona;
    }

    //Guardando el email en SharedPrefences
    public void guardarCorreo(String correo){
        // Writes the same key iniciarSesion sets, but leaves the login flag as it is.
        editor.putString(CORREO,correo);
        editor.commit();
    }

    //Recuperar el correo desde SharedPreferences
    public String obtenerCorreo(){
        String email= preferencias.getString(CORREO,"");
        return email;
    }

    //Almacena el dni
    public void guardarDni(String dni){
        editor.putString(DNI,dni);
        editor.commit();
    }

    //Obtenemos el dni del usuario
    public  String obtenerDni(){
        String dni=preferencias.getString(DNI,"");
        return dni;
    }

    /**
     * Overwrites any earlier area; only the last value saved is kept.
     */
    public void guardarArea(String area){
        editor.putString(AREA,area);
        editor.commit();
    }

    public String obtenerArea(){
        String area=preferencias.getString(AREA,"");
        return area;
    }

    //Almacena el nombre completo del usuario
    public void guardarNombreUsuario(String NombreUsuario){
        editor.putString(NOMBRE_COMPLETO_USUARIO,NombreUsuario);
        editor.commit();
    }

    //Obtenemos el Nombre completo del Usuario
    public  String obtenerNombreUsuario(){
        String nombreUsuario=preferencias.getString(NOMBRE_COMPLETO_USUARIO,"");
        return  nombreUsuario;
    }

    //Guardamos la fecha de Nacimiento
    public void guardarNacimiento(String NombreFechaNacimiento){
        editor.putString(FECHA_NACIMIENTO,NombreFechaNacimiento);
        editor.commit();
    }

    //Obtenemos la fecha de Nacimiento
    public  String obtenerNacimiento(){
        String nacimiento=preferencias.getString(FECHA_NACIMIENTO,"");
        return  nacimiento;
    }

    //Guardar la foto del condominio
    public void guardarFotoCondominio(String fotoCondominio){
        // Uses the foto_condominio key, separate from FOTO, so the condominium photo and the user
        // photo never overwrite each other.
        editor.putString(URL_CONDOMINIO,fotoCondominio);
        editor.commit();
    }

    //Obtener la foto del condominio
    public  String obtenerFotoCondominio(){
        String urlCondominio=preferencias.getString(URL_CONDOMINIO,"");
        return  urlCondominio;
    }

    //Guardar el paterno
    public void guardarPaterno(String paterno){
        editor.putString(PATERNO,paterno);
        editor.commit();
    }

    //Obtener el paterno
    public  String obtenerPaterno(){
        String paterno=preferencias.getString(PATERNO,"");
        return  paterno;
    }

    //Guardar el materno
    public void guardarMaterno(String materno){
        editor.putString(MATERNO,materno);
        editor.commit();
    }

    //Obtener el materno
    public  String obtenerMaterno(){
        String Materno=preferencias.getString(MATERNO,"");
        return  Materno;
    }

    //Guardar la foto del Usuario
    public void guardarFoto(String foto){
        editor.putString(FOTO,foto);
        editor.commit();
    }

    //Obtener la foto del usuario
    public  String obtenerFoto(){
        String foto=preferencias.getString(FOTO,"");
        return  foto;
    }

    //Limpiar todos los datos de sessionPreferences y hace un commit
    public void cerrarSesion(){
        // clear removes every key in this file, not just login data, so saved quejas,
        // notificaciones, debts and URLs go too, and the login flag then reads false.
        editor.clear();
        editor.commit();
    }

    //Reenvia al login
    private void reenviarLogin() {
        // NEW_TASK lets the intent start from a context that is not an Activity; CLEAR_TOP removes
        // activities above an existing LoginActivity in the task.
        Intent redirigirLogin = new Intent(vivebien, LoginActivity.class);
        redirigirLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Added to CLEAR_TOP, so both flags stay on the intent.
        redirigirLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vivebien.startActivity(redirigirLogin);
    }

    //InicioSesion
    public boolean sesionIniciada(){
        // Defaults to false, so a fresh install or a cleared file counts as logged out.
        return preferencias.getBoolean(INICIO_SESION,false);
    }

    //Valida sessionIniciada
    public void validarSesion(){
        // Only starts LoginActivity; the calling screen is not finished, and the caller keeps
        // running after this returns.
        if (!this.sesionIniciada()) {
            reenviarLogin();
        }
    }

    //GuardarDatos
    public void guardarDatos(String datos) {
        // Stores the caller's string whole; any structure inside it is for the caller to parse.
        editor.putString(DATOS, datos);
        editor.commit();
    }

    //ObtenerDatos
    public String obtenerDatos() {
        String datos=preferencias.getString(DATOS, "");
        return datos;
    }

    //Guardar id condominio
    public void guardarIdCondominio(String id){
        editor.putString(ID_CONDOMINIO,id);
        editor.commit();
    }
    //Obtener id condominio
    public  String obtenerIdCondominio(){
        String id_condominio=preferencias.getString(ID_CONDOMINIO,"");
        return  id_condominio;
    }
    //Guardar condominio
    public void guardarCondominio(String condominio){
        editor.putString(CONDOMINIO,condominio);
        editor.commit();
    }
    //Obtener condominio
    public  String obtenerCondominio(){
        String condominio=preferencias.getString(CONDOMINIO,"");
        return  condominio;
    }

    //Guardar Telefono
    public void guardarTelefono(String telefono){
        editor.putString(TELEFONO,telefono);
        editor.commit();
    }

    //Obtener telefono
    public  String obtenerTelefono(){
        String telefono=preferencias.getString(TELEFONO,"");
        return  telefono;
    }

    //Guardar Telefono2
    public void guardarTelefono2(String telefono2){
        // Kept under its own key, so saving the second phone leaves the first unchanged.
        editor.putString(TELEFONO2,telefono2);
        editor.commit();
    }

    //Obtener telefono2
    public  String obtenerTelefono2(){
        String telefono2=preferencias.getString(TELEFONO2,"");
        return  telefono2;
    }


    /**
     * Title and content sit under separate keys, so a reader needing both calls both getters, and
     * saving one leaves the other as it was.
     */
    public void guardarTituloNotificacion(String tituloNotificacion){
        editor.putString(TITULO_NOTIFICACION,tituloNotificacion);
        editor.commit();
    }
    /**
     * Queja title and description are likewise separate keys, each with its own commit.
     */
    public void guardarTituloQueja(String tituloQueja){
        editor.putString(TITULO_QUEJA,tituloQueja);
        editor.commit();
    }


    public void guardarContenidoNotificacion(String contenidoNotificacion){
        editor.putString(CONTENIDO_NOTIFICACION,contenidoNotificacion);
        editor.commit();
    }

    public void guardarDescripcionQueja(String descripcionQueja){
        editor.putString(DESCRIPCION_QUEJA,descripcionQueja);
        editor.commit();
    }


    public String obtenerTituloNotificacion(){
        String tituloNotificacion= preferencias.getString(TITULO_NOTIFICACION,"");
        return tituloNotificacion;
    }

    public String obtenerTituloQueja(){
        String tituloQueja= preferencias.getString(TITULO_QUEJA,"");
        return tituloQueja;
    }

    public String obtenerDescripcionQueja(){
        String descripcionQueja= preferencias.getString(DESCRIPCION_QUEJA,"");
        return descripcionQueja;
    }


    public String obtenerContenidoNotificacion(){
        String contenidoNotificacion= preferencias.getString(CONTENIDO_NOTIFICACION,"");
        return contenidoNotificacion;
    }

    //Guardar Notificaciones
    public void guardarNotificaciones(String notificacion){
        // The whole collection is one string, so each save replaces the earlier value instead of
        // appending to it.
        editor.putString(NOTIFICACIONES,notificacion);
        editor.commit();
    }

    //Obtener Notificaciones
    public  String obtenerNotificaciones(){
        String notificaciones=preferencias.getString(NOTIFICACIONES,"");
        return  notificaciones;
    }


    //Guardando el tipo de queja seleccionado
    public void guardarTipoQuejaSeleccionada(String tipoQueja) {
        // Holds only the latest selection; a new choice overwrites the old one.
        editor.putString(TIPO_QUEJA, tipoQueja);
        editor.commit();
    }

    //Obteniendo el tipo de queja seleccionado
    public String obtenerTipoQuejaSeleccionada() {
        String tipoQueja = preferencias.getString(TIPO_QUEJA, "");
        return tipoQueja;
    }


    //Guardar Quejas
    public void guardarQuejas(String quejas){
        // As with notificaciones, a save replaces all earlier quejas with this single string.
        editor.putString(QUEJAS,quejas);
        editor.commit();
    }

    //Obtener Quejas
    public  String obtenerQuejas(){
        String quejas=preferencias.getString(QUEJAS,"");
        return  quejas;
    }

    //Guardar Deudas del condominio
    public void guardarDeudasCondominio(String deudas_condominio){
        // Replaces all earlier stored debts with this one string.
        editor.putString(DEUDAS_CONDOMINIO,deudas_condominio);
        editor.commit();
    }

    //Obtener deudas de condominio
    public  String obtenerDeudasCondominio(){
        String deudas_condominio=preferencias.getString(DEUDAS_CONDOMINIO,"");
        return  deudas_condominio;
    }

    //Guardar url del pdf
    public void guardarURLdePDF(String url_pdf){
        // URL_PDF, URL_REPORTE and URL_FOTO_QUEJA are separate keys; saving one leaves the others
        // unchanged.
        editor.putString(URL_PDF,url_pdf);
        editor.commit();
    }

    //Obtener url del pdf
    public  String obtenerURLdePDF(){
        String url_pdf=preferencias.getString(URL_PDF,"");
        return  url_pdf;
    }

    //Obtener url de la foto de queja
    public  String obtenerURLdeFotoQueja(){
        String foto_queja=preferencias.getString(URL_FOTO_QUEJA,"");
        return  foto_queja;
    }

    //Guardar url del reporte
    public void guardarURLdeReporte(String url_reporte){

        // Replaces any earlier report URL; obtenerURLdeReporte below reads the same key.
        editor.putString(URL_REPORTE,url_reporte);
        editor.commit();
    }

    public void guardarURLdeFotoQueja(String foto_queja){
        // Pairs with obtenerURLdeFotoQueja above; both use the foto_queja key.
        editor.putString(URL_FOTO_QUEJA,foto_queja);
        editor.commit();
    }

    //Obtener url del reporte
    public  String obtenerURLdeReporte(){
        String url_reporte=preferencias.getString(URL_REPORTE,"");
        return  url_reporte;
    }

}
