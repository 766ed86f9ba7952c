/*
 * Requires at least a configured number of digits, as counted by PasswordAnalyzer with
 * Character.isDigit.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MinDigitRule implements Rule {
    /**
     * The default of 1 is always replaced by the only constructor; a value of zero or less lets
     * every password pass.
     */
    private int minimumRequired = 1;

    public MinDigitRule(int minimumRequired) {
        this.minimumRequired = minimumRequired;
    }

    /**
     * Keys contain spaces: "minimum Required" and "valid Character Count".
     */
    private Map<String, ?> buildDetails(PasswordAnalyzer analyzer) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("minimum Required", minimumRequired);
        map.put("valid Character Count", analyzer.getDigitCount());

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        if (analyzer.getDigitCount() >= minimumRequired) {
            return new RuleResult(true);
        }

        return new RuleResult(false, new RuleViolation(
                "INSUFFICIENT_CHARACTERS", buildDetails(analyzer)));
    }

}
