/*
 * Requires a minimum count of lowercase letters; uppercase letters and letters without case do not
 * count.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MinLowercaseRule implements Rule {
    private int minimumRequired = 1;

    public MinLowercaseRule(int minimumRequired) {
        this.minimumRequired = minimumRequired;
    }

    /**
     * Keys here are camel-case, "minimumRequired" and "validCharacterCount", unlike the spaced
     * keys of the digit and uppercase rules.
     */
    private Map<String, ?> buildDetails(PasswordAnalyzer analyzer) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("minimumRequired", this.minimumRequired);
        map.put("validCharacterCount", analyzer.getLowerCaseCount());

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        // Example: minimum 2 with "aB1" counts 1 and fails with INSUFFICIENT_CHARACTERS, the code
        // the other minimum rules also use.
        if (analyzer.getLowerCaseCount() >= minimumRequired) {
            return new RuleResult(true);
        }

        return new RuleResult(false, new RuleViolation(
                "INSUFFICIENT_CHARACTERS", buildDetails(analyzer)));
    }
}
