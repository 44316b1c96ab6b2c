/*
 * Holds an identity card result for passing between Android components. The type field selects
 * which side's data getText prints. writeToParcel and the private Parcel constructor move one int
 * and then seventeen strings in the same order, so the two must change together. The image paths,
 * frontWarning and backWarning are not written, so they come back null after unparcelling.
 */
package com.webank.mbank.ocr.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide 身份证识别结果
 */
public class EXIDCardResult implements Parcelable {
    /**
     * getText prints the front fields for 1, the back fields for 2 and both sets for 0; any other
     * value gives an empty string.
     */
    public int type;
    public String number;
    public String birth;
    public String name;
    public String sex;
    public String address;
    public String nation;
    public String birthPlace;
    public String office;
    public String validDate;
    public String frontFullImageSrc;
    public String backFullImageSrc;
    public String extraInfo;
    public String sign;
    public String orderNo;
    public String ocrId;
    public String frontWarning;
    public String backWarning;
    public String frontMultiWarning;
    public String backMultiWarning;
    public String frontClarity;
    public String backClarity;

    public EXIDCardResult() { }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the int type. A mismatch
     * would shift every later string into the wrong field.
     */
    private EXIDCardResult(Parcel parcel) {
        this.type = parcel.readInt();
        this.number = parcel.readString();
        this.birth = parcel.readString();
        this.name = parcel.readString();
        this.sex = parcel.readString();
        this.address = parcel.readString();
        this.nation = parcel.readString();
        this.birthPlace = parcel.readString();
        this.office = parcel.readString();
        this.validDate = parcel.readString();
        this.extraInfo = parcel.readString();
        this.sign = parcel.readString();
        this.orderNo = parcel.readString();
        this.ocrId = parcel.readString();
        this.frontMultiWarning = parcel.readString();
        this.backMultiWarning = parcel.readString();
        this.frontClarity = parcel.readString();
        this.backClarity = parcel.readString();
    }

    /**
     * 供 CREATOR 调用
     */
    EXIDCardResult(Parcel parcel, byte b) {
        // The byte is ignored; this package-private overload gives EXIDCardResultCreator a way
        // into the private constructor.
        this(parcel);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    public final String getText() {
        // Starts empty and prefixes every line with a newline, so any non-empty result begins with
        // \n. For example, type 2 with office X gives text starting \noffice:X. Null fields print
        // as null.
        String res = "";
        if (type == 1) {
            res += "\nname:" + name;
            res += "\nnumber:" + number;
            res += "\nsex:" + sex;
            res += "\nnation:" + nation;
            res += "\naddress:" + address;
            res += "\nsign" + sign;
            res += "\norderNo" + orderNo;
            res += "\nocrId" + ocrId;
            res += "\nfrontWarning" + frontWarning;
            res += "\nfrontMultiWarning" + frontMultiWarning;
            res += "\nfrontClarity" + frontClarity;
        } else if (type == 2) {
            res += "\noffice:" + office;
            res += "\nValDate:" + validDate;
            res += "\nsign:" + sign;
            res += "\norderNo" + orderNo;
            res += "\nocrId" + ocrId;
            res += "\nbackWarning" + backWarning;
            res += "\nbackMultiWarning" + backMultiWarning;
            res += "\nbackClarity" + backClarity;
        } else if (type == 0) {
            // Type 0 prints the front and back fields together.
            res += "\nname:" + name;
            res += "\nnumber:" + number;
            res += "\nsex:" + sex;
            res += "\nnation:" + nation;
            res += "\naddress:" + address;
            res += "\nsign" + sign;
            res += "\noffice:" + office;
            res += "\nValDate:" + validDate;
            res += "\norderNo" + orderNo;
            res += "\nocrId" + ocrId;
            res += "\nfrontWarning" + frontWarning;
            res += "\nbackWarning" + backWarning;
            res += "\nfrontMultiWarning" + frontMultiWarning;
            res += "\nbackMultiWarning" + backMultiWarning;
            res += "\nfrontClarity" + frontClarity;
            res += "\nbackClarity" + backClarity;
        }
        // Type values other than 0, 1 and 2 arrive here with res still empty.
        return res;
    }

    @Override
    public String toString() {
        // Ignores type and prints both sides' fields, separated by tabs and newlines. Unlike
        // getText, it includes birth.
        return name + "\t" + sex + "\t" + nation + "\t" + birth + "\n" + address + "\t" + number + "\n"
                + office + "\t" + validDate + "\n" + sign + "\n" + orderNo + "\n" + frontWarning + "\n" + backWarning + "\n"
                + frontMultiWarning + "\n" + backMultiWarning + "\n" + frontClarity + "\n" + backClarity;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // type goes first, and the strings follow in the constructor's read order; keep both lists
        // aligned.
        parcel.writeInt(this.type);
        parcel.writeString(this.number);
        parcel.writeString(this.birth);
        parcel.writeString(this.name);
        parcel.writeString(this.sex);
        parcel.writeString(this.address);
        parcel.writeString(this.nation);
        parcel.writeString(this.birthPlace);
        parcel.writeString(this.office);
        parcel.writeString(this.validDate);
        parcel.writeString(this.extraInfo);
        parcel.writeString(this.sign);
        parcel.writeString(this.orderNo);
        parcel.writeString(this.ocrId);
        parcel.writeString(this.frontMultiWarning);
        parcel.writeString(this.backMultiWarning);
        parcel.writeString(this.frontClarity);
        parcel.writeString(this.backClarity);
    }

    /**
     * Android finds this static field by name when it recreates instances from a parcel.
     */
    public static final Parcelable.Creator<EXIDCardResult> CREATOR = new EXIDCardResultCreator();
}
