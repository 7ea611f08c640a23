/*
 * Holds the fixed strings, numbers and flags an SDK reads instead of literals. These cover date
 * patterns, folder and file names for stat and event logs, preference, table and column keys,
 * query-string pieces, server endpoints, payment fields, and resource names for the update,
 * message, payment and feedback screens. Every field of an interface is implicitly public, static
 * and final, so any class can read them with no instance. Fields set from literals are
 * compile-time constants copied into each class that reads them, so changing one needs those
 * classes rebuilt, not only this file.
 */
package com.calnera.api;

import java.io.File;

/**
 * Declares constants only; the static written on each field is redundant because interface fields
 * carry it implicitly.
 */
public interface Constants {

    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////
    // --------------------------产商APP需要修改的内容----------------------------
    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////

    static String FORMAT_STR_DATA = "yyyyMMdd";

    /**
     * Year comes first and every field is zero-padded, so text order matches date order both here
     * and in the undashed yyyyMMdd form above. That form gives eight digits and this one ten
     * characters; uppercase MM is month, while lowercase mm would be minutes.
     */
    static String FORMAT_SIMPLE_DATA = "yyyy-MM-dd";

    /**
     * HH is the 24-hour field, so afternoon hours read 13 to 23 and no AM/PM marker is needed;
     * after HH, lowercase mm is minutes and ss is seconds.
     */
    static String FORMAT_DETAIL_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Set from File.separator rather than a literal, so it is not a compile-time constant: callers
     * read it at runtime, and it is a slash on Android and Unix.
     */
    static String SEPARATOR = File.separator;

    static String LOG_TAG = "eoeSDK";

    /**
     * Compile-time false, so code inside an if (LOGD) block is dead and javac may drop it;
     * switching it on needs every class that tests it recompiled.
     */
    static boolean LOGD = false;

    static String EVENT_ZIP_PATH = "eventZipPath";

    /**
     * Event folders use the sdk_event_ prefix and stat folders below use sdk_stat_, with zipfiles
     * for archives and txtfiles for text logs, so the four kinds never share a directory name.
     */
    static String EVENT_ZIP_FOLDER = "sdk_event_zipfiles";

    /**
     * Joined with SEPARATOR, sdk_event_zipfiles and events.zip give sdk_event_zipfiles/events.zip
     * where the separator is a slash.
     */
    static String EVENT_ZIP_NAME = "events.zip";

    static String EVENT_PATH = "eventPath";

    static String EVENT_FOLDER = "sdk_event_txtfiles";

    static String FILE_PATH = "filePath";

    static String LABEL_UPDATE = "update";

    /**
     * Same text as STR_MESSAGE, so a lookup under either name hits the same key, yet editing one
     * leaves the other unchanged.
     */
    static String LABEL_MSG = "msg";

    static String LABEL_PAYMENT = "payment";

    /** 支付宝收款账户 */
    static String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    static String ALIPAY_SELLER = "YOUR_ALIPAY_PARTNER_ID";

