/*
 * Its single method accepts any object and has an empty body.
 */
package nl.fenralix.debug;

public class OkHttpClientHelper {

    public static void makeHttpClientUnsafe(Object builder) {
    }

}
