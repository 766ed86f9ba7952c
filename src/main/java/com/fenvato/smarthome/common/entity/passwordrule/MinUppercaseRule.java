/*
 * Requires a minimum number of uppercase letters as counted by PasswordAnalyzer.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MinUppercaseRule implements Rule {
    private int minimumRequired = 1;

    public MinUppercaseRule(int minimumRequired) {
        this.minimumRequired = minimumRequired;
    }

    /**
     * Detail keys contain spaces, matching MinDigitRule rather than the lowercase and special
     * rules.
     */
    private Map<String, ?> buildDetails(PasswordAnalyzer analyzer) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("minimum Required", minimumRequired);
        map.put("valid Character Count", analyzer.getUpperCaseCount());

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        // Example: minimum 1 with "abc1" counts 0 and fails; a minimum of zero or less lets every
        // password pass.
        if (analyzer.getUpperCaseCount() >= minimumRequired) {
            return new RuleResult(true);
        }

        return new RuleResult(false, new RuleViolation(
                "INSUFFICIENT_CHARACTERS", buildDetails(analyzer)));
    }
}
