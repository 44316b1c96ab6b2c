/*
 * Stores one card record as a flat set of text columns persisted by greenDAO. The @Entity
 * annotation makes greenDAO build a table with one column per field, and id is the primary key. A
 * record is filled in one of two ways: through the all-arguments constructor, whose parameters
 * follow the field order exactly, or through the empty constructor followed by setters. The
 * getters return the same references that were stored. Nothing is parsed, validated or defaulted,
 * so any field may be null, and numeric-looking values stay strings.
 */
package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 卡数据（各文件内容）
 */
@Entity
public class Card {

    /**
     * Primary key. It is a boxed Long, so null means the row has not been stored yet. With
     * autoincrement the SQLite table assigns a new key on insert and never reuses the key of a
     * deleted row.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Carries no unique or index annotation, so two rows can hold the same cardNo and a lookup by
     * it may return several records.
     */
    private String cardNo;
    /**
     * These names are used as they stand. greenDAO derives each column name from its field name,
     * so renaming a field changes the table schema, and rows already stored then need a migration.
     */
    private String MF_0005;
    private String ADF1_0015;
    private String ADF1_0016;
    private String ADF1_0017_01;
    /**
     * From damk_02 through dtk, each value is paired with a matching _attribute field. The pairing
     * exists only by name: nothing here keeps the two in step, so code that updates one must
     * update its partner too.
     */
    private String damk_02;
    private String damk_02_attribute;
    /**
     * The numbered fields 01 to 05 are separate columns rather than a collection. Adding a sixth
     * means a new field, a constructor parameter, a getter, a setter and a schema change.
     */
    private String dpk_01;
    private String dpk_01_attribute;
    private String dpk_02;
    private String dpk_02_attribute;
    private String dpk_03;
    private String dpk_03_attribute;
    private String dpk_04;
    private String dpk_04_attribute;
    private String dpk_05;
    private String dpk_05_attribute;
    private String dlk_01;
    private String dlk_01_attribute;
    private String dlk_02;
    private String dlk_02_attribute;
    private String dlk_03;
    private String dlk_03_attribute;
    private String dlk_04;
    private String dlk_04_attribute;
    private String dlk_05;
    private String dlk_05_attribute;
    private String dtk;
    private String dtk_attribute;
    private String rul;
    /**
     * Kept as text, so sorting or comparing on this column is lexical. That matches time order
     * only if every value uses the same fixed-width format.
     */
    private String create_time;
    /**
     * These three amounts are strings. Any arithmetic needs the caller to parse them, and nothing
     * here guarantees they are non-null or numeric.
     */
    private String fee_total;
    private String onlineval;
    private String offlineval;

