package test.linksprite.com.linknode.Utils;

public class Utils {
    /**
     * Null yields null and a String is returned as is. Anything else goes through String.valueOf,
     * so 42 becomes "42".
     */
    static String toString(Object object) {
        String string = null;
        if (object instanceof String) {
            string = (String) object;
        } else if (object != null) {
            string = String.valueOf(object);
        }
        return string;
    }

    /**
     * The cloud's address for a path: the system property cloud.url, read on every call, or the
     * vendor's host when it is not set.
     */
    public static String cloudUrl(String path) {
        return System.getProperty("cloud.url", "https://www.iot-cloud.example") + path;
    }

}
