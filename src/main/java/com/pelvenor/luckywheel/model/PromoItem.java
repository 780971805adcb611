/*
 * Holds one promotional entry read from a JSON object: a name, an icon and a redirect URL, all
 * kept as strings behind plain getters and setters.
 */
package com.pelvenor.luckywheel.model;

import org.json.JSONObject;

public class PromoItem {

    String name;
    String icon;
    String redirectUrl;


    public PromoItem(JSONObject object){

        // The keys are read in the order redirect_url, name, icon. A missing or non-string key
        // throws, and the empty catch swallows it, so every field after the failing key stays
        // null.
        try {
            setRedirectUrl(object.getString("redirect_url"));
            setName(object.getString("name"));
            setIcon(object.getString("icon"));


        } catch (Exception e) {

        }
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
    
}
