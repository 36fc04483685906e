/*
 * Stateless string helpers: blank checks, tolerant number parsing, count abbreviation with K and W
 * suffixes, hash-derived ids, loose format checks, and query-parameter lookup that returns ""
 * instead of failing.
 */
package com.yy.android.library.kit.util;

import android.net.Uri;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class StringUtils {

	/**
	 * Null, empty and whitespace-only input such as " \n\t " all count as empty.
	 */
	public static boolean isRealEmptyString(String str) {
		if (TextUtils.isEmpty(str)) {
			return true;
		}
		String trimStr = str.trim();
		if (TextUtils.isEmpty(trimStr)) {
			return true;
		}

		String replaceStr = trimStr.replace("\n", "");
		return TextUtils.isEmpty(replaceStr);
	}

	/**
	 * A null or non-numeric content such as "12a" also throws NumberFormatException and yields
	 * defaultValue.
	 */
	public static int integerParseFromString(String content, int defaultValue) {
		int result;
		try {
			result = Integer.parseInt(content);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Shows at most one decimal place: 999 stays "999", 1234 gives "1.2K" and 20000 gives "2W".
	 * Negative counts come back as plain numbers.
	 */
	public static String formatCountKW(long count) {
		if (count >= 1000 && count < 10000) {
			return new DecimalFormat("#0.#").format(count / 1000.0f) + "K";
		} else if (count >= 10000) {
			return new DecimalFormat("#0.#").format(count / 10000.0f) + "W";
		} else {
			return String.valueOf(count);
		}
	}

	public static String formatCountW(long count) {
		return formatCount(10000, 10000, count, "W");
	}

	/**
	 * needReturnAbbrev is the threshold and divisor the scale, e.g. formatCount(10000, 10000,
	 * 123456, "W") gives "12.3W"; below the threshold the raw number is returned.
	 */
	public static String formatCount(int needReturnAbbrev, int divisor,
			long count, String abbrev) {
		if (count >= needReturnAbbrev) {
			return new DecimalFormat("#0.#").format((float) count / divisor) +
					abbrev;
		} else {
			return String.valueOf(count);
		}
	}

	/**
	 * The result is String.hashCode of str + "abcdefg" + its length, widened to long. It stays
	 * within int range, and distinct inputs can share a value; null or empty gives 0.
	 */
	public static long strToUniqueLong(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}

		return (str + "abcdefg" + str.length()).hashCode();

	}

	public static int strToUniqueInt(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}

		return (str + "abcdefg" + str.length()).hashCode();

	}

    /**
     * TODO 按手机号的规则进行验证
     *
     * @param str 需要验证的手机号码
     * @return  验证结果，是手机号则返回为真
     */
    public static boolean isMobile(String str) {
        // Checks only for length 11 and a leading "1"; the other characters need not be digits.
        return str != null && (str.length() == 11 && str.startsWith("1"));
    }

    public static String getParamFromUrl(Uri uri,String param){
        String result = "";
        try {
            String params =uri.getQueryParameter(param);
            result = params!=null?params:result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * A malformed or null url, or a missing parameter, yields "".
     */
    public static String getParamFromUrl(String url,String param){
        String result = "";
        try {
            String params =Uri.parse(url).getQueryParameter(param);
            result = params!=null?params:result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only ASCII letters match, so accented letters make it false, as does empty input.
     */
    public static boolean isAllLetter(String src){
	    if (TextUtils.isEmpty(src)) {
	        return false;
        }
        return src.matches("[a-zA-Z]+");
    }

	/**
	 * Each char must fall within one of the two ranges, and any other char, spaces included,
	 * returns false. Surrogate pairs fail because each half is tested alone.
	 */
	public static boolean isAllChineseCharacter(String src) {
	    if (TextUtils.isEmpty(src)) {
	        return false;
        }

		String reg1 = "[\\u4e00-\\u9fa5]";
		String reg2 = "[\\uF900-\\uFA2D]";

		Pattern unifiedPattern = Pattern.compile(reg1);
		Pattern compatibilityPattern = Pattern.compile(reg2);

		char[] chs = src.toCharArray();

		for (char ch : chs) {
			String str = String.valueOf(ch);
			boolean result1 = unifiedPattern.matcher(str).find();
			boolean result2 = compatibilityPattern.matcher(str).find();
			boolean result = result1 || result2;

			if (!result) {
				return false;
			}
		}

		return true;
	}
}
