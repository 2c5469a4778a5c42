/*
 * Holds the six values of the logged-in user, all set once through the constructor; the class
 * declares no getters or setters.
 */
package com.evvenex.cwadmin.model;

/**
 * The logged-in user as the login answer gives it.
 */
public class ModelUserDetails {
    String username;
    String accessKey;
    String role;
    String ipAddress;
    String language;
    String centreCode;

    public ModelUserDetails(String username, String accessKey, String role, String ipAddress, String language, String centreCode) {
        this.username = username;
        this.accessKey = accessKey;
        this.role = role;
        this.ipAddress = ipAddress;
        this.language = language;
        this.centreCode = centreCode;
    }
}
