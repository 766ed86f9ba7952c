/*
 * Turns an error code into a localized message by looking up a string resource named error_<code>.
 * If no such resource exists, it falls back to the generic operate_failed text with the raw code
 * in brackets.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;

public final class ErrorMessages
{
	private static final String TAG = ErrorMessages.class.getName();

    private ErrorMessages()
    {
    }

    /**
     * 错误信息资源名为 error_xxx，xxx表errorCode, 若errorCode以"-"开头，则将"-"替换为"_"
     */
    public static String getErrorMessage(String errorCode)
    {
        return resolveErrorMessage(BaseApplication.getInstance(), errorCode);
    }

	public static String resolveErrorMessage(Context context, String errorCode)
	{
        String resourceCode = errorCode;
        // replace swaps every hyphen, not just the leading one, so "-5" looks up error__5.
        if (!CommonUtils2.isBlank(errorCode) && errorCode.startsWith("-"))
        {
            resourceCode = errorCode.replace("-", "_");
        }

		Resources resources = context.getResources();
		int rId = 0;

		String tmpErrorCode = resourceCode;

		// "undefined" maps to the error_999 resource, while a null code is concatenated into the
		// name error_null.
		if ("undefined".equals(resourceCode))
        {
			tmpErrorCode = "999";
        }

		try
		{
			rId = resources.getIdentifier("error_" + tmpErrorCode, "string", context.getPackageName());
		} catch (Exception e)
		{
			SecureLog.debugThrowable(TAG, "Exception====>", e);
		}

        String gotten = null;
        // The fallback keeps the original code, so "-5" without a resource shows operate_failed
        // followed by (-5).
        if (rId == 0)
        {
            gotten = resources.getString(R.string.operate_failed) + "(" + errorCode + ")";
        }
        else
        {
            try
            {
                gotten = resources.getString(rId);
            }
            catch (Resources.NotFoundException e)
            {
                gotten = resources.getString(R.string.operate_failed) + "(" + errorCode + ")";
                SecureLog.debugThrowable(TAG, "NotFoundException====>", e);
            }
        }

        return gotten;
    }
}
