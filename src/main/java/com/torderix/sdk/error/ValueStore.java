/*
 * Keeps seven process-wide string slots in memory, each a StringBuffer whose synchronized static
 * getter and setter lock on the ValueStore class; nothing is persisted.
 */
package com.torderix.sdk.error;

public class ValueStore {

    /**
     * The buffer object never changes, only its contents.
     */
    public static final StringBuffer primary = new StringBuffer();

    /**
     * Returns a new String copy, so a later setPrimary call does not change a value that was
     * already read.
     */
    public synchronized static String getPrimary() {
        return primary.toString();
    }

    /**
     * Clears and then appends under the class lock, so a getter of this class sees either the old
     * value or the new one, never a mix. A null argument is appended as the text "null".
     */
    public synchronized static void setPrimary(String value) {
        primary.delete(0, primary.length());
        primary.append(value);
    }

    public static final StringBuffer secondary = new StringBuffer();

    public synchronized static String getSecondary() {
        return secondary.toString();
    }

    public synchronized static void setSecondary(String value) {
        secondary.delete(0, secondary.length());
        secondary.append(value);
    }

    public static final StringBuffer tertiary = new StringBuffer();

    public synchronized static String getTertiary() {
        return tertiary.toString();
    }

    public synchronized static void setTertiary(String value) {
        tertiary.delete(0, tertiary.length());
        tertiary.append(value);
    }

    public static final StringBuffer quaternary = new StringBuffer();

    public synchronized static String getQuaternary() {
        return quaternary.toString();
    }

    public synchronized static void setQuaternary(String value) {
        quaternary.delete(0, quaternary.length());
        quaternary.append(value);
    }

    public static final StringBuffer quinary = new StringBuffer();

    public synchronized static String getQuinary() {
        return quinary.toString();
    }

    public synchronized static void setQuinary(String value) {
        quinary.delete(0, quinary.length());
        quinary.append(value);
    }

    public static final StringBuffer senary = new StringBuffer();

    public synchronized static String getSenary() {
        return senary.toString();
    }

    public synchronized static void setSenary(String value) {
        senary.delete(0, senary.length());
        senary.append(value);
    }

    public static final StringBuffer septenary = new StringBuffer();

    public synchronized static String getSeptenary() {
        return septenary.toString();
    }

    public synchronized static void setSeptenary(String value) {
        septenary.delete(0, septenary.length());
        septenary.append(value);
    }
}