    /** 无需修改的变量 */
    static String URL_APPEND_UPDATE_CHECK = "?latestver=";
    static String TYPE_HABIT = "habit";
    static String TYPE_EXCEPTION = "exception";
    static String HABITFILENAME = "habitinfo.txt";
    static String EXCEPTIONFILENAME = "exceptioninfo.txt";
    static String STAT_FOLDER = "sdk_stat_txtfiles";
    static String ZIP_PATH = "zipPath";
    static String STAT_ZIP_FOLDER = "sdk_stat_zipfiles";
    /**
     * File names match by exact case on case-sensitive file systems, so statInfo.zip and
     * statinfo.zip are different files.
     */
    static String ZIP_NAME = "statInfo.zip";
    static String STR_MSG_SERVICE_URL = "msg_service_url";
    static String STR_VERSYNC = "ver_sync";
    static String STR_CATEGORY = "category";
    static String STR_ACTIONE = "action";
    static String STR_URI = "uri";
    static String STR_MINE_TYPE = "mine_type";
    static String STR_TITLE = "title";
    static String STR_VERSION = "version";
    static String STR_MESSAGE = "msg";
    static String STR_OVERTIME = "overtime";
    static String STR_STARTTIME = "starttime";
    static String STR_CONTENT = "content";
    static String STR_INTENT = "intent";
    static String STR_NAME = "name";
    static String STR_MSGID = "id";
    static String STR_FORCEOVER = "forceover";
    /**
     * Held as text rather than an int, so it joins a URL or string without conversion and compares
     * with equals.
     */
    static String STR_ALLOWMSGTYPE = "15";
    static String A = "A";
    static String L = "L";
    static String O = "O";
    /**
     * Each event file name is one of the single letters A, L or O plus .txt, so A + ".txt" equals
     * EVENTAFILENAME; a changed letter must be changed in both places.
     */
    static String EVENTAFILENAME = "A.txt";
    static String EVENTLFILENAME = "L.txt";
    static String EVENTOFILENAME = "O.txt";
    /**
     * 30 x 60 x 1000 = 1,800,000 ms. The L on the first factor makes the whole product long; int
     * holds these three values too, but any cycle longer than about 24.8 days would overflow int.
     */
    static long SEND_EVENT_DATA_CYCLE = 30L * 60L * 1000L;// 半个小时
    /**
     * 24 x 60 x 60 x 1000 = 86,400,000 ms, still below Integer.MAX_VALUE of 2,147,483,647.
     */
    static long SEND_USE_UN_LING_CYCLE = 24L * 60L * 60L * 1000L;// 一天
    /**
     * 6 x 3,600,000 = 21,600,000 ms, a quarter of the daily cycle and twelve times the event
     * cycle.
     */
    static long SEND_DATE_CYCLE = 6L * 60L * 60L * 1000L;// 六个小时
    /** 默认设置为0 */
    static String STR_DEFAULT_TIMECODE = "0";
    /** 消息的时间戳 */
    static String STR_MSG_TIMECODE = "?timecode=";
    /**
     * Begins with & rather than ?, so it must follow STR_MSG_TIMECODE, which opens the query: base
     * + ?timecode=0 + &validtype=x gives base?timecode=0&validtype=x.
     */
    static String STR_MSG_VALIDTYPE = "&validtype=";
    static String ATTR_FILESIZE = "size";
    static String ATTR_MD5 = "md5";
    static String ATTR_URI = "uri";
    static String ATTR_VERSIONCODE = "ver";
    static String ATTR_VERSIONNAME = "versionName";
    static String ATTR_PACKAGENAME = "package";
    static String ATTR_FORCE = "force";
    static String ATTR_CODE = "code";
    static String ATTR_TITLE = "title";
    static String ATTR_TIMESTAMP = "timestamp";
    static String ARRR_FILESIZESTRING = "sizeString";
    /** 强制升级标志 1为强制升级，0为非强制 */
    static String FORCEOVER = "1";

    /**
     * Same text as STR_VERSYNC, so both names read and write one preference entry.
     */
    static String PREFERENCE_VERSYNC = "ver_sync";
    static String PREFERENCE_REQUEST_MESSAGE_DATE = "request_message_date";
    static String PREFERENCE_SESSION_ID = "session_id";
    /**
     * These two keys are camelCase while most keys here use underscores; preference keys match
     * exactly, so the case must be kept.
     */
    static String LAST_SEND_EVENT_DATA = "lastSendEventData";
    static String LAST_SEND_DATE = "lastSendDate";
    static String ALIPAY_PACKAGENAME = "com.alipay.android.app";
    static String EVENT = "event";
    static String USE = "use";
    static String USE_DATA = "usedata";
    static String USE_UN_LING = "use_un_ling";
    static String UPT = "upt";
    /**
     * FILE and UPLOAD_FILE both hold file, so a check against one also matches values built from
     * the other.
     */
    static String FILE = "file";
    static String HF = "hardwareOrfile";
    static String DIALOG_TITLE = "user feedback";
    static String STR_DATA = "data";
    static String UPLOAD_HARDWARE = "hardware";
    static String UPLOAD_FILE = "file";
    /** 当无法连接时打印的提示语 */
    static String NETWORK_CONNECTING_SLOWING = "the net is bad ,please connet later";

