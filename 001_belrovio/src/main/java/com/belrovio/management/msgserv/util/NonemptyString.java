/*
 * Accepts only a non-empty String, returning "" then; any other argument, null included, gets a
 * localized error.
 */
package com.belrovio.management.msgserv.util;

import com.belrovio.page.IValidate;

public class NonemptyString implements IValidate {
    public final String validate(Object arg) {
        if (arg instanceof String && !"".equals((String)arg)) {
            return "";
        }
        return MsgUtil.getString("error", "nonemptyarg");
    }

    public void setArgs(Object[] args) {
    }
}
