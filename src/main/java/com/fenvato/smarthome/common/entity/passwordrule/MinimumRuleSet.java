/*
 * Combines child rules and passes once at least minimumRequired of them pass, evaluated in the
 * order they were added.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MinimumRuleSet implements Rule {

    private List<Rule> rules = new ArrayList<Rule>();
    private int minimumRequired = 1;

    private Map<String, ?> buildDetails(int validCount) {

        Map<String, Object> map = new LinkedHashMap<String, Object>();

        map.put("successCount", validCount);
        map.put("minRequired", this.minimumRequired);
        map.put("ruleCount", this.rules.size());

        return map;
    }

    public void addRule(Rule rule) {
        this.rules.add(rule);
    }

    public void setMinimumRequired(int minRequired) {
        this.minimumRequired = minRequired;
    }

    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        int valid = 0;
        for (Rule r : rules) {
            RuleResult rr = r.validate(analyzer);
            if (rr.isValid()) {
                valid++;
            }
            // Tested inside the loop, so evaluation stops as soon as the count is reached and
            // later rules never run; with no rules added the set always fails. Example: minimum 2
            // with results pass, fail, pass succeeds on the third rule.
            if (valid >= minimumRequired) {
                return new RuleResult(true);
            }
        }

        // Reached only after every rule ran, so successCount is the full number of passing rules,
        // which is below minRequired.
        return new RuleResult(false, new RuleViolation(
                "INSUFFICIENT_CHARACTERISTICS",
                buildDetails(valid)));
    }
}
