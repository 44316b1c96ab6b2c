/*
 * Pairs a phone model name with its Android version so the device can be matched against a control
 * list; equals accepts only exact PhoneInfo instances, never subclasses, and toString prints both
 * fields for logging.
 */
package com.webank.mbank.ocr.phonecheck;

public class PhoneInfo {

    public String name;
    public String androidVersion;

    public PhoneInfo(String name, String androidVersion) {
        this.name = name;
        this.androidVersion = androidVersion;
    }

    @Override
    public String toString() {
        return "Phone{name='" + this.name + "', androidVerison='" + this.androidVersion + "'}";
    }

    // 对方androidVersion为"0"时只比较机型名，否则机型名和版本都要相同
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else if (object.getClass() !=PhoneInfo.class) {
            return false;
        } else {
            PhoneInfo objPhone = (PhoneInfo) object;

            // With this as ("A","9"), an argument ("A","0") is equal and ("A","8") is not.
            if (objPhone.androidVersion.equals("0")) {
                return objPhone.name.equals(this.name);
            }

            return objPhone.name.equals(this.name) && objPhone.androidVersion.equals(this.androidVersion);
        }
    }
}