    /** MCC/MNC 在运营商代码中的起止位置 */
    static int MCC_START = 0;
    /**
     * As half-open start and end pairs in the style of String.substring, 0 to 3 takes the first
     * three characters of an operator code as MCC and 3 to 5 the next two as MNC. MNC_START equals
     * MCC_END, so the two ranges touch without overlap, and with substring a code shorter than
     * five characters throws StringIndexOutOfBoundsException.
     */
    static int MCC_END = 3;
    static int MNC_START = 3;
    static int MNC_END = 5;

    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////
    // ---------------------------------推送消息---------------------------------
    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////
    static String INTENTS_KEY_MSG_ID = "msgid";
    /**
     * The action, category, mine_type and uri column keys repeat the text of STR_ACTIONE,
     * STR_CATEGORY, STR_MINE_TYPE and STR_URI, so a field keeps one name from parsed data to
     * stored row.
     */
    static String INTENTS_KEY_ACTION = "action";
    static String INTENTS_KEY_CATEGORY = "category";
    static String INTENTS_KEY_MINE_TYPE = "mine_type";
    static String INTENTS_KEY_URI = "uri";

    /* 消息状态 */
    static String MSGS_KEY_MSG_ID = "msgid";
    static String MSGS_KEY_TITLE = "title";
    static String MSGS_KEY_CONTENT = "content";
    static String MSGS_KEY_IS_ACTION = "is_action";
    static String MSGS_KEY_FORCEOVER = "forceover";
    /**
     * Columns use underscores (start_time, over_time) while STR_STARTTIME and STR_OVERTIME do not,
     * so a name cannot pass between parsed fields and columns unchanged.
     */
    static String MSGS_KEY_START_TIME = "start_time";
    static String MSGS_KEY_OVER_TIME = "over_time";
    /* 消息分隔符 */
    static String STR_DIVIDER = "#EOESDK#";
    /* 要删除的msgid拼接的分隔符 */
    static String STR_DELETE_DIVIDER = ",";
    static String STR_DELEMSGID = "illegal";

    /**
     * These four are Android resource type names matching the res folder kinds. The eoesdk_ names
     * below are plain strings, so a resource renamed in res stops matching and no compiler check
     * reports it.
     */
    static String RES_STRING = "string";
    static String RES_LAYOUT = "layout";
    static String RES_ID = "id";
    static String RES_DRAWABLE = "drawable";

    /**
     * _id is the row-id column name that Android's CursorAdapter requires in a cursor.
     */
    static String KEY_ROW_ID = "_id";
    static String TABLE_INTENTS = "intents";
    static String TABLE_MSGS = "msgs";
    /**
     * Changing this name points to a different database file, so rows stored under the old name
     * are no longer found.
     */
    static String STR_DATABASE_NAME = "sdk.db";
    /**
     * Flags stored as text compare exactly, so True or TRUE would not equal KEY_TURE.
     */
    static String KEY_TURE = "true";
    static String KEY_FALSE = "false";

    static String STR_SDK_SHAREDPREF_NAME = "sdk_shared";

    /**
     * None of these URLs contains a ?, so a suffix that starts with ?, such as
     * URL_APPEND_UPDATE_CHECK or STR_MSG_TIMECODE, can be appended directly.
     */
    static String MODULE_URL_MSG_SERVICE = "http://sdk.vendor.example/libs/apps/msg";
    static String MODULE_URL_UPDATE_CHECK = "http://sdk.vendor.example/libs/apps/check_version";
    static String MODULE_URL_FEEDBACK = "http://sdk.vendor.example/libs/apps/feedback";
    static String MODULE_URL_EVENT_UPLOAD_DEVICE = "http://sdk.vendor.example/libs/logger/rev_event";
    static String MODULE_URL_USE_UN_LING = "http://sdk.vendor.example/libs/logger/rev_usedata";
    static String MODULE_URL_PAY_ORDER = "https://sdk.vendor.example/libs/payments/order";
    static String MODULE_URL_STAT_UPLOAD_DEVICE = "http://sdk.vendor.example/libs/logger/device";
    static String MODULE_URL_STAT_UPLOAD_FILE = "http://sdk.vendor.example/libs/logger/receive_file";
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    static String URL_ALIPAY_APK = "https://file1.vendor.example/apps/alipay/mobile_sp.apk";

    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////
    // ---------------------------------统计上传---------------------------------
    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////

    /** 表名 */
    static String TABLE_STAT_INFOS = "stat_infos";
    static String TABLE_UBANALYSIS = "ubanalysis";

