/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package app.renvetra.ir.chakavak;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.renvetra.ir.chakavak.permission.C2D_MESSAGE";
    }
}
