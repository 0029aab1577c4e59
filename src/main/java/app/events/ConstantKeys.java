/*
 * Holds a shared lock object and the numeric strings "15" and "16".
 */
package app.events;

public abstract class ConstantKeys {

    public static final Object lock = new Object();

    public static final String CODE_FIFTEEN = String.valueOf(21 - 6);
    public static final String CODE_SIXTEEN = String.valueOf(30 - 14);

}
