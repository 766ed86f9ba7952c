/*
 * Fails a password that contains any character from a configured set, reporting the first
 * offending character in password order.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IllegalCharacterRule implements Rule {
    private Set<Character> illegalChars = new HashSet<Character>();

    /**
     * Duplicates in the array collapse into the set; an empty array lets every password pass.
     */
    public IllegalCharacterRule(char[] illegalChars) {
        for (char ch : illegalChars) {
            this.illegalChars.add(ch);
        }
    }

    private Map<String, ?> buildDetails(char ch) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("illegal Character", ch);

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {
        // Scanning stops at the first match: for "ab#c$" with '#' and '$' illegal, the details
        // hold '#' under "illegal Character".
        for (char ch : analyzer.getChars()) {
            if (this.illegalChars.contains(ch)) {
                return new RuleResult(false, new RuleViolation(
                        "ILLEGAL_CHAR", buildDetails(ch)));
            }
        }

        return new RuleResult(true);
    }
}
