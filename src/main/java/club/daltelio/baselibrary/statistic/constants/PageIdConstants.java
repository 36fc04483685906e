/*
 * Integer page ids for statistics, which the PageId annotation's value refers to by name. Every
 * value here is distinct. The values are neither contiguous nor declared in numeric order, so a
 * new id must be checked against all existing ones rather than taken as the next number.
 */
package club.daltelio.baselibrary.statistic.constants;

/**
 * 统计PageId常量
 */
public class PageIdConstants {

    public static final int INDEX = 1;
    public static final int INDEX_CATEGORIES = 2;
    public static final int INDEX_CART = 3;
    public static final int INDEX_ACCOUNT = 4;
    public static final int CATEGORY = 8;
    /**
     * PAY is 7 even though it is declared after CATEGORY 8, and ids such as 5 and 6 are absent
     * from this class.
     */
    public static final int PAY = 7;
    public static final int SEARCH = 14;
    public static final int SEARCH_RESULT = 15;
    public static final int FILTER = 17;
    public static final int SELECT_COUNTRY = 18;
    public static final int SELECT_LANGUAGE = 19;
    public static final int MESSAGE_CENTER = 20;
    public static final int MESSAGE_LIST = 21;
    public static final int LOGIN = 22;
    public static final int PUBLISH = 28;
    public static final int SNS_USER_CENTER = 27;
    public static final int SNS = 26;
    public static final int SNS_USER_CENTER_FOLLOWER_OR_FOLLOWING = 29;
    public static final int SNS_USER_CENTER_LIKED = 30;
    public static final int SNS_DETAIL = 31;
    public static final int SNS_REVIEW = 33;
    public static final int LANGUAGE_COUNTRY_SETTING = 34;
    public static final int SPLASH = 35;
    public static final int SPLASH_AD = 36;
    public static final int LOGIN_INDEX = 41;
    public static final int RESET_PASSWORD = 46;
    public static final int EDIT_INTRODUCE = 47;

    public static final int CFLOOKS_MESSAGE = 48;
    public static final int CFLOOKS_MESSAGE_COMMENTS = 49;
    public static final int CFLOOKS_MESSAGE_LIKES = 50;
    public static final int CFLOOKS_MESSAGE_NEW_FANS = 51;
    /**
     * The message group runs from 48 to 51 and then 54, because 52 and 53 are the discover ids
     * below.
     */
    public static final int CFLOOKS_MESSAGE_NOTIFICATION = 54;

    public static final int SNS_DISCOVER_VIDEO = 52;
    public static final int SNS_DISCOVER_PHOTOS = 53;

    // 快速登录页面
    public static final int VERIFICATION_CODE_LOGIN = 106;
    /**
     * Register is 103, lower than the 106 used for login above it.
     */
    public static final int VERIFICATION_CODE_REGISTER = 103;
}
