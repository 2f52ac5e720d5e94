package soltevik.vivebien.negocio;

/**
 * The signed-in resident; the home screen only keeps a list of this type.
 */
public class Usuario {
}
