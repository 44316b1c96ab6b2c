/*
 * Describes one station, can be passed between Android components as a Parcelable, and sorts by
 * the first letter of its English name. writeToParcel and the Parcel constructor handle the seven
 * fields in one shared order, with id first as an int. transfer is built up by addTransfer, which
 * appends text to whatever is already stored.
 */
package com.pritatia.iafc.ticket.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description : 站点信息
 */
public class StationEntity implements Parcelable, Comparable<StationEntity> {

    public int id;
    public String name;
    public String line_num;
    public String en_name;
    public String site_code;
    /**
     * status and transfer start as empty strings, so the first addTransfer call leaves just its
     * argument rather than text prefixed with "null".
     */
    public String status = "";
    public String transfer = "";

    public StationEntity() {
    }

    /**
     * Concatenates with no separator: calling addTransfer("2") and then addTransfer("3") leaves
     * "23". If transfer had been set to null, Java string concatenation makes the result start
     * with "null".
     */
    public void addTransfer(String transfer) {
        this.transfer += transfer;
    }

    public String getEn_name() {
        return en_name;
    }

    /**
     * Takes the first character of en_name, so a null en_name throws NullPointerException and an
     * empty one throws StringIndexOutOfBoundsException.
     */
    public String getFirstLetter() {
        return String.valueOf(en_name.charAt(0));
    }

    public int getId() {
        return id;
    }

    public String getLine_num() {
        return line_num;
    }

    public String getName() {
        return name;
    }

    public String getSite_code() {
        return site_code;
    }

    public String getStatus() {
        return status;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLine_num(String line_num) {
        this.line_num = line_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite_code(String site_code) {
        this.site_code = site_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public StationEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        line_num = in.readString();
        en_name = in.readString();
        site_code = in.readString();
        status = in.readString();
        transfer = in.readString();
    }

    public static final Creator<StationEntity> CREATOR = new Creator<StationEntity>() {
        @Override
        public StationEntity createFromParcel(Parcel in) {
            return new StationEntity(in);
        }

        @Override
        public StationEntity[] newArray(int size) {
            return new StationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(line_num);
        dest.writeString(en_name);
        dest.writeString(site_code);
        dest.writeString(status);
        dest.writeString(transfer);
    }

    /**
     * Compares only first letters and ignores case: "apple" sorts before "Beta", while "Alpha" and
     * "avenue" compare as 0, so stations sharing an initial keep their existing order under a
     * stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(StationEntity o) {
        return this.getFirstLetter().compareToIgnoreCase(o.getFirstLetter());
    }
}
