/*
 * Plain holder for a country's name, dial code and code, filled through setters. dialCode can be
 * set but has no getter.
 */
package com.pelvenor.luckywheel.config;

public class Country {

    private String name;
    private String dialCode;
    private String code;

    public String getName() { return name; }
    public String getCode() { return code; }
    public void setName(String name) { this.name = name; }
    public void setDialCode(String dialCode) { this.dialCode = dialCode; }
    public void setCode(String code) { this.code = code; }
}
