package com.evvenex.cwadmin.model;

/**
 * One centre of the centre list: its code and its name.
 */
public class ModelCentreData {
    /**
     * Both fields stay null until their setters are called.
     */
    String code;
    String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
