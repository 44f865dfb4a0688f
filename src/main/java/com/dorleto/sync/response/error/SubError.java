/*
 * Turns one field-level error from a response into display text. Known combinations of path
 * (username, email or password) and type map to localized string resources. Anything else falls
 * back to the raw message, and to the type when the message is empty.
 */
package com.dorleto.sync.response.error;

import android.text.TextUtils;

import com.dorleto.R;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.text.ResourceFormatter;

public class SubError {
    /**
     * 错误信息
     */
    private String message;


    private String path;

    private String type;





    public String getErrorMsg() {
        return getErrorStr();
    }

    private String getErrorStr() {
        if (!TextUtils.isEmpty(path)) {//先处理特殊的错误类型
            if (path.equals("username")) {
                // type is compared without a null check, so a matched path with a null type throws
                // NullPointerException.
                if (type.equals("invalid")) {
                    return ResourceFormatter
                            .format(R.string.core_messages_validate_letter_number_lodash_only,
                                    "__key__", R.string.core_account_username);
                } else if (type.equals("already_exist")) {
                    return getStr(R.string.core_messages_unavailable_username);
                } else if (type.equals("missing")) {
                    return ResourceFormatter.formatEmpty(R.string.core_account_username);
                }
            }

            if (path.equals("email")) {
                if (type.equals("invalid")) {
                    return ResourceFormatter.format(R.string.core_account_email);
                } else if (type.equals("already_exist")) {
                    return getStr(R.string.core_messages_unavailable_email);
                }
            }

            if (path.equals("password")) {
                if (type.equals("invalid")) {
                    return ResourceFormatter.format(R.string.core_account_password);
                }
            }
        }

        // Reached for unknown paths and for matched paths whose type has no mapping; for example,
        // path password with type already_exist returns message, or type if message is empty.
        if (!TextUtils.isEmpty(message)) {
            return message;
        } else {
            return type;
        }


    }


    /**
     * Resolves a string resource through GlobalContext, which the username and email branches use.
     */
    private String getStr(int resId) {
        return GlobalContext.getStr(resId);
    }
}
