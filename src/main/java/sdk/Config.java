package sdk;

/**
 * Settings that the Lua side sets through AppActivity.
 */
public class Config {
    public static String appKey;
    public static String userId;
}
