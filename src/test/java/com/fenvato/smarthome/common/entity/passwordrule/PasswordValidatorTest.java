/*
 * Builds the app's rule list and checks the code that validate returns. The code is empty when
 * every rule passes, and otherwise it is the code of the first failing rule in list order.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The password policy the app builds (common.utils.PasswordValidator): 6 to 32 characters, no
 * white space, no tab or line break, and three of digit, special, upper and lower case.
 */
public class PasswordValidatorTest {

    private static PasswordValidator appPolicy() {
        MinimumRuleSet minimumRuleSet = new MinimumRuleSet();
        minimumRuleSet.addRule(new MinDigitRule(1));
        minimumRuleSet.addRule(new MinSpecialCharRule(1));
        minimumRuleSet.addRule(new MinUppercaseRule(1));
        minimumRuleSet.addRule(new MinLowercaseRule(1));
        // Three of the four rules must hold: "Abc123" has upper case, lower case and a digit and
        // passes, while "abcdef12" has only lower case and digits and fails.
        minimumRuleSet.setMinimumRequired(3);

        List<Rule> rules = new ArrayList<Rule>();
        // Both bounds are inclusive: the 6-character "Abc123" passes.
        rules.add(new LengthRangeRule(6, 32));
        rules.add(new IllegalWhitespaceRule());
        rules.add(new IllegalCharacterRule(new char[] {'\t', '\r', '\n'}));
        rules.add(minimumRuleSet);
        return new PasswordValidator(rules);
    }

    private static String code(String password) {
        return appPolicy().validate(password).getViolation().getCode();
    }

    @Test
    public void validPasswordPassesWithNoViolation() {
        RuleResult result = appPolicy().validate("Abc123");
        assertTrue(result.isValid());
        assertEquals("", result.getViolation().getCode());
        // Lower case, digits and "!" make three characteristics without any upper case.
        assertEquals("", code("abc12!"));
    }

    @Test
    public void eachBrokenRuleGivesItsCode() {
        // "Ab1!x" has 5 characters. The long case has 7 + 26 = 33, one over the limit.
        assertEquals("TOO_SHORT", code("Ab1!x"));
        assertEquals("TOO_LONG", code("Abc123!" + "xxxxxxxxxxxxxxxxxxxxxxxxxx"));
        assertEquals("ILLEGAL_WHITESPACE", code("Abc 123"));
        assertEquals("INSUFFICIENT_CHARACTERISTICS", code("abcdef12"));
    }

    @Test
    public void firstFailingRuleInListOrderWins() {
        // too short and with a space: the length rule comes first
        assertEquals("TOO_SHORT", code("a b"));
    }
}
