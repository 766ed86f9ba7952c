/*
 * Runs a list of rules against one shared PasswordAnalyzer and returns the first failure, so list
 * order decides which violation is reported.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.List;

public final class PasswordValidator {
    private PasswordMessages messages = null;
    private List<Rule> rules = null;

    public PasswordValidator(List<Rule> rules) {
        this.rules = rules;
        messages = new PasswordMessages();
    }

    /**
     * An empty list passes; a null password or a null list throws before any rule runs.
     */
    public RuleResult validate(String password) {
        PasswordAnalyzer analyzer = new PasswordAnalyzer(password);

        for (Rule rule : this.rules) {
            RuleResult result = rule.validate(analyzer);
            if (!result.isValid()) {
                return result;
            }
        }

        return new RuleResult(true);
    }
}
