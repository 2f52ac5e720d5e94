/*
 * Declares an empty class with no fields or methods.
 */
package soltevik.vivebien.negocio;

public class Sesion {
}