    /**
     * Copies all 35 arguments verbatim, with no checks. Every parameter after id is a String, so
     * swapping two adjacent arguments still compiles; passing dpk_01_attribute where dpk_01
     * belongs, for example, silently stores each value in the other's column. Pass a null id for a
     * record that should get a new key.
     */
    public Card(Long id, String cardNo, String MF_0005, String ADF1_0015, String ADF1_0016, String ADF1_0017_01, String damk_02, String damk_02_attribute, String dpk_01, String dpk_01_attribute, String dpk_02, String dpk_02_attribute, String dpk_03, String dpk_03_attribute, String dpk_04, String dpk_04_attribute, String dpk_05, String dpk_05_attribute, String dlk_01, String dlk_01_attribute, String dlk_02, String dlk_02_attribute, String dlk_03, String dlk_03_attribute, String dlk_04, String dlk_04_attribute, String dlk_05, String dlk_05_attribute, String dtk, String dtk_attribute, String rul, String create_time, String fee_total, String onlineval, String offlineval) {
        this.id = id;
        this.cardNo = cardNo;
        this.MF_0005 = MF_0005;
        this.ADF1_0015 = ADF1_0015;
        this.ADF1_0016 = ADF1_0016;
        this.ADF1_0017_01 = ADF1_0017_01;
        this.damk_02 = damk_02;
        this.damk_02_attribute = damk_02_attribute;
        this.dpk_01 = dpk_01;
        this.dpk_01_attribute = dpk_01_attribute;
        this.dpk_02 = dpk_02;
        this.dpk_02_attribute = dpk_02_attribute;
        this.dpk_03 = dpk_03;
        this.dpk_03_attribute = dpk_03_attribute;
        this.dpk_04 = dpk_04;
        this.dpk_04_attribute = dpk_04_attribute;
        this.dpk_05 = dpk_05;
        this.dpk_05_attribute = dpk_05_attribute;
        this.dlk_01 = dlk_01;
        this.dlk_01_attribute = dlk_01_attribute;
        this.dlk_02 = dlk_02;
        this.dlk_02_attribute = dlk_02_attribute;
        this.dlk_03 = dlk_03;
        this.dlk_03_attribute = dlk_03_attribute;
        this.dlk_04 = dlk_04;
        this.dlk_04_attribute = dlk_04_attribute;
        this.dlk_05 = dlk_05;
        this.dlk_05_attribute = dlk_05_attribute;
        this.dtk = dtk;
        this.dtk_attribute = dtk_attribute;
        this.rul = rul;
        this.create_time = create_time;
        this.fee_total = fee_total;
        this.onlineval = onlineval;
        this.offlineval = offlineval;
    }

    /**
     * Leaves every field null, including id. An instance built this way and then inserted gets a
     * fresh key, and every unset column is stored as null.
     */
    public Card() {
    }

    /**
     * Returns null until the record has been inserted or was loaded from the table.
     */
    public Long getId() {
        return id;
    }

    /**
     * A non-null id set before an insert is used as the key as given. If that key already exists,
     * the insert fails on the primary key constraint instead of creating a new row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Every getter returns the stored reference unchanged, which may be null if it was never set
     * or the column was empty.
     */
    public String getCardNo() {
        return cardNo;
    }

    public String getMF_0005() {
        return MF_0005;
    }

    public String getADF1_0015() {
        return ADF1_0015;
    }

    public String getADF1_0016() {
        return ADF1_0016;
    }

    public String getADF1_0017_01() {
        return ADF1_0017_01;
    }

    public String getDamk_02() {
        return damk_02;
    }

    public String getDamk_02_attribute() {
        return damk_02_attribute;
    }

    public String getDpk_01() {
        return dpk_01;
    }

    public String getDpk_01_attribute() {
        return dpk_01_attribute;
    }

    public String getDpk_02() {
        return dpk_02;
    }

    public String getDpk_02_attribute() {
        return dpk_02_attribute;
    }

    public String getDpk_03() {
        return dpk_03;
    }

    public String getDpk_03_attribute() {
        return dpk_03_attribute;
    }

    public String getDpk_04() {
        return dpk_04;
    }

    public String getDpk_04_attribute() {
        return dpk_04_attribute;
    }

    public String getDpk_05() {
        return dpk_05;
    }

    public String getDpk_05_attribute() {
        return dpk_05_attribute;
    }

    public String getDlk_01() {
        return dlk_01;
    }

    public String getDlk_01_attribute() {
        return dlk_01_attribute;
    }

    public String getDlk_02() {
        return dlk_02;
    }

    public String getDlk_02_attribute() {
        return dlk_02_attribute;
    }

    public String getDlk_03() {
        return dlk_03;
    }

    public String getDlk_03_attribute() {
        return dlk_03_attribute;
    }

    public String getDlk_04() {
        return dlk_04;
    }

    public String getDlk_04_attribute() {
        return dlk_04_attribute;
    }

    public String getDlk_05() {
        return dlk_05;
    }

    public String getDlk_05_attribute() {
        return dlk_05_attribute;
    }

    public String getDtk() {
        return dtk;
    }

    public String getDtk_attribute() {
        return dtk_attribute;
    }

