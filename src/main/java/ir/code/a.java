package ir.code;

/**
 * Keys that DataBaseHelper reads. The bundled database is not encrypted, so its key is empty.
 */
public class a {
    public static String b = "";
}
