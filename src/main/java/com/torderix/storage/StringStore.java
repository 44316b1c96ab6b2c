/*
 * Keeps process-wide string slots in StringBuffers. Each setter replaces its slot's whole contents
 * and each getter returns a String copy, both under the class lock. The named getters at the end
 * read the numbered slots under other names. Before any set, a getter returns an empty string.
 */
package com.torderix.storage;

public final class StringStore {
    private static final StringBuffer firstValue = new StringBuffer();
    private static final StringBuffer secondValue = new StringBuffer();
    private static final StringBuffer thirdValue = new StringBuffer();
    private static final StringBuffer fourthValue = new StringBuffer();
    private static final StringBuffer fifthValue = new StringBuffer();
    private static final StringBuffer sixthValue = new StringBuffer();
    private static final StringBuffer seventhValue = new StringBuffer();

    public static synchronized String getFirstValue() {
        return firstValue.toString();
    }

    /**
     * StringBuffer.append of a null String adds the text "null", so setting null makes the getter
     * return "null", not null or an empty string.
     */
    public static synchronized void setFirstValue(String first) {
        // Deleting and then appending under the class lock means no getter sees a half-replaced
        // value.
        firstValue.delete(0, firstValue.length());
        firstValue.append(first);
    }

    public static synchronized String getSecondValue() {
        return secondValue.toString();
    }

    public static synchronized void setSecondValue(String second) {
        secondValue.delete(0, secondValue.length());
        secondValue.append(second);
    }

    public static synchronized String getThirdValue() {
        return thirdValue.toString();
    }

    public static synchronized void setThirdValue(String third) {
        thirdValue.delete(0, thirdValue.length());
        thirdValue.append(third);
    }

    public static synchronized String getFourthValue() {
        return fourthValue.toString();
    }

    public static synchronized void setFourthValue(String fourth) {
        fourthValue.delete(0, fourthValue.length());
        fourthValue.append(fourth);
    }

    public static synchronized String getFifthValue() {
        return fifthValue.toString();
    }

    public static synchronized void setFifthValue(String fifth) {
        fifthValue.delete(0, fifthValue.length());
        fifthValue.append(fifth);
    }

    public static synchronized String getSixthValue() {
        return sixthValue.toString();
    }

    public static synchronized void setSixthValue(String sixth) {
        sixthValue.delete(0, sixthValue.length());
        sixthValue.append(sixth);
    }

    public static synchronized String getSeventhValue() {
        return seventhValue.toString();
    }

    public static synchronized void setSeventhValue(String seventh) {
        seventhValue.delete(0, seventhValue.length());
        seventhValue.append(seventh);
    }

    // The slots are read under the names of what AuthSdk.initialize stores in them; the extra
    // slot holds the request base URL that SdkFacade.logMessage stores.
    private static final StringBuffer extraValue = new StringBuffer();

    public static synchronized String getBaseUrl() {
        return extraValue.toString();
    }

    public static synchronized void setExtraValue(String extra) {
        extraValue.delete(0, extraValue.length());
        extraValue.append(extra);
    }

    /**
     * These getters call the synchronized ones, so each read is still taken under the class lock.
     */
    public static String getSignType() {
        return getFirstValue();
    }

    /**
     * getPublicKey and getPlatformPublicKey read the same second slot, so one setSecondValue call
     * sets both.
     */
    public static String getPublicKey() {
        return getSecondValue();
    }

    public static String getPlatformPublicKey() {
        return getSecondValue();
    }

    /**
     * getPlatformAppId and getHashPrefix both read the third slot.
     */
    public static String getPlatformAppId() {
        return getThirdValue();
    }

    public static String getHashPrefix() {
        return getThirdValue();
    }

    public static String getHashSuffix() {
        return getFourthValue();
    }

    public static String getAuthData() {
        return getFifthValue();
    }

    public static String getSignKey() {
        return getSixthValue();
    }
}
