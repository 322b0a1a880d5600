package nl.fenralix.datalayerlib;

/**
 * Global switch of the data library: in debug mode the provider logs its SQL and calls.
 */
public final class DataLayerLib {

    private static boolean sDebug;

    private DataLayerLib() {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
