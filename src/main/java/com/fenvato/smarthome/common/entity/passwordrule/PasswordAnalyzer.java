/*
 * Classifies each character of a password once, in the constructor, and exposes counts that the
 * rule classes read, so one analyzer serves any number of rules. Each character lands in exactly
 * one of three branches: digit, letter, or everything else, which is counted as special.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

public final class PasswordAnalyzer {
    private StringBuilder upperCaseChars = new StringBuilder();
    private StringBuilder lowerCaseChars = new StringBuilder();
    private StringBuilder whitespaceChars = new StringBuilder();
    private StringBuilder digitChars = new StringBuilder();
    private StringBuilder nonDigitChars = new StringBuilder();
    private StringBuilder letterChars = new StringBuilder();
    private StringBuilder nonLetterChars = new StringBuilder();
    private StringBuilder alphanumericChars = new StringBuilder();
    private StringBuilder specialChars = new StringBuilder();
    private char[] chars = null;

    public PasswordAnalyzer(String password) {
        // A null password throws NullPointerException here; getChars returns this same array, so
        // changing it alters what later character scans see but not the stored counts.
        this.chars = password.toCharArray();

        for (char ch : this.chars) {
            // Digits are tested before letters, so no character is counted in more than one of
            // digit, letter and special.
            if (Character.isDigit(ch)) {
                digitChars.append(ch);
                alphanumericChars.append(ch);
                nonLetterChars.append(ch);
            } else if (Character.isLetter(ch)) {
                nonDigitChars.append(ch);
                alphanumericChars.append(ch);
                letterChars.append(ch);
                // Letters without case, such as many ideographs, count as letters but as neither
                // upper nor lower case.
                if (Character.isUpperCase(ch)) {
                    upperCaseChars.append(ch);
                } else if (Character.isLowerCase(ch)) {
                    lowerCaseChars.append(ch);
                }
            } else {
                nonDigitChars.append(ch);
                specialChars.append(ch);
                nonLetterChars.append(ch);
                // Whitespace is counted as special too. Example: "aB1 !" gives length 5, one
                // digit, one lowercase, one uppercase, two special and one whitespace.
                if (Character.isWhitespace(ch)) {
                    whitespaceChars.append(ch);
                }
            }
        }
    }

    public char[] getChars() {
        return this.chars;
    }

    public int getLength() {
        return this.chars.length;
    }

    public int getDigitCount() {
        return digitChars.length();
    }


    public int getLowerCaseCount() {
        return lowerCaseChars.length();
    }

    public int getSpecialCount() {
        return specialChars.length();
    }

    public int getUpperCaseCount() {
        return upperCaseChars.length();
    }


    public int getWhitespaceCount() {
        return whitespaceChars.length();
    }
}
