/*
 * Rejects any password holding at least one character that Character.isWhitespace accepts, with
 * code ILLEGAL_WHITESPACE and no details.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

public final class IllegalWhitespaceRule implements Rule {
    @Override
    public RuleResult validate(PasswordAnalyzer analyzer) {

        if (analyzer.getWhitespaceCount() <= 0) {
            return new RuleResult(true);
        }

        return new RuleResult(false,
                new RuleViolation("ILLEGAL_WHITESPACE"));
    }

}