    /** stat表字段 */
    static String STAT_INFOS_KEY_UNIQUELY_CODE = "uniquely_code";
    static String STAT_INFOS_KEY_APP_VERSION_CODE = "app_version_code";
    static String STAT_INFOS_KEY_TYPE = "type";
    /**
     * Tag values are the strings TAG_ACTIVITY_START and TAG_ACTIVITY_END below, 0 and 1 as text,
     * not integers.
     */
    static String STAT_INFOS_KEY_TAG = "tag";
    static String STAT_INFOS_KEY_DATE = "date";
    static String STAT_INFOS_KEY_STACK = "stack";
    static String STAT_INFOS_KEY_PACKAGENAME = "packagename";
    static String STAT_INFOS_KEY_ACTIVITYNAME = "activityname";
    static String STAT_INFOS_KEY_CAUSE = "cause";
    static String STAT_INFOS_KEY_VERSION_SDK = "version_sdk";
    static String STAT_INFOS_KEY_VERSION_RELEASE = "version_release";
    static String STAT_INFOS_KEY_BOARD = "board";
    static String STAT_INFOS_KEY_LOCALE = "locale";
    static String STAT_INFOS_KEY_TIME = "time";
    static String STAT_INFOS_KEY_SESSION_ID = "session_id";
    // tag表述 用户进入界面记录的数值
    static String TAG_ACTIVITY_START = "0";
    // tag表述 用户退出界面记录的数值
    static String TAG_ACTIVITY_END = "1";

    /** 用户使用时间统计表 只单机状态使用 */
    static String UNANALYSIS_INFOS_KEY_CURRENTTIME = "currenttime";
    /** 使用界面label表 */
    static String UBANALYSIS_INFOS_KEY_LABELNAME = "labelname";
    /** 使用界面类型表 */
    static String UBANALYSIS_INFOS_KEY_TAG = "tag";
    /** 界面停留时间表 */
    static String UBANALYSIS_INFOS_KEY_ENDTIME = "endtime";
    /** 使用界面起始时间表 */
    static String UBANALYSIS_INFOS_KEY_STARTTIME = "starttime";
    /** 统计使用次数 */
    static String UBANALYSIS_INFOS_KEY_COUNT = "counts";

    /** 要展示的Activity表 */
    static String UBANALYSIS_INFOS_KEY_OBJECTNAME = "objectname";

    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////
    // --------------------------------SDK弹框---------------------------------
    // //////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////

    // ------------------------SDK弹窗升级------------------------

    /** sharedPreferneces中存储信息：升级apk的版本信息 */
    static String PREFS_KEY_APKVERSION = "latest_version";
    /** sharedPreferneces中存储信息：升级apk的时间戳 */
    static String PREFS_KEY_TIMESTAMP = "timestamp";
    /** sharedPreferneces中存储信息：升级apk的包名 */
    static String PREFS_KEY_PACKAGENAME = "package_name";
    /** sharedPreferneces中存储信息：升级是否强制升级 */
    static String PREFS_KEY_FORCE_UPDATE = "force_update";

