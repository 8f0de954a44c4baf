package app.oscache;

/**
 * Holds the one BaseCache of the program.
 */
public class MBaseCache {

    private static BaseCache cache = new BaseCache();

    public static BaseCache getCache() {
        return cache;
    }
}
