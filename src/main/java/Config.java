/**
 * Holds two shared, mutable byte limits, 20 and 30.
 */
public final class Config {
public static byte lowLimit = 20;
public static byte highLimit = 30;

}
