/*
 * Pairs a violation code with a details map of named values that the rules fill in insertion
 * order.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public class RuleViolation {

    private String code = "";
    private Map<String, ?> details = new LinkedHashMap<String, Object>();


    /**
     * Used by RuleResult.getViolation when a result carries no violation, so callers always get a
     * non-null object.
     */
    public RuleViolation() {

    }

    public RuleViolation(String code) {

        this.code = code;
    }

    public RuleViolation(String code, Map<String, ?> details) {

        this.code = code;
        this.details = details;
    }

    public String getCode() {
        return code;
    }
    
}
