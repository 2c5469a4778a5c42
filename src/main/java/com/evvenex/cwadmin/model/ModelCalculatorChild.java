/*
 * Mutable holder for one calculator row's six string fields, all null until set; AdapterCalculator
 * shows them in a row and copies rows 0 to 3 into its JSON payload.
 */
package com.evvenex.cwadmin.model;

public class ModelCalculatorChild {
    /**
     * Values are returned as stored, so a null text_from, text_to, per_kg, sub_add or value makes
     * AdapterCalculator's display checks throw, while the text "null" is treated there as missing.
     */
    String s_no;
    String text_from;
    String text_to;
    String per_kg;
    String sub_add;
    String value;

    public String getS_no() {
        return s_no;
    }

    public void setS_no(String s_no) {
        this.s_no = s_no;
    }

    public String getText_from() {
        return text_from;
    }

    public void setText_from(String text_from) {
        this.text_from = text_from;
    }

    public String getText_to() {
        return text_to;
    }

    public void setText_to(String text_to) {
        this.text_to = text_to;
    }

    public String getPer_kg() {
        return per_kg;
    }

    public void setPer_kg(String per_kg) {
        this.per_kg = per_kg;
    }

    public String getSub_add() {
        return sub_add;
    }

    public void setSub_add(String sub_add) {
        this.sub_add = sub_add;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
