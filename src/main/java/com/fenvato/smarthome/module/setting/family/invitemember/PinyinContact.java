/*
 * Contact with a pinyin sort key and two extra values, extending contact equality and hashing with
 * these fields.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class PinyinContact extends ContactInfo {
    
    /**
     * Key that PinyinComparator sorts on; it is not set by the constructor.
     */
    public String       pinyinKey;
    
    /**
     * Starts as an empty ContactExtra, so equals can compare it through matches without a null
     * check on either side.
     */
    public ContactExtra extra = new ContactExtra();
    
    public PinyinContact(String name, String normalizedNumber, String comment) {
        super(name, normalizedNumber, comment);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass check covers the class match and the four contact fields first, and then
        // only the key and extra remain to compare.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PinyinContact other = (PinyinContact)obj;
        if (pinyinKey == null) {
            if (other.pinyinKey != null) {
                return false;
            }
        }
        else if (!pinyinKey.equals(other.pinyinKey)) {
            return false;
        }
        if (extra == null) {
            if (other.extra != null) {
                return false;
            }
        }
        else if (!extra.matches(other.extra)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash of the four contact fields and then mixes in the key and
        // extra with the same multiplier of 31.
        int result = super.hashCode();
        result = (prime * result) + ((pinyinKey == null) ? 0 : pinyinKey.hashCode());
        result = (prime * result) + ((extra == null) ? 0 : extra.hashCode());
        return result;
    }
    
}
