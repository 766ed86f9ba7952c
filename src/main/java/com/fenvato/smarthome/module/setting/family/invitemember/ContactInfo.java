/*
 * Holds a contact's name, phone number, comment and a copy of the number with dashes and
 * whitespace removed, with equality and hashing over all four fields.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class ContactInfo {
    
    public String     name;        // 姓名
                      
    public String     phone;       // 电话
                      
    public String     normalizedPhone;
                                    
    public String     comment;
                      
    /**
     * Leaves all four fields null.
     */
    public ContactInfo() {
    }
    
    /**
     * The number is stored unchanged as phone and, when not null, also in a normalized form, so
     * normalizedPhone stays null if no number is given.
     */
    public ContactInfo(String name, String normalizedNumber, String comment) {
        this.name = name;
        this.phone = normalizedNumber;
        this.comment = comment;
        if (normalizedNumber != null) {
            // The regex drops every hyphen and whitespace character, so "12-34 5" becomes "12345".
            this.normalizedPhone = normalizedNumber.replaceAll("\\-|\\s", "");
        }
    }
    
    /**
     * Two contacts are equal only if they are the same class and each of the four fields is equal,
     * with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactInfo other = (ContactInfo)obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else if (!name.equals(other.name)) {
            return false;
        }
        if (phone == null) {
            if (other.phone != null) {
                return false;
            }
        }
        else if (!phone.equals(other.phone)) {
            return false;
        }
        if (normalizedPhone == null) {
            if (other.normalizedPhone != null) {
                return false;
            }
        }
        else if (!normalizedPhone.equals(other.normalizedPhone)) {
            return false;
        }
        if (comment == null) {
            if (other.comment != null) {
                return false;
            }
        }
        else if (!comment.equals(other.comment)) {
            return false;
        }
        return true;
    }
    
    /**
     * Combines the same four fields that equals compares, with 0 for a null field and a multiplier
     * of 31 at each step, so equal contacts get equal hash codes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((name == null) ? 0 : name.hashCode());
        result = (prime * result) + ((phone == null) ? 0 : phone.hashCode());
        result = (prime * result) + ((normalizedPhone == null) ? 0 : normalizedPhone.hashCode());
        result = (prime * result) + ((comment == null) ? 0 : comment.hashCode());
        return result;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPhone() {
        return phone;
    }
    
}
