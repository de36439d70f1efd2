/*
 * Holds a single shared static array of four int values named attrs.
 */
package app.billing;

public abstract class ThemeAttributes {

    public static final int[] attrs = new int[]{2130968686, 2130968962, 2130968966, 2130969506};

}
