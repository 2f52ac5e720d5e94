/*
 * Holds the name of the app's C2D message permission as a constant.
 */
package soltevik.vivebien;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "soltevik.vivebien.permission.C2D_MESSAGE";
  }
}
