package com.fenvato.smarthome.common.entity.passwordrule;

import java.util.ArrayList;
import java.util.List;

public class RuleResult {
    private boolean valid = true;
    private List<RuleViolation> violations = new ArrayList<RuleViolation>();

    // always a valid result, no violations; the argument is not used.
    public RuleResult(boolean valid) {

    }

    // un-valid result equipped with a violation
    public RuleResult(boolean valid, RuleViolation violation) {

        this.valid = valid;
        this.violations.add(violation);
    }

    /**
     * With no violation, this returns a fresh empty violation instead of null, so callers can read
     * its code directly.
     */
    public RuleViolation getViolation() {

        if (this.violations.isEmpty()) {
            return new RuleViolation();
        } else {
            return this.violations.get(0);
        }
    }

    public boolean isValid() {

        return this.valid;
    }
}
