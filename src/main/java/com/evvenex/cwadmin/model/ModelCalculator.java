/*
 * Mutable holder for five string fields that are set and read through plain accessors with no
 * checks, so each field is null until it is set.
 */
package com.evvenex.cwadmin.model;

public class ModelCalculator {
    String cent_name;
    String cent_code;
    String division;
    /**
     * Kept exactly as given, and nothing here splits, parses or validates the text.
     */
    String ARRAY_STRING;
    String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getARRAY_STRING() {
        return ARRAY_STRING;
    }

    public void setARRAY_STRING(String ARRAY_STRING) {
        this.ARRAY_STRING = ARRAY_STRING;
    }

    public String getCent_name() {
        return cent_name;
    }

    public void setCent_name(String cent_name) {
        this.cent_name = cent_name;
    }

    public String getCent_code() {
        return cent_code;
    }

    public void setCent_code(String cent_code) {
        this.cent_code = cent_code;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }
}
