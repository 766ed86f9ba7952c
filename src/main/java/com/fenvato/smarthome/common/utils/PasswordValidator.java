/*
 * Maps a password check to a single Android string resource id for the UI. It builds a rule list
 * for each call and hands it to the rule-engine validator of the same simple name. Length limits
 * come from the pwdLengthMin and pwdLengthMax preferences, and default to 6 and 32 when those are
 * missing or empty.
 */
package com.fenvato.smarthome.common.utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.entity.passwordrule.IllegalCharacterRule;
import com.fenvato.smarthome.common.entity.passwordrule.IllegalWhitespaceRule;
import com.fenvato.smarthome.common.entity.passwordrule.LengthRangeRule;
import com.fenvato.smarthome.common.entity.passwordrule.MinDigitRule;
import com.fenvato.smarthome.common.entity.passwordrule.MinLowercaseRule;
import com.fenvato.smarthome.common.entity.passwordrule.MinSpecialCharRule;
import com.fenvato.smarthome.common.entity.passwordrule.MinUppercaseRule;
import com.fenvato.smarthome.common.entity.passwordrule.MinimumRuleSet;
import com.fenvato.smarthome.common.entity.passwordrule.Rule;

import java.util.ArrayList;
import java.util.List;

public abstract class PasswordValidator {

    public static int validatePassword(String passWord) {

        int ret = 0;
        // A null or blank password returns checked_pwd_null before any rule is built.
        if (CommonUtils2.isBlank(passWord)) {
            ret = R.string.checked_pwd_null;
        } else {
            String minStr = PreferenceUtils.getString2("pwdLengthMin")==null?"":PreferenceUtils.getString2("pwdLengthMin");
            String maxStr = PreferenceUtils.getString2("pwdLengthMax")==null?"":PreferenceUtils.getString2("pwdLengthMax");
            // A stored value that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException, and it is not caught here.
            int MIN_LENGTH = "".equals(minStr)?6:Integer.parseInt(minStr);
            int MAX_LENGTH = "".equals(maxStr)?32:Integer.parseInt(maxStr);



            // Besides the whitespace rule, tab, CR and LF are also rejected as illegal characters.
            final IllegalCharacterRule SPECIAL_CHAR_RULE = new IllegalCharacterRule(new char[] {'\t', '\r', '\n'});

            MinimumRuleSet minimumRuleSet = new MinimumRuleSet();
            minimumRuleSet.addRule(new MinDigitRule(1));
            minimumRuleSet.addRule(new MinSpecialCharRule(1));
            minimumRuleSet.addRule(new MinUppercaseRule(1));
            minimumRuleSet.addRule(new MinLowercaseRule(1));

            List<Rule> ruleList = new ArrayList<Rule>();
            ruleList.add(new LengthRangeRule(Integer.valueOf(MIN_LENGTH), Integer.valueOf(MAX_LENGTH)));
            ruleList.add(new IllegalWhitespaceRule());
            ruleList.add(SPECIAL_CHAR_RULE);
            // With four character classes (digit, special, upper, lower), any three are enough.
            // For example, "abcDEF12" lacks only a special character and passes this rule.
            minimumRuleSet.setMinimumRequired(3);
            ruleList.add(minimumRuleSet);

            // The fully qualified name is needed because this class has the same simple name as
            // the rule-engine validator.
            com.fenvato.smarthome.common.entity.passwordrule.PasswordValidator validator = new com.fenvato.smarthome.common.entity.passwordrule.PasswordValidator(ruleList);


            String str = validator.validate(passWord).getViolation().getCode();

            // Several violation codes share a message, for example all length codes map to
            // checked_pwd_length. A code not listed here leaves ret at 0, so 0 means no message to
            // show.
            switch (str)
            {
                case "ALLOWED_CHAR":
                    ret = R.string.checked_pwd_length;
                    break;
                case "ILLEGAL_CHAR":
                    ret = R.string.pwd_rule_zz;
                    break;
                case "TOO_LONG":
                    ret = R.string.checked_pwd_length;
                    break;
                case "TOO_SHORT":
                    ret = R.string.checked_pwd_length;
                    break;
                case "ILLEGAL_WHITESPACE":
                    ret = R.string.checked_pwd_spaces;
                    break;
                case "INSUFFICIENT_CHARACTERS":
                    ret = R.string.checked_pwd_rule;
                    break;
                case "INSUFFICIENT_CHARACTERISTICS":
                    ret = R.string.checked_pwd_rule;
                    break;
                case "ILLEGAL_SEQUENCE":
                    ret = R.string.pwd_rule_zz;
                    break;
                case "ILLEGAL_MATCH":
                    ret = R.string.pwd_rule_zz;

            }
        }

        return ret;
    }

}
