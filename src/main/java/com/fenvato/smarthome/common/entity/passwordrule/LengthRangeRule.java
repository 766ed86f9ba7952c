/*
 * Checks that the password length lies within an inclusive minimum and maximum, failing with
 * TOO_SHORT or TOO_LONG.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LengthRangeRule implements Rule {
    private int minLength;
    private int maxLength;

    public LengthRangeRule(int min, int max) {
        this.minLength = min;
        this.maxLength = max;
    }

    /**
     * Details carry both bounds, not the actual length.
     */
    private Map<String, ?> buildDetails(PasswordAnalyzer analyzer) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("minimum Length", minLength);
        map.put("maximum Length", maxLength);

        return map;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        int lengtn = analyzer.getLength();

        // Example with 8 and 16: length 7 gives TOO_SHORT, 17 gives TOO_LONG, 8 and 16 pass; if
        // min exceeds max every length fails, and a length below min reports TOO_SHORT first.
        if ((lengtn < minLength) || (lengtn > maxLength)) {
            if (lengtn < minLength) {
                return new RuleResult(false, new RuleViolation(
                        "TOO_SHORT", buildDetails(analyzer)));
            }

            return new RuleResult(false, new RuleViolation(
                    "TOO_LONG", buildDetails(analyzer)));

        }
        return new RuleResult(true);
    }
}