    /** 升级界面资源名 */
    static String EOESDK_UPDATE_ALREADY_NEW = "eoesdk_update_already_new";
    /**
     * Each value is eoesdk_update_ plus a suffix, some in mixed case such as appIcon; resource
     * names match by exact case, so each must match its resource as declared.
     */
    static String EOESDK_UPDATE_APPICON = "eoesdk_update_appIcon";
    static String EOESDK_UPDATE_ATTENTION = "eoesdk_update_attention";
    static String EOESDK_UPDATE_CONNECTING = "eoesdk_update_connecting";
    static String EOESDK_UPDATE_DOWNLOAD_AGAIN = "eoesdk_update_download_again";
    static String EOESDK_UPDATE_DOWNLOAD_FAILED = "eoesdk_update_download_failed";
    static String EOESDK_UPDATE_DOWNLOAD_WARNING = "eoesdk_update_download_warning";
    static String EOESDK_UPDATE_ERROR = "eoesdk_update_error";
    static String EOESDK_UPDATE_FAILEDCLICK = "eoesdk_update_failedclick";
    static String EOESDK_UPDATE_FILESIZE = "eoesdk_update_filesize";
    static String EOESDK_UPDATE_ICON = "eoesdk_update_icon";
    static String EOESDK_UPDATE_LOADING = "eoesdk_update_loading";
    static String EOESDK_UPDATE_NETBREAK = "eoesdk_update_netbreak";
    static String EOESDK_UPDATE_NOTIFY = "eoesdk_update_notify";
    static String EOESDK_UPDATE_PROGRESS_BAR = "eoesdk_update_progress_bar";
    static String EOESDK_UPDATE_PROGRESS_TEXT = "eoesdk_update_progress_text";
    static String EOESDK_UPDATE_STATUS_BAR_LATEST_EVENT = "eoesdk_update_status_bar_latest_event_content";
    static String EOESDK_UPDATE_STATUS_BAR_ONGOING_EVENT = "eoesdk_update_status_bar_ongoing_event_progress_bar";
    static String EOESDK_UPDATE_STAT_SYS_INSTALL_COMPLETE = "eoesdk_update_stat_sys_download_complete";
    static String EOESDK_UPDATE_SUCCESSEDCLICK = "eoesdk_update_successedclick";
    static String EOESDK_UPDATE_TEXT = "eoesdk_update_text";
    static String EOESDK_UPDATE_TIMES = "eoesdk_update_times";
    static String EOESDK_UPDATE_TITLE = "eoesdk_update_title";
    static String EOESDK_UPDATE_UNKNOW = "eoesdk_update_unknow";
    static String EOESDK_UPDATE_UPDATEADVICE = "eoesdk_update_updateadvice";
    static String EOESDK_UPDATE_UPDATEFORCE = "eoesdk_update_updateforce";
    static String EOESDK_UPDATE_UPDATELEVEL = "eoesdk_update_updatelevel";
    static String EOESDK_UPDATE_UPDATEMESSAGE = "eoesdk_update_updatemessage";
    static String EOESDK_UPDATE_UPDATETIME = "eoesdk_update_updatetime";
    static String EOESDK_UPDATE_VERSIONNAME = "eoesdk_update_versionname";

    // ------------------------SDK弹窗消息------------------------

    static String EODSDK_MSG_CHOOSE = "eoesdk_msg_choose";
    /**
     * The message screen defines three names, choose, clear and empty, all under the eoesdk_msg_
     * prefix.
     */
    static String EODSDK_MSG_CLEAR = "eoesdk_msg_clear";
    static String EODSDK_MSG_EMPTY = "eoesdk_msg_empty";

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ------------------------支付相关------------------------
    static String INTENTS_KEY_PROPNAME = "propname";
    static String INTENTS_KEY_PROPVALUES = "propvalues";
    /**
     * Order fields are snake_case keys such as out_trade_no and total_fee and are matched by exact
     * text.
     */
    static String ATTR_NOTIFY_URL = "notify_url";
    static String ATTR_OUT_TRADE_NO = "out_trade_no";
    static String IF_PAY_BODY = "body";
    static String IF_PAY_PARTNER = "partner";
    static String IF_PAY_SELLER = "seller";
    static String IF_PAY_SUBJECT = "subject";
    static String IF_PAY_TOTAL_FEE = "total_fee";
    static String EODSDK_PAY_COMPONENT_NOT_INSTALLED = "eoesdk_pay_component_not_installed";
    static String EOESDK_PAY_BACK = "eoesdk_pay_back";
    static String EOESDK_PAY_COMPONENT_INSTALLED = "eoesdk_pay_component_installed";
    static String EOESDK_PAY_CONNECTING = "eoesdk_pay_connecting";
    static String EOESDK_PAY_DOWN = "eoesdk_pay_down";
    static String EOESDK_PAY_DOWN_TITLE = "eoesdk_pay_down_title";
    /**
     * The fail names add one suffix per cause, such as eoesdk_pay_fail_order, beside the plain
     * eoesdk_pay_fail.
     */
    static String EOESDK_PAY_FAIL = "eoesdk_pay_fail";
    static String EOESDK_PAY_FAIL_ACCOUNT_LOCK = "eoesdk_pay_fail_account_lock";
    static String EOESDK_PAY_FAIL_ORDER = "eoesdk_pay_fail_order";
    static String EOESDK_PAY_FAIL_SYSTEM = "eoesdk_pay_fail_system";
    static String EOESDK_PAY_FAIL_SYSTEM_UPDATE = "eoesdk_pay_fail_system_update";
    static String EOESDK_PAY_INSTALL = "eoesdk_pay_install";
    static String EOESDK_PAY_LOADING = "eoesdk_pay_loading";
    static String EOESDK_PAY_PAY = "eoesdk_pay_pay";
    static String EOESDK_PAY_PAYING = "eoesdk_pay_paying";
    static String EOESDK_PAY_SUCCESS = "eoesdk_pay_success";