    public String getRul() {
        return rul;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFee_total() {
        return fee_total;
    }

    public String getOnlineval() {
        return onlineval;
    }

    public String getOfflineval() {
        return offlineval;
    }

    /**
     * Setters accept any value, including null or an empty string, without checks. A change
     * reaches the table only when the object is saved again through greenDAO.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMF_0005(String MF_0005) {
        this.MF_0005 = MF_0005;
    }

    public void setADF1_0015(String ADF1_0015) {
        this.ADF1_0015 = ADF1_0015;
    }

    public void setADF1_0016(String ADF1_0016) {
        this.ADF1_0016 = ADF1_0016;
    }

    public void setADF1_0017_01(String ADF1_0017_01) {
        this.ADF1_0017_01 = ADF1_0017_01;
    }

    public void setDamk_02(String damk_02) {
        this.damk_02 = damk_02;
    }

    public void setDamk_02_attribute(String damk_02_attribute) {
        this.damk_02_attribute = damk_02_attribute;
    }

    public void setDpk_01(String dpk_01) {
        this.dpk_01 = dpk_01;
    }

    public void setDpk_01_attribute(String dpk_01_attribute) {
        this.dpk_01_attribute = dpk_01_attribute;
    }

    public void setDpk_02(String dpk_02) {
        this.dpk_02 = dpk_02;
    }

    public void setDpk_02_attribute(String dpk_02_attribute) {
        this.dpk_02_attribute = dpk_02_attribute;
    }

    public void setDpk_03(String dpk_03) {
        this.dpk_03 = dpk_03;
    }

    public void setDpk_03_attribute(String dpk_03_attribute) {
        this.dpk_03_attribute = dpk_03_attribute;
    }

    public void setDpk_04(String dpk_04) {
        this.dpk_04 = dpk_04;
    }

    public void setDpk_04_attribute(String dpk_04_attribute) {
        this.dpk_04_attribute = dpk_04_attribute;
    }

    public void setDpk_05(String dpk_05) {
        this.dpk_05 = dpk_05;
    }

    public void setDpk_05_attribute(String dpk_05_attribute) {
        this.dpk_05_attribute = dpk_05_attribute;
    }

    public void setDlk_01(String dlk_01) {
        this.dlk_01 = dlk_01;
    }

    public void setDlk_01_attribute(String dlk_01_attribute) {
        this.dlk_01_attribute = dlk_01_attribute;
    }

    public void setDlk_02(String dlk_02) {
        this.dlk_02 = dlk_02;
    }

    public void setDlk_02_attribute(String dlk_02_attribute) {
        this.dlk_02_attribute = dlk_02_attribute;
    }

    public void setDlk_03(String dlk_03) {
        this.dlk_03 = dlk_03;
    }

    public void setDlk_03_attribute(String dlk_03_attribute) {
        this.dlk_03_attribute = dlk_03_attribute;
    }

    public void setDlk_04(String dlk_04) {
        this.dlk_04 = dlk_04;
    }

    public void setDlk_04_attribute(String dlk_04_attribute) {
        this.dlk_04_attribute = dlk_04_attribute;
    }

    public void setDlk_05(String dlk_05) {
        this.dlk_05 = dlk_05;
    }

    public void setDlk_05_attribute(String dlk_05_attribute) {
        this.dlk_05_attribute = dlk_05_attribute;
    }

    public void setDtk(String dtk) {
        this.dtk = dtk;
    }

    public void setDtk_attribute(String dtk_attribute) {
        this.dtk_attribute = dtk_attribute;
    }

    public void setRul(String rul) {
        this.rul = rul;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Stores the text exactly as given. "12.50" and "1250" are both accepted, and this class fixes
     * no unit or format.
     */
    public void setFee_total(String fee_total) {
        this.fee_total = fee_total;
    }

    public void setOnlineval(String onlineval) {
        this.onlineval = onlineval;
    }

    /**
     * The last of the setters; offlineval is, like onlineval, just text, and the two are never
     * compared or combined here.
     */
    public void setOfflineval(String offlineval) {
        this.offlineval = offlineval;
    }
}
