/*
 * Single policy check applied to a pre-analyzed password, returning a pass or a violation.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

public interface Rule {
    RuleResult validate(PasswordAnalyzer analyzer);
}