    // ------------------------SDK反馈------------------------
    /** Extra: 自定义反馈url */
    static String EXTRA_WEB_FEEDBACK_URL = "extra_web_feedback_url";
    /** josn字段,性别 */
    static String PROP_GENDER = "gender";
    /** josn字段,年龄 */
    static String PROP_AGE = "age";
    /** josn字段,评分 */
    static String PROP_RATE = "rate";
    /** josn字段,内容 */
    static String PROP_COMMENT = "content";
    /** josn字段,创建时间 */
    static String PROP_CREATE_TITME = "create_time";
    /**
     * Prepending this to a key such as city gives eoe_feedback_city, which keeps custom keys apart
     * from gender, age, rate, content and create_time.
     */
    static String PROP_CUSTOM_PROP_PREFIX = "eoe_feedback_";

    /** 反馈界面资源名 */
    static String EOESDK_FEEDBACK_AGE = "eoesdk_feedback_age";
    /**
     * Brackets from 18 through 59 meet without gap or overlap in whole years. They are declared in
     * name order, not age order, so BELOW_18 comes after ABOVE_60.
     */
    static String EOESDK_FEEDBACK_AGE_18_24 = "eoesdk_feedback_age_18_24";
    static String EOESDK_FEEDBACK_AGE_25_30 = "eoesdk_feedback_age_25_30";
    static String EOESDK_FEEDBACK_AGE_31_35 = "eoesdk_feedback_age_31_35";
    static String EOESDK_FEEDBACK_AGE_36_40 = "eoesdk_feedback_age_36_40";
    static String EOESDK_FEEDBACK_AGE_41_50 = "eoesdk_feedback_age_41_50";
    static String EOESDK_FEEDBACK_AGE_51_59 = "eoesdk_feedback_age_51_59";
    static String EOESDK_FEEDBACK_AGE_ABOVE_60 = "eoesdk_feedback_age_above_60";
    static String EOESDK_FEEDBACK_AGE_BELOW_18 = "eoesdk_feedback_age_below_18";
    static String EOESDK_FEEDBACK_AGE_CONFIDENTIAL = "eoesdk_feedback_age_confidential";
    static String EOESDK_FEEDBACK_COMMENT = "eoesdk_feedback_comment";
    static String EOESDK_FEEDBACK_COMMENT_HINT = "eoesdk_feedback_comment_hint";
    static String EOESDK_FEEDBACK_CONNECTING = "eoesdk_feedback_connecting";
    /**
     * Gender offers three names: confidential, female and male.
     */
    static String EOESDK_FEEDBACK_GENDER = "eoesdk_feedback_gender";
    static String EOESDK_FEEDBACK_GENDER_CONFIDENTIAL = "eoesdk_feedback_gender_confidential";
    static String EOESDK_FEEDBACK_GENDER_FEMALE = "eoesdk_feedback_gender_femail";
    static String EOESDK_FEEDBACK_GENDER_MALE = "eoesdk_feedback_gender_male";
    static String EOESDK_FEEDBACK_NETWORK_UNAVAILABLE = "eoesdk_feedback_network_available";
    static String EOESDK_FEEDBACK_RATING = "eoesdk_feedback_rating";
    /**
     * Sending, submit and its two results, fail and success, are separate names, so each state of
     * a submission can show its own text.
     */
    static String EOESDK_FEEDBACK_SENDING = "eoesdk_feedback_sending";
    static String EOESDK_FEEDBACK_SUBMIT = "eoesdk_feedback_submit";
    static String EOESDK_FEEDBACK_SUBMIT_FAIL = "eoesdk_feedback_submit_fail";
    static String EOESDK_FEEDBACK_SUBMIT_SUCCESS = "eoesdk_feedback_submit_success";
    static String EOESDK_FEEDBACK_TITLE = "eoesdk_feedback_title";
    static String EOESDK_FEEDBACK_WAITING = "eoesdk_feedback_waiting";
}
