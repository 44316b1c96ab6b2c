/*
 * Holds a bank card result so it can be handed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor move six strings in the same fixed order,
 * starting with ocrId. Any field added on one side must therefore go into the same position on the
 * other. cardBitmap and the remaining fields are not parcelled and are null after unparcelling.
 */
package com.webank.mbank.ocr.net;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide 银行卡识别结果
 */
public class EXBankCardResult implements Parcelable {
    public String bankcardNo;
    public String bankcardValidDate;
    public String orderNo;
    public String warningMsg;
    public String warningCode;
    public Bitmap cardBitmap;
    public String ocrId;
    public String bankcardNoPhoto;
    public String multiWarningCode;
    public String multiWarningMsg;
    public String clarity;


    @Override
    public String toString() {
        // Prints six of the fields, and an unset one shows as null.
        return "EXBankCardResult{" +
                "ocrId='" + ocrId + '\'' +
                ", bankcardNo='" + bankcardNo + '\'' +
                ", bankcardValidDate='" + bankcardValidDate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", warningMsg='" + warningMsg + '\'' +
                ", warningCode='" + warningCode + '\'' +
                '}';
    }

    public EXBankCardResult() {
    }


    private EXBankCardResult(Parcel parcel) {
        this.ocrId = parcel.readString();
        this.bankcardNo = parcel.readString();
        this.bankcardValidDate = parcel.readString();
        this.orderNo = parcel.readString();
        this.warningMsg = parcel.readString();
        this.warningCode = parcel.readString();
    }

    /**
     * 供 CREATOR 调用
     */
    EXBankCardResult(Parcel parcel, byte b) {
        // The byte argument is never read; this package-private overload lets
        // EXBankCardResultCreator reach the private constructor.
        this(parcel);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.ocrId);
        parcel.writeString(this.bankcardNo);
        parcel.writeString(this.bankcardValidDate);
        parcel.writeString(this.orderNo);
        parcel.writeString(this.warningMsg);
        parcel.writeString(this.warningCode);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<EXBankCardResult> CREATOR = new EXBankCardResultCreator();
}
