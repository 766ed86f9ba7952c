/*
 * Holds two extra string values for a contact, empty by default, and compares two instances by
 * those values.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class ContactExtra {
    
    public String primary   = "";
                            
    public String secondary = "";
                            
    /**
     * Returns true only when both primary and secondary are equal to those of extra; extra must
     * not be null.
     */
    public boolean matches(final ContactExtra extra) {
        if (!primary.equals(extra.primary)) {
            return false;
        }
        else if (!secondary.equals(extra.secondary)) {
            return false;
        }
        return true;
    }
}
