/*
 * Requires a minimum count of characters that are neither digits nor letters, which includes
 * spaces and other whitespace.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MinSpecialCharRule implements Rule {

    private int minimumRequired = 1;

    public MinSpecialCharRule(int minimumRequired) {
        this.minimumRequired = minimumRequired;
    }

    /**
     * Camel-case keys, the same as MinLowercaseRule.
     */
    private Map<String, ?> buildDetails(PasswordAnalyzer analyzer) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("minimumRequired", this.minimumRequired);
        map.put("validCharacterCount", analyzer.getSpecialCount());

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        // Example: minimum 1 with "pass word" passes because the space counts as special, even
        // though IllegalWhitespaceRule would reject that password.
        if (analyzer.getSpecialCount() >= minimumRequired) {
            return new RuleResult(true);
        }

        return new RuleResult(false, new RuleViolation(
                "INSUFFICIENT_CHARACTERS", buildDetails(analyzer)));
    }

}
