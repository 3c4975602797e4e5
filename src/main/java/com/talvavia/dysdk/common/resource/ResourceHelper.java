/*
 * Maps this SDK's resource names to Android resource type names and resolves them to integer ids
 * at runtime through Resources.getIdentifier, so code can reach layouts, drawables, strings, view
 * ids and other resources by name. Ten nested classes hold the name strings as compile-time
 * constants. A static initializer registers each name with its type string in one shared map when
 * ResourceHelper is first initialized. An instance, built from a non-null Context, keeps the
 * application context and answers getResourceId by looking up the registered type and asking the
 * framework for the id. The result is 0 when the name is unregistered or absent from the package.
 */
package com.talvavia.dysdk.common.resource;

import android.content.Context;

import java.util.HashMap;

/**
 * Final, so it cannot be subclassed. The static name table is shared by the whole process, while
 * each instance carries only the Context that getResourceId resolves against. Creating several
 * instances leaves the table unchanged, because no instance method writes to it; they differ only
 * in the context they were built from.
 */
public final class ResourceHelper {
	// Resource name -> resource type, used to resolve identifiers by name at runtime
	private static final HashMap<String, String> resourceTypes = new HashMap<>();
	static {
		// Keys are the resource names (the string values of the constants below), values the
		// Android resource type names.
		resourceTypes.put(LayoutRes.ITEM_PAYWAY, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_CAPTURE,  "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_PAY, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_PAY3, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_PAYWAY, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_PERMISSION, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_USER, "layout");
		resourceTypes.put(LayoutRes.ACTIVITY_USER_LOGIN, "layout");
		resourceTypes.put(LayoutRes.DIALOG_ARTICLE, "layout");
		resourceTypes.put(LayoutRes.DIALOG_DOWNLOAD_PAYAPK, "layout");
		resourceTypes.put(LayoutRes.DIALOG_FORCE_UPDATE, "layout");
		resourceTypes.put(LayoutRes.DIALOG_NAVER_WEB_LOGIN, "layout");
		resourceTypes.put(LayoutRes.DIALOG_ONEREG_SCREENSHOT, "layout");
		resourceTypes.put(LayoutRes.DIALOG_PPROCESS, "layout");
		resourceTypes.put(LayoutRes.DIALOG_REG_EMAIL, "layout");
		resourceTypes.put(LayoutRes.DIALOG_TIPS, "layout");
		resourceTypes.put(LayoutRes.DIALOG_VERIFYCER, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_EXIT, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_FLOAT, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_INPUT_ERROR, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_SWITCH_ACCOUNT, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_USER_GETBACK_PSW, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_USER_LOGIN, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_USER_LOGIN_WAY, "layout");
		resourceTypes.put(LayoutRes.LAYOUT_USER_REG, "layout");
		resourceTypes.put(LayoutRes.LIST_ITEM_LOGIN_ACCOUNT, "layout");

		// The BG, NORMAL and PRESSED drawables are registered as three separate keys. Registering
		// one of them does not make the others resolvable, so each name that code asks for needs
		// its own put. The single type string "drawable" covers both image files and XML
		// drawables, because Android files both kinds under that type.
		resourceTypes.put(DrawableRes.BTN_CLOSE_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_EXIT_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_FINDPSW_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_FB_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_FB_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_FB_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_GG_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_GG_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_GG_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_LINE_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_LINE_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_LINE_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_NAVER_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_NAVER_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_NAVER_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_TWITTER_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_TWITTER_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_TWITTER_PRESSED, "drawable");
		// These three keys take their values from the BRAND constants, whose strings use a
		// different middle segment than the constant names suggest. The map and getIdentifier see
		// only the string values, so the drawable files must be named after the values, not after
		// the constants.
		resourceTypes.put(DrawableRes.BTN_LOGIN_BRAND_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_BRAND_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_LOGIN_BRAND_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.BTN_REG_BG, "drawable");
		resourceTypes.put(DrawableRes.BTN_REG_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.BTN_REG_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.CBOX_NORMAL_01, "drawable");
		resourceTypes.put(DrawableRes.CBOX_NORMAL_02, "drawable");
		resourceTypes.put(DrawableRes.CBOX_REMIND_PSW, "drawable");
		resourceTypes.put(DrawableRes.CLOSE_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.CLOSE_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_BG1, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_BTN_BG, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_BTN_BG_BOTTOM_LEFT, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_BTN_BG_BOTTOM_RIGHT, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_ONEREG_BTN_BG, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_REG_EMAIL_BTN_BG_LEFT, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_REG_EMAIL_BTN_BG_RIGHT, "drawable");
		resourceTypes.put(DrawableRes.FINDPSW_STEP, "drawable");
		resourceTypes.put(DrawableRes.FINDPSW_STEP_BG, "drawable");
		resourceTypes.put(DrawableRes.FINDPSW_STEP_DOT, "drawable");
		resourceTypes.put(DrawableRes.FINDPSW_STEP_DOT_BG, "drawable");
		resourceTypes.put(DrawableRes.ICON_BACK, "drawable");
		resourceTypes.put(DrawableRes.ICON_EMAIL, "drawable");
		resourceTypes.put(DrawableRes.ICON_FLOATING_1, "drawable");
		resourceTypes.put(DrawableRes.ICON_FLOATING_LEFT, "drawable");
		resourceTypes.put(DrawableRes.ICON_FLOATING_RIGHT, "drawable");
		resourceTypes.put(DrawableRes.ITEM_PAYWAY_BG, "drawable");
		resourceTypes.put(DrawableRes.LIST_ITEM_LOGIN_ACCOUNT_BTN_DELETE, "drawable");
		// The drawable LOADING and the string MSG_LOADING have different values, so they occupy
		// separate keys. Android lets a drawable and a string share a name, but this table could
		// hold only one type for such a shared name, and the later put would win.
		resourceTypes.put(DrawableRes.LOADING, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_BG3, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_EDIT_BG, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_EYE_CLOSE, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_EYE_OPEN, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_PASSWORD, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_PASSWORD_RE, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_SELECT_DOWN_BG, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_SELECT_DOWN_NORMAL, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_SELECT_DOWN_PRESSED, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_ICON_YONGHU, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_LISTVIEW_CHOICE_ACCOUNT_BG, "drawable");
		resourceTypes.put(DrawableRes.LOGIN_VISITOR_RIGHT, "drawable");
		// LOGO2 and LOGO are distinct keys. LOGO's value ends with an underscore after "logo", so
		// a drawable named without that trailing underscore is not found through this entry, and
		// getResourceId returns 0 for it.
		resourceTypes.put(DrawableRes.LOGO2, "drawable");
		resourceTypes.put(DrawableRes.LOGO, "drawable");
		resourceTypes.put(DrawableRes.PPROGRESS_BG, "drawable");
		resourceTypes.put(DrawableRes.SCAN_LIGHT, "drawable");
		resourceTypes.put(DrawableRes.TWITTER_NO, "drawable");
		// From this entry on, the drawable values use the prefix without the middle underscore.
		// Both prefixes form valid resource names, and the lookup compares the string character
		// for character, so the prefix in each value decides which file it reaches.
		resourceTypes.put(DrawableRes.CHOICE_ACCOUNT_ITEM_1, "drawable");
		resourceTypes.put(DrawableRes.CHOICE_ACCOUNT_ITEM_BOTTOM, "drawable");
		resourceTypes.put(DrawableRes.CHOICE_ACCOUNT_ITEM_MIDDLE, "drawable");
		resourceTypes.put(DrawableRes.CHOICE_ACCOUNT_ITEM_TOP, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_FORCE_UPDATE_BG_BAR, "drawable");
		resourceTypes.put(DrawableRes.DIALOG_FORCE_UPDATE_BG_TEXT_CONTENT, "drawable");
		resourceTypes.put(DrawableRes.INPUT_ERROR_BG, "drawable");
		resourceTypes.put(DrawableRes.INPUT_ERROR_ICON, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_BOTTOM_TIPS_JIAO, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_ICON_GOOGLE, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_ICON_MACARD, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_ICON_ONESTORE, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_ICON_PAYPAL, "drawable");
		resourceTypes.put(DrawableRes.PAYWAY_ICON_ZGOLD, "drawable");

		// Dimension entries resolve to the id of a dimen resource, not to a size. A caller that
		// needs pixels must pass the returned id to a Resources method such as
		// getDimensionPixelSize. An id of 0 from an unregistered or misspelled name would not
		// resolve at that later call either.
		resourceTypes.put(DimenRes.BTN_RADIUS, "dimen");
		resourceTypes.put(DimenRes.DIALOG_BG_RADIUS, "dimen");
		resourceTypes.put(DimenRes.LOGIN_BTN_HEIGHT, "dimen");
		resourceTypes.put(DimenRes.LOGIN_EDIT_HEIGHT, "dimen");
		resourceTypes.put(DimenRes.LOGIN_EDIT_ITEM_SPACE, "dimen");
		resourceTypes.put(DimenRes.LOGIN_ICON_WIDTH, "dimen");
		resourceTypes.put(DimenRes.SHARE_GIFTPACKAGE_BOTTOM_HEIGHT, "dimen");
		resourceTypes.put(DimenRes.SHARE_GIFTPACKAGE_LEFT_WIDTH, "dimen");
		resourceTypes.put(DimenRes.SHARE_GIFTPACKAGE_LINE_TOP, "dimen");
		resourceTypes.put(DimenRes.SHARE_GIFTPACKAGE_LINE_WIDTH, "dimen");
		resourceTypes.put(DimenRes.SHARE_GIFTPACKAGE_RIGHT_WIDTH, "dimen");
		// The text size entries are put out of numeric order, with 8 and 9 after 26. HashMap
		// ignores insertion order, so this has no effect. The number in each name is only part of
		// the name string, not a value that the code reads or computes with.
		resourceTypes.put(DimenRes.TEXT_SIZE_10, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_12, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_13, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_14, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_15, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_16, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_17, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_18, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_20, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_26, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_8, "dimen");
		resourceTypes.put(DimenRes.TEXT_SIZE_9, "dimen");
		resourceTypes.put(DimenRes.TITLE_TOP, "dimen");
		resourceTypes.put(DimenRes.VIEW_BACK_HEIGHT, "dimen");
		resourceTypes.put(DimenRes.VIEW_BACK_WIDTH, "dimen");

		// Color entries likewise return the id of a color resource. The ARGB value itself comes
		// from a later Resources call that takes this id, so the current theme or configuration is
		// applied there, not here.
		resourceTypes.put(ColorRes.BTN_TXT_COLOR_BLUE, "color");
		resourceTypes.put(ColorRes.BTN_TXT_COLOR_WHITE, "color");
		resourceTypes.put(ColorRes.CAPTURE_SCAN_HEAD_BG, "color");
		resourceTypes.put(ColorRes.EDIT_COLOR, "color");
		resourceTypes.put(ColorRes.EDIT_HINT_COLOR, "color");
		resourceTypes.put(ColorRes.EDIT_INPUT_COLOR_SOLID, "color");
		resourceTypes.put(ColorRes.EDIT_INPUT_COLOR_STROKE, "color");
		resourceTypes.put(ColorRes.FIND_PSW_PROGRESS_BG_COLOR, "color");
		resourceTypes.put(ColorRes.FIND_PSW_PROGRESS_COLOR, "color");
		resourceTypes.put(ColorRes.FIND_PSW_STEP_DOT_COLOR, "color");
		resourceTypes.put(ColorRes.FIND_PSW_TAB_TVIEW_COLOR_NONE, "color");
		resourceTypes.put(ColorRes.FIND_PSW_TAB_TVIEW_COLOR_OK, "color");
		resourceTypes.put(ColorRes.FORCE_BTN_OK_COLOR, "color");
		resourceTypes.put(ColorRes.FORCE_CONTENT_COLOR, "color");
		resourceTypes.put(ColorRes.FORCE_TITLE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_BTN_FINDPSW, "color");
		resourceTypes.put(ColorRes.LOGIN_BTN_LOGIN_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_BTN_REG_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_CHOICE_ACCOUNT_BG_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_CHOICE_ACCOUNT_ITEM_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_CHOICE_ACCOUNT_ITEM_LINE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_CHOICE_ACCOUNT_ITEM_TVIEW_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_CHOICE_ACCOUNT_STROKE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_EDIT_LINE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_MORE_LINE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_MORE_TVIEW_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_TVIEW_AUTO_LOGIN, "color");
		resourceTypes.put(ColorRes.LOGIN_TVIEW_REMIND_PSW, "color");
		resourceTypes.put(ColorRes.LOGIN_TVIEW_TITLE_COLOR, "color");
		resourceTypes.put(ColorRes.LOGIN_TVIEW_VISITOR_LOGIN, "color");
		resourceTypes.put(ColorRes.REG_CBOX_AGREE_COLOR, "color");
		resourceTypes.put(ColorRes.REG_TVIEW_POLICY_COLOR, "color");
		resourceTypes.put(ColorRes.REG_TVIEW_TERM_COLOR, "color");
		resourceTypes.put(ColorRes.SHARE_GIFTPACKAGE_CONTENT_BG, "color");
		resourceTypes.put(ColorRes.SHARE_GIFTPACKAGE_LINE, "color");
		// The last color entry uses the prefix without the middle underscore, unlike the rest of
		// this group. The lookup is by exact string, so the color must be declared in XML with
		// that exact prefix.
		resourceTypes.put(ColorRes.LOGIN_WAY_TEXT_COLOR, "color");

		// String entries register names declared in values XML. getIdentifier yields only the
		// string's id; callers turn it into text with getString, so the framework picks a
		// localized variant at that later call, not during this lookup.
		resourceTypes.put(StringRes.BTN_EXIT_CONTINUE_GAME, "string");
		resourceTypes.put(StringRes.BTN_EXIT_QUIT_GAME, "string");
		resourceTypes.put(StringRes.BTN_REG_PHONE_GET_SMSCODE, "string");
		resourceTypes.put(StringRes.BTN_SWITCH_ACCOUNT, "string");
		resourceTypes.put(StringRes.BTN_SWITCH_ACCOUNT_ENTER_GAME, "string");
		resourceTypes.put(StringRes.BTN_USER_LOGIN, "string");
		resourceTypes.put(StringRes.BTN_USER_LOGIN_ONE_REG, "string");
		resourceTypes.put(StringRes.BTN_USER_LOGIN_PHONE_REG, "string");
		resourceTypes.put(StringRes.BTN_USER_LOGIN_REG, "string");
		resourceTypes.put(StringRes.BTN_USER_REG_PHONE, "string");
		resourceTypes.put(StringRes.CAPTURE_BTN_ALBUM, "string");
		resourceTypes.put(StringRes.CAPTURE_BTN_CAMERA_PERMISSION, "string");
		resourceTypes.put(StringRes.CAPTURE_TEXT1, "string");
		resourceTypes.put(StringRes.CAPTURE_TITLE, "string");
		resourceTypes.put(StringRes.DECODE_BITMAP_FAIL, "string");
		resourceTypes.put(StringRes.DECODE_FAIL, "string");
		resourceTypes.put(StringRes.DECODEING, "string");
		resourceTypes.put(StringRes.DIALOG_FORCE_UPDATE_BTN_OK_LABEL, "string");
		resourceTypes.put(StringRes.DIALOG_FORCE_UPDATE_TVIEW_TITLE_MSG, "string");
		resourceTypes.put(StringRes.GETBACK_PSW_TITLE, "string");
		resourceTypes.put(StringRes.HINT_FINDPSW_ACCOUNT, "string");
		resourceTypes.put(StringRes.HINT_FINDPSW_BIND_EMAIL, "string");
		resourceTypes.put(StringRes.HINT_FINDPSW_CONFIRM_PSW, "string");
		resourceTypes.put(StringRes.HINT_FINDPSW_EMAIL, "string");
		resourceTypes.put(StringRes.HINT_FINDPSW_OPT_TIPS, "string");
		resourceTypes.put(StringRes.HINT_GETBACK_PSW_PSW, "string");
		resourceTypes.put(StringRes.HINT_GETBACK_PSW_USERNAME, "string");
		resourceTypes.put(StringRes.HINT_REG_PHONE_EMAIL, "string");
		resourceTypes.put(StringRes.HINT_REG_PHONE_PASSWORD, "string");
		resourceTypes.put(StringRes.HINT_REG_PHONE_RE_PASSWORD, "string");
		resourceTypes.put(StringRes.HINT_REG_PHONE_RIGHT_IMGCODE, "string");
		resourceTypes.put(StringRes.HINT_REG_PHONE_RIGHT_SMSCODE, "string");
		resourceTypes.put(StringRes.HINT_USER_LOGIN_PASSWORD, "string");
		resourceTypes.put(StringRes.HINT_USER_LOGIN_USERNAME, "string");
		resourceTypes.put(StringRes.LOGIN_BTN_REG, "string");
		resourceTypes.put(StringRes.LOGIN_TITLE, "string");
		// These billing message names keep uppercase letters after the lowercase prefix. Value
		// resources such as strings take their names from XML name attributes, not file names, so
		// uppercase is allowed for them. Both the HashMap key and getIdentifier compare
		// case-sensitively, so lowering the case on only one side makes the lookup return 0.
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_ERROR, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_OK, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "string");
		resourceTypes.put(StringRes.MSG_BILLING_RESPONSE_RESULT_USER_CANCELED, "string");
		resourceTypes.put(StringRes.MSG_DIALOG_REG_EMAIL, "string");
		resourceTypes.put(StringRes.MSG_EMAIL_ERROR, "string");
		resourceTypes.put(StringRes.MSG_EMPTY_CONTENT, "string");
		resourceTypes.put(StringRes.MSG_EMPTY_PASSWORD, "string");
		resourceTypes.put(StringRes.MSG_EMPTY_PHONE_NUMBER, "string");
		resourceTypes.put(StringRes.MSG_EMPTY_VERIFYCODE_IMAGE, "string");
		resourceTypes.put(StringRes.MSG_EMPTY_VERIFYCODE_SMS, "string");
		resourceTypes.put(StringRes.MSG_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_GET_DATA, "string");
		resourceTypes.put(StringRes.MSG_FAIL_INVITE, "string");
		resourceTypes.put(StringRes.MSG_FAIL_INVITE_CANCEL, "string");
		resourceTypes.put(StringRes.MSG_FAIL_INVITE_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_LOAD_IMAGE, "string");
		resourceTypes.put(StringRes.MSG_FAIL_LOGIN, "string");
		resourceTypes.put(StringRes.MSG_FAIL_LOGIN_CANCEL, "string");
		resourceTypes.put(StringRes.MSG_FAIL_LOGIN_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_MODIFY, "string");
		resourceTypes.put(StringRes.MSG_FAIL_MODIFY_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_PAY, "string");
		resourceTypes.put(StringRes.MSG_FAIL_PAY_CANCEL, "string");
		resourceTypes.put(StringRes.MSG_FAIL_PAY_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_READ_CONFIG_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_REG, "string");
		resourceTypes.put(StringRes.MSG_FAIL_REG_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FAIL_SHARE, "string");
		resourceTypes.put(StringRes.MSG_FAIL_SHARE_CANCEL, "string");
		resourceTypes.put(StringRes.MSG_FAIL_SHARE_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_FILE_NOT_EXIST, "string");
		resourceTypes.put(StringRes.MSG_GET_AGAIN, "string");
		resourceTypes.put(StringRes.MSG_GET_VERIFYCODE, "string");
		resourceTypes.put(StringRes.MSG_GET_VERIFYCODE_SMS_AGAIN, "string");
		resourceTypes.put(StringRes.MSG_GETBACK_PSW_MODIFYING, "string");
		resourceTypes.put(StringRes.MSG_GOOGLE_PAY_SUPPORT_NOT, "string");
		resourceTypes.put(StringRes.MSG_INVITE_FRIEND_NUM, "string");
		resourceTypes.put(StringRes.MSG_JSON_EXCEPTION, "string");
		resourceTypes.put(StringRes.MSG_LOADING, "string");
		resourceTypes.put(StringRes.MSG_LOADING2, "string");
		resourceTypes.put(StringRes.MSG_LOGIN_PASSWORD_NULL, "string");
		resourceTypes.put(StringRes.MSG_LOGIN_USERNAME_NULL, "string");
		resourceTypes.put(StringRes.MSG_LOGINING, "string");
		resourceTypes.put(StringRes.MSG_LOGOUT_CANCEL, "string");
		resourceTypes.put(StringRes.MSG_LOGOUT_FAIL, "string");
		resourceTypes.put(StringRes.MSG_LOGOUT_SUCC, "string");
		resourceTypes.put(StringRes.MSG_PAY3_BUY_SUPPORT_NOT_PRODUCT, "string");
		resourceTypes.put(StringRes.MSG_PAY3_EMPTY_PRODUCT_ID, "string");
		resourceTypes.put(StringRes.MSG_PAY3_EMPTY_PRODUCT_LIST, "string");
		resourceTypes.put(StringRes.MSG_PAY3_FAIL_CONNECT_PAY_SERVICE, "string");
		resourceTypes.put(StringRes.MSG_PAY3_FAIL_CONSUME_PRODUCT, "string");
		resourceTypes.put(StringRes.MSG_PAY3_ITEM_TYPE_ERROR, "string");
		resourceTypes.put(StringRes.MSG_PAY3_SERVER_NULL, "string");
		resourceTypes.put(StringRes.MSG_PAY3_SERVICE_CONNECTING, "string");
		resourceTypes.put(StringRes.MSG_PROCESSING, "string");
		resourceTypes.put(StringRes.MSG_REG_PHONE_GET_IMGCODE, "string");
		resourceTypes.put(StringRes.MSG_REG_PHONE_PASSWORD_NOT_THE_SAME, "string");
		resourceTypes.put(StringRes.MSG_REGING, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_DESC, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_DESC_CAMERA, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_DESC_EXTERNAL_STORAGE, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_DESC_FLOAT, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_FAIL, "string");
		resourceTypes.put(StringRes.MSG_REQUEST_PERMISSION_FAIL2, "string");
		resourceTypes.put(StringRes.MSG_SCREENSHOT, "string");
		resourceTypes.put(StringRes.MSG_SCREENSHOT_FAIL, "string");
		resourceTypes.put(StringRes.MSG_SCREENSHOT_OK, "string");
		resourceTypes.put(StringRes.MSG_SHARE_SUPPORT_NOT, "string");
		resourceTypes.put(StringRes.MSG_SUCC_INVITE, "string");
		resourceTypes.put(StringRes.MSG_SUCC_MODIFY, "string");
		resourceTypes.put(StringRes.MSG_SUCC_PAY, "string");
		resourceTypes.put(StringRes.MSG_SUCC_SHARE, "string");
		resourceTypes.put(StringRes.MSG_VERIFYCODE_SMS_ERROR, "string");
		resourceTypes.put(StringRes.PAY_TITLE, "string");
		resourceTypes.put(StringRes.PLEASE_LOGIN_BEFORE_OPERATION, "string");
		resourceTypes.put(StringRes.REG_PHONE_TITLE, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_2_SHARE_TXT_2, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_BTN_INVITE, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_BTN_SENDED, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_INVITE_MSG_1, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_TITLE_1, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_TITLE_2, "string");
		resourceTypes.put(StringRes.SHARE_GIFTPACKAGE_TITLE_3, "string");
		resourceTypes.put(StringRes.SHARE_MSG_REMARK, "string");
		resourceTypes.put(StringRes.SHARE_MSG_SHARE_NOW, "string");
		resourceTypes.put(StringRes.TIPS_AGREE, "string");
		resourceTypes.put(StringRes.TIPS_BACK, "string");
		resourceTypes.put(StringRes.TIPS_CANCEL, "string");
		resourceTypes.put(StringRes.TIPS_ENTER_EMAIL, "string");
		resourceTypes.put(StringRes.TIPS_EXIT, "string");
		resourceTypes.put(StringRes.TIPS_EXIT_CANCEL, "string");
		resourceTypes.put(StringRes.TIPS_EXIT_OK, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_BTN_COMPLETE, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_BTN_NEXT, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_BTN_VERIFY, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_INPUT_RIGHT_EMAIL, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_INPUT_VERIFY_CODE, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_STEP_1, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_STEP_2, "string");
		resourceTypes.put(StringRes.TIPS_FINDPSW_STEP_3, "string");
		resourceTypes.put(StringRes.TIPS_HTTP_CONNECT_SERVER_NOT, "string");
		resourceTypes.put(StringRes.TIPS_HTTP_CONNECT_TIME_OUT, "string");
		resourceTypes.put(StringRes.TIPS_INITING, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_ERROR_PSW, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_ERROR_USERNAME_NOT_EXIST, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_GETBACK_PSW, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_VISITOR, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_WAY_SELECT, "string");
		resourceTypes.put(StringRes.TIPS_LOGIN_WAY_SELECT2, "string");
		resourceTypes.put(StringRes.TIPS_NOT_UPLOAD_ROLEDATA, "string");
		resourceTypes.put(StringRes.TIPS_OK, "string");
		resourceTypes.put(StringRes.TIPS_ONEREG_ACCOUNT_NAME, "string");
		resourceTypes.put(StringRes.TIPS_ONEREG_PASSWORD, "string");
		resourceTypes.put(StringRes.TIPS_PAYWAY_BOTTOM, "string");
		resourceTypes.put(StringRes.TIPS_PAYWAY_BOTTOM_1, "string");
		resourceTypes.put(StringRes.TIPS_PAYWAY_SELECT, "string");
		resourceTypes.put(StringRes.TIPS_REG_AND, "string");
		resourceTypes.put(StringRes.TIPS_REG_RIGHTNOW, "string");
		resourceTypes.put(StringRes.TIPS_REQUEST_PERMISSION_GET, "string");
		resourceTypes.put(StringRes.TIPS_SAVE_IMAGE_OK, "string");
		resourceTypes.put(StringRes.TIPS_SECRET_POLICY, "string");
		resourceTypes.put(StringRes.TIPS_SECRET_POLICY_OR_TERM_NOT_CHOICE, "string");
		resourceTypes.put(StringRes.TIPS_SHARE_1_BTN_COMMENT1, "string");
		resourceTypes.put(StringRes.TIPS_SHARE_1_BTN_COMMENT1_OK, "string");
		resourceTypes.put(StringRes.TIPS_SHARE_1_COMMENT_OK2, "string");
		resourceTypes.put(StringRes.TIPS_TERM, "string");
		resourceTypes.put(StringRes.TIPS_TITLE_EXIT, "string");
		resourceTypes.put(StringRes.TIPS_TITLE_LOGIN, "string");
		resourceTypes.put(StringRes.TIPS_UPDATE, "string");
		resourceTypes.put(StringRes.TIPS_VERFIFY_CER_FAIL, "string");
		resourceTypes.put(StringRes.TIPS_VERFIFY_CER_FAIL_CONTINUE, "string");
		resourceTypes.put(StringRes.TITLE_TIP, "string");
		resourceTypes.put(StringRes.TV_USER_LOGIN_AUTO, "string");
		resourceTypes.put(StringRes.TV_USER_LOGIN_FIND_PSW, "string");
		resourceTypes.put(StringRes.TV_USER_LOGIN_REMIND_PSW, "string");
		resourceTypes.put(StringRes.WEBVIEW_BRAND, "string");

		// The xml group has two names, one of which carries no SDK prefix. The type string "xml"
		// selects resources stored under the res/xml directory, so both files must live there
		// under exactly these names.
		resourceTypes.put(XmlRes.APPSFLYER_BACKUP_RULES, "xml");
		resourceTypes.put(XmlRes.FILE_PATH, "xml");

		// A single raw resource. getIdentifier returns its id, which a caller can open as a stream
		// or pass to another API; nothing in this class reads the file's contents.
		resourceTypes.put(RawRes.BEEP, "raw");

		// Style entries resolve to a style id that callers can pass wherever an int style or theme
		// id is expected. The "style" defType is the resource type Android uses for both themes
		// and styles, so one type string covers both.
		resourceTypes.put(StyleRes.ACTIVITY_DIALOG, "style");
		resourceTypes.put(StyleRes.ANIM_ACTIVITY_DIALOG, "style");
		resourceTypes.put(StyleRes.DIALOG_COMMON, "style");

		// View ids are assigned per name within the package: if several layouts declare the same
		// id name, the framework gives it one number. The value returned here therefore identifies
		// the name only, and which view it finds depends on the view tree that findViewById
		// searches.
		resourceTypes.put(IdRes.RLAYOUT_BTN, "id");
		resourceTypes.put(IdRes.ACTIVITY_ROOT_LAYOUT, "id");
		resourceTypes.put(IdRes.DIALOG_ROOT_LAYOUT, "id");
		resourceTypes.put(IdRes.CAPTURE_BTN_ALBUM0, "id");
		resourceTypes.put(IdRes.CAPTURE_BTN_MAKEQRCODE, "id");
		resourceTypes.put(IdRes.CAPTURE_IVIEW_BACK, "id");
		resourceTypes.put(IdRes.CAPTURE_LAYOUT_SCAN, "id");
		resourceTypes.put(IdRes.DIALOG_ARTICLE_FLAYOUT_LOADING, "id");
		resourceTypes.put(IdRes.DIALOG_ARTICLE_TVIEW_PROGRESS, "id");
		resourceTypes.put(IdRes.DIALOG_ARTICLE_WEBVIEW, "id");
		resourceTypes.put(IdRes.DIALOG_FORCE_UPDATE_TVIEW_CONTENT, "id");
		resourceTypes.put(IdRes.DIALOG_FORCE_UPDATE_TVIEW_TITLE, "id");
		resourceTypes.put(IdRes.DIALOG_NAVER_WEB_LOGIN_BTN_CLOSE, "id");
		resourceTypes.put(IdRes.DIALOG_NAVER_WEB_LOGIN_PBAR, "id");
		resourceTypes.put(IdRes.DIALOG_NAVER_WEB_LOGIN_WEBVIEW, "id");
		resourceTypes.put(IdRes.DIALOG_PPROCESS_IVIEW_LOADING, "id");
		resourceTypes.put(IdRes.DIALOG_PPROCESS_TVIEW_MSG, "id");
		resourceTypes.put(IdRes.DIALOG_VERFIFY_CER_BTN_CANCEL, "id");
		resourceTypes.put(IdRes.DIALOG_VERFIFY_CER_BTN_CONTINUE, "id");
		resourceTypes.put(IdRes.FLOATVIEW_VIEW_ICON, "id");
		resourceTypes.put(IdRes.LIST_ITEM_LOGIN_ACCOUNT_TVIEW_LINE, "id");
		resourceTypes.put(IdRes.LIST_ITEM_LOGIN_ACCOUNT_TVIEW_NAME, "id");
		resourceTypes.put(IdRes.LIST_ITEM_LOGIN_ACCOUNT_VIEW_DELETE, "id");
		resourceTypes.put(IdRes.LOGIN_VIEW_ERROR_INPUT_PASSWORD, "id");
		resourceTypes.put(IdRes.LOGIN_VIEW_ERROR_INPUT_USERNAME, "id");
		resourceTypes.put(IdRes.PAY3_IVIEW_LOADING, "id");
		resourceTypes.put(IdRes.PAY3_TVIEW_MSG, "id");
		resourceTypes.put(IdRes.PAY_PBAR, "id");
		resourceTypes.put(IdRes.PAY_TVIEW_BACK, "id");
		resourceTypes.put(IdRes.PAY_TVIEW_CANCEL, "id");
		resourceTypes.put(IdRes.PAY_TVIEW_MSG, "id");
		resourceTypes.put(IdRes.PAY_TVIEW_TITLE, "id");
		resourceTypes.put(IdRes.PAY_VIEW_HEAD, "id");
		resourceTypes.put(IdRes.PAY_WEBVIEW, "id");
		resourceTypes.put(IdRes.PAYWAY_GRIDVIEW, "id");
		resourceTypes.put(IdRes.PAYWAY_GRIDVIEW_ITEM_CLAYOUT, "id");
		resourceTypes.put(IdRes.PAYWAY_GRIDVIEW_ITEM_IVIEW_ICON, "id");
		resourceTypes.put(IdRes.PAYWAY_IVIEW_CLOSE, "id");
		resourceTypes.put(IdRes.PAYWAY_LAYOUT_CENTER, "id");
		resourceTypes.put(IdRes.PAYWAY_TVIEW_LINE1, "id");
		resourceTypes.put(IdRes.PAYWAY_TVIEW_TIPS, "id");
		resourceTypes.put(IdRes.PERMISSION_BTN_CANCEL, "id");
		resourceTypes.put(IdRes.PERMISSION_BTN_TOSHOW, "id");
		resourceTypes.put(IdRes.PERMISSION_TVIEW_MSG, "id");
		resourceTypes.put(IdRes.REG_EMAIL_BTN_ENTER, "id");
		resourceTypes.put(IdRes.REG_EMAIL_BTN_REG, "id");
		resourceTypes.put(IdRes.ROOT_LAYOUT, "id");
		resourceTypes.put(IdRes.SCREENSHOT_BTN_SCREENSHOT, "id");
		resourceTypes.put(IdRes.SCREENSHOT_TVIEW_CONTENT, "id");
		resourceTypes.put(IdRes.SWITCH_ACCOUNT_BTN_ENTER_GAME, "id");
		resourceTypes.put(IdRes.SWITCH_ACCOUNT_BTN_SWITCH_ACCOUNT, "id");
		resourceTypes.put(IdRes.SWITCH_ACCOUNT_IVIEW_CLOSE, "id");
		resourceTypes.put(IdRes.SWITCH_ACCOUNT_TVIEW_ACCOUNT_INFO, "id");
		resourceTypes.put(IdRes.TIPS_BTN_OK, "id");
		resourceTypes.put(IdRes.TIPS_TVIEW_CONTENT, "id");
		resourceTypes.put(IdRes.TIPS_TVIEW_TITLE, "id");
		resourceTypes.put(IdRes.USER_CENTER_IVIEW_LOADING, "id");
		resourceTypes.put(IdRes.USER_CENTER_VIEW_LOADING, "id");
		resourceTypes.put(IdRes.USER_EXIT, "id");
		resourceTypes.put(IdRes.USER_EXIT_BTN_CONTINUE_GAME, "id");
		resourceTypes.put(IdRes.USER_EXIT_BTN_QUIT, "id");
		resourceTypes.put(IdRes.USER_EXIT_TV_TITLE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_IVIEW_BACK, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_IVIEW_DOT, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_LAYOUT_STEP1, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_LAYOUT_STEP2, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_LAYOUT_STEP3, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_ROOT, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP1_BTN_NEXT, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP1_EDIT_EMAIL, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP1_ERROR_INPUT_EMAIL, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP1_ERROR_INPUT_USERNAME, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP1_USERNAME, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP2_BTN_VERIFY, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP2_EDIT_VERIFY_CODE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP2_ERROR_VERIFY_CODE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_BTN_COMPLETE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_EDIT_PASSWORD, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_EDIT_PASSWORD_RE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_ERROR_INPUT_PASSWORD, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_ERROR_INPUT_PASSWORD_RE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_IVIEW_EYE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP3_IVIEW_EYE_RE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP_TVIEW1, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP_TVIEW2, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_STEP_TVIEW3, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_TV_TITLE, "id");
		resourceTypes.put(IdRes.USER_FINDPSW_TVIEW_STEP, "id");
		// The two names with a doubled underscore after "login" are separate keys from
		// USER_LOGIN_TVIEW_NAVER and the other single-underscore ids below. Both spellings are
		// registered, and each resolves only if some layout declares that exact spelling.
		resourceTypes.put(IdRes.USER_LOGIN__TVIEW_NAVER, "id");
		resourceTypes.put(IdRes.USER_LOGIN__VIEW_NAVER, "id");
		resourceTypes.put(IdRes.USER_LOGIN_BTN_LOGIN, "id");
		resourceTypes.put(IdRes.USER_LOGIN_BTN_REG, "id");
		resourceTypes.put(IdRes.USER_LOGIN_CBOX_AUTO_LOGIN, "id");
		resourceTypes.put(IdRes.USER_LOGIN_CBOX_REMIND_PSW, "id");
		resourceTypes.put(IdRes.USER_LOGIN_EDIT_PASSWORD, "id");
		resourceTypes.put(IdRes.USER_LOGIN_EDIT_USERNAME, "id");
		resourceTypes.put(IdRes.USER_LOGIN_LAYOUT_USERNAME, "id");
		resourceTypes.put(IdRes.USER_LOGIN_ROOT, "id");
		resourceTypes.put(IdRes.USER_LOGIN_TVIEW_AUTO_LOGIN, "id");
		resourceTypes.put(IdRes.USER_LOGIN_TVIEW_FINDPSW, "id");
		resourceTypes.put(IdRes.USER_LOGIN_TVIEW_NAVER, "id");
		resourceTypes.put(IdRes.USER_LOGIN_TVIEW_REMIND_PSW, "id");
		resourceTypes.put(IdRes.USER_LOGIN_TVIEW_VISITOR, "id");
		resourceTypes.put(IdRes.USER_LOGIN_VIEW_FACEBOOK, "id");
		resourceTypes.put(IdRes.USER_LOGIN_VIEW_GOOGLE, "id");
		resourceTypes.put(IdRes.USER_LOGIN_VIEW_LINE, "id");
		resourceTypes.put(IdRes.USER_LOGIN_VIEW_SELECT_ACCOUNT, "id");
		resourceTypes.put(IdRes.USER_LOGIN_VIEW_TWITTER, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_BTN_FACEBOOK, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_BTN_GOOGLE, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_BTN_NAVER, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_TVIEW_NAVER, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_VIEW_FACEBOOK, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_VIEW_GOOGLE, "id");
		resourceTypes.put(IdRes.USER_LOGIN_WAY_VIEW_NAVER, "id");
		// This id entry also takes its value from a BRAND constant whose string differs from the
		// constant's name. The layout must declare the string's spelling for getResourceId to
		// return a nonzero id.
		resourceTypes.put(IdRes.USER_LOGIN_WAY_VIEW_BRAND, "id");
		resourceTypes.put(IdRes.USER_REG_CBOX_AGREE, "id");
		resourceTypes.put(IdRes.USER_REG_LAYOUT_TERM, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_BTN_REG, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_EDIT_PASSWORD, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_EDIT_PASSWORD_RE, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_EDIT_USERNAME, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_ERROR_INPUT_PASSWORD, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_ERROR_INPUT_PASSWORD_RE, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_ERROR_INPUT_USERNAME, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_IVIEW_BACK, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_LAYOUT_EYE, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_ROOT, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_TV_TITLE, "id");
		resourceTypes.put(IdRes.USER_REG_PHONE_VIEW_EYE2, "id");
		resourceTypes.put(IdRes.USER_REG_TVIEW_SECRET_POLICY, "id");
		resourceTypes.put(IdRes.USER_REG_TVIEW_TERM, "id");
		resourceTypes.put(IdRes.USER_WEBVIEW_CENTER, "id");
		resourceTypes.put(IdRes.VIEW_ROOT_LAYOUT, "id");
		// These last three id entries use the prefix without the middle underscore. That is the
		// same prefix as the download and force-update dialog layout names, while the other
		// force-update ids above use the underscored prefix.
		resourceTypes.put(IdRes.DIALOG_DOWNLOAD_PAYAPK_PBAR, "id");
		resourceTypes.put(IdRes.DIALOG_DOWNLOAD_PAYAPK_TVIEW_MSG, "id");
		resourceTypes.put(IdRes.DIALOG_FORCE_UPDATE_BTN_OK, "id");

		// Animation entries pair enter and out names, with and without a trailing 0, and each is a
		// separate key. The returned ids suit calls that take animation resource ids, such as
		// Activity.overridePendingTransition.
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_ENTER_LEFT, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_ENTER_LEFT0, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_ENTER_RIGHT, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_ENTER_RIGHT0, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_OUT_LEFT, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_OUT_LEFT0, "anim");
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_OUT_RIGHT, "anim");
		// A name missing from this block cannot be resolved by getResourceId, even if a constant
		// exists for it, because the type comes only from this map. Adding a resource therefore
		// needs both a constant in the matching nested class and a put here with the matching type
		// string.
		resourceTypes.put(AnimRes.ANIM_ACTIVITY_OUT_RIGHT0, "anim");
	}

	/**
	 * Layout names. Each value must match its layout file name exactly.
	 */
	public static final class LayoutRes {
		/**
		 * Layout values mostly use the prefix without the middle underscore, while ITEM_PAYWAY
		 * uses the underscored one. getIdentifier needs the exact layout file name without its
		 * .xml extension, so renaming either the file or the constant's value requires changing
		 * both.
		 */
		public static final String ITEM_PAYWAY = "shunbdy_sdk_item_payway";
		public static final String ACTIVITY_CAPTURE = "shunbdysdk_activity_capture";
		public static final String ACTIVITY_PAY = "shunbdysdk_activity_pay";
		public static final String ACTIVITY_PAY3 = "shunbdysdk_activity_pay3";
		public static final String ACTIVITY_PAYWAY = "shunbdysdk_activity_payway";
		public static final String ACTIVITY_PERMISSION = "shunbdysdk_activity_permission";
		public static final String ACTIVITY_USER = "shunbdysdk_activity_user";
		public static final String ACTIVITY_USER_LOGIN = "shunbdysdk_activity_user_login";
		public static final String DIALOG_ARTICLE = "shunbdysdk_dialog_article";
		public static final String DIALOG_DOWNLOAD_PAYAPK = "shunbdysdk_dialog_download_payapk";
		public static final String DIALOG_FORCE_UPDATE = "shunbdysdk_dialog_force_update";
		public static final String DIALOG_NAVER_WEB_LOGIN = "shunbdysdk_dialog_naver_web_login";
		public static final String DIALOG_ONEREG_SCREENSHOT = "shunbdysdk_dialog_onereg_screenshot";
		public static final String DIALOG_PPROCESS = "shunbdysdk_dialog_pprocess";
		public static final String DIALOG_REG_EMAIL = "shunbdysdk_dialog_reg_email";
		public static final String DIALOG_TIPS = "shunbdysdk_dialog_tips";
		public static final String DIALOG_VERIFYCER = "shunbdysdk_dialog_verifycer";
		public static final String LAYOUT_EXIT = "shunbdysdk_layout_exit";
		public static final String LAYOUT_FLOAT = "shunbdysdk_layout_float";
		public static final String LAYOUT_INPUT_ERROR = "shunbdysdk_layout_input_error";
		public static final String LAYOUT_SWITCH_ACCOUNT = "shunbdysdk_layout_switch_account";
		public static final String LAYOUT_USER_GETBACK_PSW = "shunbdysdk_layout_user_getback_psw";
		public static final String LAYOUT_USER_LOGIN = "shunbdysdk_layout_user_login";
		public static final String LAYOUT_USER_LOGIN_WAY = "shunbdysdk_layout_user_login_way";
		public static final String LAYOUT_USER_REG = "shunbdysdk_layout_user_reg";
		public static final String LIST_ITEM_LOGIN_ACCOUNT = "shunbdysdk_list_item_login_account";
	}

	/**
	 * Drawable names. These must match drawable file names, which Android limits to lowercase
	 * letters, digits and underscores. Entries up to TWITTER_NO use "shunbdy_sdk_", and from
	 */
	public static final class DrawableRes {
		/**
		 * A drawable's resource name is its file name without the extension, and density-specific
		 * folders all share that name. One entry here therefore covers every density variant the
		 * app ships for it.
		 */
		public static final String BTN_CLOSE_BG = "shunbdy_sdk_btn_close_bg";
		public static final String BTN_EXIT_BG = "shunbdy_sdk_btn_exit_bg";
		public static final String BTN_FINDPSW_BG = "shunbdy_sdk_btn_findpsw_bg";
		public static final String BTN_LOGIN_BG = "shunbdy_sdk_btn_login_bg";
		public static final String BTN_LOGIN_FB_BG = "shunbdy_sdk_btn_login_fb_bg";
		public static final String BTN_LOGIN_FB_NORMAL = "shunbdy_sdk_btn_login_fb_normal";
		public static final String BTN_LOGIN_FB_PRESSED = "shunbdy_sdk_btn_login_fb_pressed";
		public static final String BTN_LOGIN_GG_BG = "shunbdy_sdk_btn_login_gg_bg";
		public static final String BTN_LOGIN_GG_NORMAL = "shunbdy_sdk_btn_login_gg_normal";
		public static final String BTN_LOGIN_GG_PRESSED = "shunbdy_sdk_btn_login_gg_pressed";
		public static final String BTN_LOGIN_LINE_BG = "shunbdy_sdk_btn_login_line_bg";
		public static final String BTN_LOGIN_LINE_NORMAL = "shunbdy_sdk_btn_login_line_normal";
		public static final String BTN_LOGIN_LINE_PRESSED = "shunbdy_sdk_btn_login_line_pressed";
		public static final String BTN_LOGIN_NAVER_BG = "shunbdy_sdk_btn_login_naver_bg";
		public static final String BTN_LOGIN_NAVER_NORMAL = "shunbdy_sdk_btn_login_naver_normal";
		public static final String BTN_LOGIN_NAVER_PRESSED = "shunbdy_sdk_btn_login_naver_pressed";
		public static final String BTN_LOGIN_NORMAL = "shunbdy_sdk_btn_login_normal";
		public static final String BTN_LOGIN_PRESSED = "shunbdy_sdk_btn_login_pressed";
		public static final String BTN_LOGIN_TWITTER_BG = "shunbdy_sdk_btn_login_twitter_bg";
		public static final String BTN_LOGIN_TWITTER_NORMAL = "shunbdy_sdk_btn_login_twitter_normal";
		public static final String BTN_LOGIN_TWITTER_PRESSED = "shunbdy_sdk_btn_login_twitter_pressed";
		/**
		 * The BRAND constants hold strings whose middle segment differs from the constant names.
		 * Only the string reaches the map and getIdentifier, so renaming a constant has no runtime
		 * effect, while editing its string changes which drawable is found.
		 */
		public static final String BTN_LOGIN_BRAND_BG = "shunbdy_sdk_btn_login_witgame_bg";
		public static final String BTN_LOGIN_BRAND_NORMAL = "shunbdy_sdk_btn_login_witgame_normal";
		public static final String BTN_LOGIN_BRAND_PRESSED = "shunbdy_sdk_btn_login_witgame_pressed";
		public static final String BTN_REG_BG = "shunbdy_sdk_btn_reg_bg";
		public static final String BTN_REG_NORMAL = "shunbdy_sdk_btn_reg_normal";
		public static final String BTN_REG_PRESSED = "shunbdy_sdk_btn_reg_pressed";
		public static final String CBOX_NORMAL_01 = "shunbdy_sdk_cbox_normal_01";
		public static final String CBOX_NORMAL_02 = "shunbdy_sdk_cbox_normal_02";
		public static final String CBOX_REMIND_PSW = "shunbdy_sdk_cbox_remind_psw";
		public static final String CLOSE_NORMAL = "shunbdy_sdk_close_normal";
		public static final String CLOSE_PRESSED = "shunbdy_sdk_close_pressed";
		public static final String DIALOG_BG1 = "shunbdy_sdk_dialog_bg1";
		public static final String DIALOG_BTN_BG = "shunbdy_sdk_dialog_btn_bg";
		public static final String DIALOG_BTN_BG_BOTTOM_LEFT = "shunbdy_sdk_dialog_btn_bg_bottom_left";
		public static final String DIALOG_BTN_BG_BOTTOM_RIGHT = "shunbdy_sdk_dialog_btn_bg_bottom_right";
		public static final String DIALOG_ONEREG_BTN_BG = "shunbdy_sdk_dialog_onereg_btn_bg";
		public static final String DIALOG_REG_EMAIL_BTN_BG_LEFT = "shunbdy_sdk_dialog_reg_email_btn_bg_left";
		public static final String DIALOG_REG_EMAIL_BTN_BG_RIGHT = "shunbdy_sdk_dialog_reg_email_btn_bg_right";
		public static final String FINDPSW_STEP = "shunbdy_sdk_findpsw_step";
		public static final String FINDPSW_STEP_BG = "shunbdy_sdk_findpsw_step_bg";
		public static final String FINDPSW_STEP_DOT = "shunbdy_sdk_findpsw_step_dot";
		public static final String FINDPSW_STEP_DOT_BG = "shunbdy_sdk_findpsw_step_dot_bg";
		public static final String ICON_BACK = "shunbdy_sdk_icon_back";
		public static final String ICON_EMAIL = "shunbdy_sdk_icon_email";
		public static final String ICON_FLOATING_1 = "shunbdy_sdk_icon_floating_1";
		public static final String ICON_FLOATING_LEFT = "shunbdy_sdk_icon_floating_left";
		public static final String ICON_FLOATING_RIGHT = "shunbdy_sdk_icon_floating_right";
		public static final String ITEM_PAYWAY_BG = "shunbdy_sdk_item_payway_bg";
		public static final String LIST_ITEM_LOGIN_ACCOUNT_BTN_DELETE = "shunbdy_sdk_list_item_login_account_btn_delete";
		public static final String LOADING = "shunbdy_sdk_loading";
		public static final String LOGIN_BG3 = "shunbdy_sdk_login_bg3";
		public static final String LOGIN_EDIT_BG = "shunbdy_sdk_login_edit_bg";
		public static final String LOGIN_EYE_CLOSE = "shunbdy_sdk_login_eye_close";
		public static final String LOGIN_EYE_OPEN = "shunbdy_sdk_login_eye_open";
		public static final String LOGIN_ICON_PASSWORD = "shunbdy_sdk_login_icon_password";
		public static final String LOGIN_ICON_PASSWORD_RE = "shunbdy_sdk_login_icon_password_re";
		public static final String LOGIN_ICON_SELECT_DOWN_BG = "shunbdy_sdk_login_icon_select_down_bg";
		public static final String LOGIN_ICON_SELECT_DOWN_NORMAL = "shunbdy_sdk_login_icon_select_down_normal";
		public static final String LOGIN_ICON_SELECT_DOWN_PRESSED = "shunbdy_sdk_login_icon_select_down_pressed";
		public static final String LOGIN_ICON_YONGHU = "shunbdy_sdk_login_icon_yonghu";
		public static final String LOGIN_LISTVIEW_CHOICE_ACCOUNT_BG = "shunbdy_sdk_login_listview_choice_account_bg";
		public static final String LOGIN_VISITOR_RIGHT = "shunbdy_sdk_login_visitor_right";
		public static final String LOGO2 = "shunbdy_sdk_logo2";
		/**
		 * LOGO's string ends in an underscore, so it names a different resource from one ending in
		 * "logo". LOGO2 is an unrelated key as far as the lookup goes.
		 */
		public static final String LOGO = "shunbdy_sdk_logo_";
		public static final String PPROGRESS_BG = "shunbdy_sdk_pprogress_bg";
		public static final String SCAN_LIGHT = "shunbdy_sdk_scan_light";
		public static final String TWITTER_NO = "shunbdy_sdk_twitter_no";
		/**
		 * Values from here down use the prefix without the middle underscore. The constants are
		 * grouped by that prefix, not sorted alphabetically across the whole class, so a new
		 * entry's prefix decides where it belongs.
		 */
		public static final String CHOICE_ACCOUNT_ITEM_1 = "shunbdysdk_choice_account_item_1";
		public static final String CHOICE_ACCOUNT_ITEM_BOTTOM = "shunbdysdk_choice_account_item_bottom";
		public static final String CHOICE_ACCOUNT_ITEM_MIDDLE = "shunbdysdk_choice_account_item_middle";
		public static final String CHOICE_ACCOUNT_ITEM_TOP = "shunbdysdk_choice_account_item_top";
		public static final String DIALOG_FORCE_UPDATE_BG_BAR = "shunbdysdk_dialog_force_update_bg_bar";
		public static final String DIALOG_FORCE_UPDATE_BG_TEXT_CONTENT = "shunbdysdk_dialog_force_update_bg_text_content";
		public static final String INPUT_ERROR_BG = "shunbdysdk_input_error_bg";
		public static final String INPUT_ERROR_ICON = "shunbdysdk_input_error_icon";
		public static final String PAYWAY_BOTTOM_TIPS_JIAO = "shunbdysdk_payway_bottom_tips_jiao";
		public static final String PAYWAY_ICON_GOOGLE = "shunbdysdk_payway_icon_google";
		public static final String PAYWAY_ICON_MACARD = "shunbdysdk_payway_icon_macard";
		public static final String PAYWAY_ICON_ONESTORE = "shunbdysdk_payway_icon_onestore";
		public static final String PAYWAY_ICON_PAYPAL = "shunbdysdk_payway_icon_paypal";
		public static final String PAYWAY_ICON_ZGOLD = "shunbdysdk_payway_icon_zgold";
	}

	/**
	 * Dimension names, resolved as type "dimen".
	 */
	public static final class DimenRes {
		/**
		 * Dimension names are declared inside values XML, not as separate files, so they follow
		 * value-resource naming. The suffix and the number in names such as TEXT_SIZE_14 are only
		 * text and carry no size.
		 */
		public static final String BTN_RADIUS = "shunbdy_sdk_btn_radius";
		public static final String DIALOG_BG_RADIUS = "shunbdy_sdk_dialog_bg_radius";
		public static final String LOGIN_BTN_HEIGHT = "shunbdy_sdk_login_btn_height";
		public static final String LOGIN_EDIT_HEIGHT = "shunbdy_sdk_login_edit_height";
		public static final String LOGIN_EDIT_ITEM_SPACE = "shunbdy_sdk_login_edit_item_space";
		public static final String LOGIN_ICON_WIDTH = "shunbdy_sdk_login_icon_width";
		public static final String SHARE_GIFTPACKAGE_BOTTOM_HEIGHT = "shunbdy_sdk_share_giftpackage_bottom_height";
		public static final String SHARE_GIFTPACKAGE_LEFT_WIDTH = "shunbdy_sdk_share_giftpackage_left_width";
		public static final String SHARE_GIFTPACKAGE_LINE_TOP = "shunbdy_sdk_share_giftpackage_line_top";
		public static final String SHARE_GIFTPACKAGE_LINE_WIDTH = "shunbdy_sdk_share_giftpackage_line_width";
		public static final String SHARE_GIFTPACKAGE_RIGHT_WIDTH = "shunbdy_sdk_share_giftpackage_right_width";
		public static final String TEXT_SIZE_10 = "shunbdy_sdk_text_size_10";
		public static final String TEXT_SIZE_12 = "shunbdy_sdk_text_size_12";
		public static final String TEXT_SIZE_13 = "shunbdy_sdk_text_size_13";
		public static final String TEXT_SIZE_14 = "shunbdy_sdk_text_size_14";
		public static final String TEXT_SIZE_15 = "shunbdy_sdk_text_size_15";
		public static final String TEXT_SIZE_16 = "shunbdy_sdk_text_size_16";
		public static final String TEXT_SIZE_17 = "shunbdy_sdk_text_size_17";
		public static final String TEXT_SIZE_18 = "shunbdy_sdk_text_size_18";
		public static final String TEXT_SIZE_20 = "shunbdy_sdk_text_size_20";
		public static final String TEXT_SIZE_26 = "shunbdy_sdk_text_size_26";
		public static final String TEXT_SIZE_8 = "shunbdy_sdk_text_size_8";
		public static final String TEXT_SIZE_9 = "shunbdy_sdk_text_size_9";
		public static final String TITLE_TOP = "shunbdy_sdk_title_top";
		public static final String VIEW_BACK_HEIGHT = "shunbdy_sdk_view_back_height";
		public static final String VIEW_BACK_WIDTH = "shunbdy_sdk_view_back_width";
	}

	/**
	 * Color names, resolved as type "color".
	 */
	public static final class ColorRes {
		/**
		 * Color names are value-resource names as well, or file names for color files under
		 * res/color. Either form is found under the same "color" type name, and the lookup returns
		 * an id, not a color value.
		 */
		public static final String BTN_TXT_COLOR_BLUE = "shunbdy_sdk_btn_txt_color_blue";
		public static final String BTN_TXT_COLOR_WHITE = "shunbdy_sdk_btn_txt_color_white";
		public static final String CAPTURE_SCAN_HEAD_BG = "shunbdy_sdk_capture_scan_head_bg";
		public static final String EDIT_COLOR = "shunbdy_sdk_edit_color";
		public static final String EDIT_HINT_COLOR = "shunbdy_sdk_edit_hint_color";
		public static final String EDIT_INPUT_COLOR_SOLID = "shunbdy_sdk_edit_input_color_solid";
		public static final String EDIT_INPUT_COLOR_STROKE = "shunbdy_sdk_edit_input_color_stroke";
		public static final String FIND_PSW_PROGRESS_BG_COLOR = "shunbdy_sdk_find_psw_progress_bg_color";
		public static final String FIND_PSW_PROGRESS_COLOR = "shunbdy_sdk_find_psw_progress_color";
		public static final String FIND_PSW_STEP_DOT_COLOR = "shunbdy_sdk_find_psw_step_dot_color";
		public static final String FIND_PSW_TAB_TVIEW_COLOR_NONE = "shunbdy_sdk_find_psw_tab_tview_color_none";
		public static final String FIND_PSW_TAB_TVIEW_COLOR_OK = "shunbdy_sdk_find_psw_tab_tview_color_ok";
		public static final String FORCE_BTN_OK_COLOR = "shunbdy_sdk_force_btn_ok_color";
		public static final String FORCE_CONTENT_COLOR = "shunbdy_sdk_force_content_color";
		public static final String FORCE_TITLE_COLOR = "shunbdy_sdk_force_title_color";
		public static final String LOGIN_BTN_FINDPSW = "shunbdy_sdk_login_btn_findpsw";
		public static final String LOGIN_BTN_LOGIN_COLOR = "shunbdy_sdk_login_btn_login_color";
		public static final String LOGIN_BTN_REG_COLOR = "shunbdy_sdk_login_btn_reg_color";
		public static final String LOGIN_CHOICE_ACCOUNT_BG_COLOR = "shunbdy_sdk_login_choice_account_bg_color";
		public static final String LOGIN_CHOICE_ACCOUNT_ITEM_COLOR = "shunbdy_sdk_login_choice_account_item_color";
		public static final String LOGIN_CHOICE_ACCOUNT_ITEM_LINE_COLOR = "shunbdy_sdk_login_choice_account_item_line_color";
		public static final String LOGIN_CHOICE_ACCOUNT_ITEM_TVIEW_COLOR = "shunbdy_sdk_login_choice_account_item_tview_color";
		public static final String LOGIN_CHOICE_ACCOUNT_STROKE_COLOR = "shunbdy_sdk_login_choice_account_stroke_color";
		public static final String LOGIN_EDIT_LINE_COLOR = "shunbdy_sdk_login_edit_line_color";
		public static final String LOGIN_MORE_LINE_COLOR = "shunbdy_sdk_login_more_line_color";
		public static final String LOGIN_MORE_TVIEW_COLOR = "shunbdy_sdk_login_more_tview_color";
		public static final String LOGIN_TVIEW_AUTO_LOGIN = "shunbdy_sdk_login_tview_auto_login";
		public static final String LOGIN_TVIEW_REMIND_PSW = "shunbdy_sdk_login_tview_remind_psw";
		public static final String LOGIN_TVIEW_TITLE_COLOR = "shunbdy_sdk_login_tview_title_color";
		public static final String LOGIN_TVIEW_VISITOR_LOGIN = "shunbdy_sdk_login_tview_visitor_login";
		public static final String REG_CBOX_AGREE_COLOR = "shunbdy_sdk_reg_cbox_agree_color";
		public static final String REG_TVIEW_POLICY_COLOR = "shunbdy_sdk_reg_tview_policy_color";
		public static final String REG_TVIEW_TERM_COLOR = "shunbdy_sdk_reg_tview_term_color";
		public static final String SHARE_GIFTPACKAGE_CONTENT_BG = "shunbdy_sdk_share_giftpackage_content_bg";
		public static final String SHARE_GIFTPACKAGE_LINE = "shunbdy_sdk_share_giftpackage_line";
		/**
		 * This is the only color value with the prefix lacking the middle underscore. The static
		 * block registers this same constant, so the map entry and the constant stay consistent,
		 * and only the XML name must match.
		 */
		public static final String LOGIN_WAY_TEXT_COLOR = "shunbdysdk_login_way_text_color";
	}

	/**
	 * String names, resolved as type "string".
	 */
	public static final class StringRes {
		/**
		 * String names feed the "string" type. A string containing format placeholders still
		 * resolves here, because formatting happens only when a caller later reads the text
		 * through the returned id.
		 */
		public static final String BTN_EXIT_CONTINUE_GAME = "shunbdy_sdk_btn_exit_continue_game";
		public static final String BTN_EXIT_QUIT_GAME = "shunbdy_sdk_btn_exit_quit_game";
		public static final String BTN_REG_PHONE_GET_SMSCODE = "shunbdy_sdk_btn_reg_phone_get_smscode";
		public static final String BTN_SWITCH_ACCOUNT = "shunbdy_sdk_btn_switch_account";
		public static final String BTN_SWITCH_ACCOUNT_ENTER_GAME = "shunbdy_sdk_btn_switch_account_enter_game";
		public static final String BTN_USER_LOGIN = "shunbdy_sdk_btn_user_login";
		public static final String BTN_USER_LOGIN_ONE_REG = "shunbdy_sdk_btn_user_login_one_reg";
		public static final String BTN_USER_LOGIN_PHONE_REG = "shunbdy_sdk_btn_user_login_phone_reg";
		public static final String BTN_USER_LOGIN_REG = "shunbdy_sdk_btn_user_login_reg";
		public static final String BTN_USER_REG_PHONE = "shunbdy_sdk_btn_user_reg_phone";
		public static final String CAPTURE_BTN_ALBUM = "shunbdy_sdk_capture_btn_album";
		public static final String CAPTURE_BTN_CAMERA_PERMISSION = "shunbdy_sdk_capture_btn_camera_permission";
		public static final String CAPTURE_TEXT1 = "shunbdy_sdk_capture_text1";
		public static final String CAPTURE_TITLE = "shunbdy_sdk_capture_title";
		public static final String DECODE_BITMAP_FAIL = "shunbdy_sdk_decode_bitmap_fail";
		public static final String DECODE_FAIL = "shunbdy_sdk_decode_fail";
		public static final String DECODEING = "shunbdy_sdk_decodeing";
		public static final String DIALOG_FORCE_UPDATE_BTN_OK_LABEL = "shunbdy_sdk_dialog_force_update_btn_ok_label";
		public static final String DIALOG_FORCE_UPDATE_TVIEW_TITLE_MSG = "shunbdy_sdk_dialog_force_update_tview_title_msg";
		public static final String GETBACK_PSW_TITLE = "shunbdy_sdk_getback_psw_title";
		public static final String HINT_FINDPSW_ACCOUNT = "shunbdy_sdk_hint_findpsw_account";
		public static final String HINT_FINDPSW_BIND_EMAIL = "shunbdy_sdk_hint_findpsw_bind_email";
		public static final String HINT_FINDPSW_CONFIRM_PSW = "shunbdy_sdk_hint_findpsw_confirm_psw";
		public static final String HINT_FINDPSW_EMAIL = "shunbdy_sdk_hint_findpsw_email";
		public static final String HINT_FINDPSW_OPT_TIPS = "shunbdy_sdk_hint_findpsw_opt_tips";
		public static final String HINT_GETBACK_PSW_PSW = "shunbdy_sdk_hint_getback_psw_psw";
		public static final String HINT_GETBACK_PSW_USERNAME = "shunbdy_sdk_hint_getback_psw_username";
		public static final String HINT_REG_PHONE_EMAIL = "shunbdy_sdk_hint_reg_phone_email";
		public static final String HINT_REG_PHONE_PASSWORD = "shunbdy_sdk_hint_reg_phone_password";
		public static final String HINT_REG_PHONE_RE_PASSWORD = "shunbdy_sdk_hint_reg_phone_re_password";
		public static final String HINT_REG_PHONE_RIGHT_IMGCODE = "shunbdy_sdk_hint_reg_phone_right_imgcode";
		public static final String HINT_REG_PHONE_RIGHT_SMSCODE = "shunbdy_sdk_hint_reg_phone_right_smscode";
		public static final String HINT_USER_LOGIN_PASSWORD = "shunbdy_sdk_hint_user_login_password";
		public static final String HINT_USER_LOGIN_USERNAME = "shunbdy_sdk_hint_user_login_username";
		public static final String LOGIN_BTN_REG = "shunbdy_sdk_login_btn_reg";
		public static final String LOGIN_TITLE = "shunbdy_sdk_login_title";
		/**
		 * These eleven billing values keep an uppercase tail after the prefix. String names come
		 * from XML name attributes, which accept uppercase. Both the map key and the framework
		 * lookup are case-sensitive, so changing the case on one side only yields 0.
		 */
		public static final String MSG_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
		public static final String MSG_BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
		public static final String MSG_BILLING_RESPONSE_RESULT_ERROR = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ERROR";
		public static final String MSG_BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED";
		public static final String MSG_BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
		public static final String MSG_BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
		public static final String MSG_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
		public static final String MSG_BILLING_RESPONSE_RESULT_OK = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_OK";
		public static final String MSG_BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED";
		public static final String MSG_BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE";
		public static final String MSG_BILLING_RESPONSE_RESULT_USER_CANCELED = "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_USER_CANCELED";
		public static final String MSG_DIALOG_REG_EMAIL = "shunbdy_sdk_msg_dialog_reg_email";
		public static final String MSG_EMAIL_ERROR = "shunbdy_sdk_msg_email_error";
		public static final String MSG_EMPTY_CONTENT = "shunbdy_sdk_msg_empty_content";
		public static final String MSG_EMPTY_PASSWORD = "shunbdy_sdk_msg_empty_password";
		public static final String MSG_EMPTY_PHONE_NUMBER = "shunbdy_sdk_msg_empty_phone_number";
		public static final String MSG_EMPTY_VERIFYCODE_IMAGE = "shunbdy_sdk_msg_empty_verifycode_image";
		public static final String MSG_EMPTY_VERIFYCODE_SMS = "shunbdy_sdk_msg_empty_verifycode_sms";
		public static final String MSG_EXCEPTION = "shunbdy_sdk_msg_exception";
		public static final String MSG_FAIL_GET_DATA = "shunbdy_sdk_msg_fail_get_data";
		public static final String MSG_FAIL_INVITE = "shunbdy_sdk_msg_fail_invite";
		public static final String MSG_FAIL_INVITE_CANCEL = "shunbdy_sdk_msg_fail_invite_cancel";
		public static final String MSG_FAIL_INVITE_EXCEPTION = "shunbdy_sdk_msg_fail_invite_exception";
		public static final String MSG_FAIL_LOAD_IMAGE = "shunbdy_sdk_msg_fail_load_image";
		public static final String MSG_FAIL_LOGIN = "shunbdy_sdk_msg_fail_login";
		public static final String MSG_FAIL_LOGIN_CANCEL = "shunbdy_sdk_msg_fail_login_cancel";
		public static final String MSG_FAIL_LOGIN_EXCEPTION = "shunbdy_sdk_msg_fail_login_exception";
		public static final String MSG_FAIL_MODIFY = "shunbdy_sdk_msg_fail_modify";
		public static final String MSG_FAIL_MODIFY_EXCEPTION = "shunbdy_sdk_msg_fail_modify_exception";
		public static final String MSG_FAIL_PAY = "shunbdy_sdk_msg_fail_pay";
		public static final String MSG_FAIL_PAY_CANCEL = "shunbdy_sdk_msg_fail_pay_cancel";
		public static final String MSG_FAIL_PAY_EXCEPTION = "shunbdy_sdk_msg_fail_pay_exception";
		public static final String MSG_FAIL_READ_CONFIG_EXCEPTION = "shunbdy_sdk_msg_fail_read_config_exception";
		public static final String MSG_FAIL_REG = "shunbdy_sdk_msg_fail_reg";
		public static final String MSG_FAIL_REG_EXCEPTION = "shunbdy_sdk_msg_fail_reg_exception";
		public static final String MSG_FAIL_SHARE = "shunbdy_sdk_msg_fail_share";
		public static final String MSG_FAIL_SHARE_CANCEL = "shunbdy_sdk_msg_fail_share_cancel";
		public static final String MSG_FAIL_SHARE_EXCEPTION = "shunbdy_sdk_msg_fail_share_exception";
		public static final String MSG_FILE_NOT_EXIST = "shunbdy_sdk_msg_file_not_exist";
		public static final String MSG_GET_AGAIN = "shunbdy_sdk_msg_get_again";
		public static final String MSG_GET_VERIFYCODE = "shunbdy_sdk_msg_get_verifycode";
		public static final String MSG_GET_VERIFYCODE_SMS_AGAIN = "shunbdy_sdk_msg_get_verifycode_sms_again";
		public static final String MSG_GETBACK_PSW_MODIFYING = "shunbdy_sdk_msg_getback_psw_modifying";
		public static final String MSG_GOOGLE_PAY_SUPPORT_NOT = "shunbdy_sdk_msg_google_pay_support_not";
		public static final String MSG_INVITE_FRIEND_NUM = "shunbdy_sdk_msg_invite_friend_num";
		public static final String MSG_JSON_EXCEPTION = "shunbdy_sdk_msg_json_exception";
		public static final String MSG_LOADING = "shunbdy_sdk_msg_loading";
		public static final String MSG_LOADING2 = "shunbdy_sdk_msg_loading2";
		public static final String MSG_LOGIN_PASSWORD_NULL = "shunbdy_sdk_msg_login_password_null";
		public static final String MSG_LOGIN_USERNAME_NULL = "shunbdy_sdk_msg_login_username_null";
		public static final String MSG_LOGINING = "shunbdy_sdk_msg_logining";
		public static final String MSG_LOGOUT_CANCEL = "shunbdy_sdk_msg_logout_cancel";
		public static final String MSG_LOGOUT_FAIL = "shunbdy_sdk_msg_logout_fail";
		public static final String MSG_LOGOUT_SUCC = "shunbdy_sdk_msg_logout_succ";
		public static final String MSG_PAY3_BUY_SUPPORT_NOT_PRODUCT = "shunbdy_sdk_msg_pay3_buy_support_not_product";
		public static final String MSG_PAY3_EMPTY_PRODUCT_ID = "shunbdy_sdk_msg_pay3_empty_product_id";
		public static final String MSG_PAY3_EMPTY_PRODUCT_LIST = "shunbdy_sdk_msg_pay3_empty_product_list";
		public static final String MSG_PAY3_FAIL_CONNECT_PAY_SERVICE = "shunbdy_sdk_msg_pay3_fail_connect_pay_service";
		public static final String MSG_PAY3_FAIL_CONSUME_PRODUCT = "shunbdy_sdk_msg_pay3_fail_consume_product";
		public static final String MSG_PAY3_ITEM_TYPE_ERROR = "shunbdy_sdk_msg_pay3_item_type_error";
		public static final String MSG_PAY3_SERVER_NULL = "shunbdy_sdk_msg_pay3_server_null";
		public static final String MSG_PAY3_SERVICE_CONNECTING = "shunbdy_sdk_msg_pay3_service_connecting";
		public static final String MSG_PROCESSING = "shunbdy_sdk_msg_processing";
		public static final String MSG_REG_PHONE_GET_IMGCODE = "shunbdy_sdk_msg_reg_phone_get_imgcode";
		public static final String MSG_REG_PHONE_PASSWORD_NOT_THE_SAME = "shunbdy_sdk_msg_reg_phone_password_not_the_same";
		public static final String MSG_REGING = "shunbdy_sdk_msg_reging";
		public static final String MSG_REQUEST_PERMISSION_DESC = "shunbdy_sdk_msg_request_permission_desc";
		public static final String MSG_REQUEST_PERMISSION_DESC_CAMERA = "shunbdy_sdk_msg_request_permission_desc_camera";
		public static final String MSG_REQUEST_PERMISSION_DESC_EXTERNAL_STORAGE = "shunbdy_sdk_msg_request_permission_desc_external_storage";
		public static final String MSG_REQUEST_PERMISSION_DESC_FLOAT = "shunbdy_sdk_msg_request_permission_desc_float";
		public static final String MSG_REQUEST_PERMISSION_FAIL = "shunbdy_sdk_msg_request_permission_fail";
		public static final String MSG_REQUEST_PERMISSION_FAIL2 = "shunbdy_sdk_msg_request_permission_fail2";
		public static final String MSG_SCREENSHOT = "shunbdy_sdk_msg_screenshot";
		public static final String MSG_SCREENSHOT_FAIL = "shunbdy_sdk_msg_screenshot_fail";
		public static final String MSG_SCREENSHOT_OK = "shunbdy_sdk_msg_screenshot_ok";
		public static final String MSG_SHARE_SUPPORT_NOT = "shunbdy_sdk_msg_share_support_not";
		public static final String MSG_SUCC_INVITE = "shunbdy_sdk_msg_succ_invite";
		public static final String MSG_SUCC_MODIFY = "shunbdy_sdk_msg_succ_modify";
		public static final String MSG_SUCC_PAY = "shunbdy_sdk_msg_succ_pay";
		public static final String MSG_SUCC_SHARE = "shunbdy_sdk_msg_succ_share";
		public static final String MSG_VERIFYCODE_SMS_ERROR = "shunbdy_sdk_msg_verifycode_sms_error";
		public static final String PAY_TITLE = "shunbdy_sdk_pay_title";
		public static final String PLEASE_LOGIN_BEFORE_OPERATION = "shunbdy_sdk_please_login_before_operation";
		public static final String REG_PHONE_TITLE = "shunbdy_sdk_reg_phone_title";
		public static final String SHARE_GIFTPACKAGE_2_SHARE_TXT_2 = "shunbdy_sdk_share_giftpackage_2_share_txt_2";
		public static final String SHARE_GIFTPACKAGE_BTN_INVITE = "shunbdy_sdk_share_giftpackage_btn_invite";
		public static final String SHARE_GIFTPACKAGE_BTN_SENDED = "shunbdy_sdk_share_giftpackage_btn_sended";
		public static final String SHARE_GIFTPACKAGE_INVITE_MSG_1 = "shunbdy_sdk_share_giftpackage_invite_msg_1";
		public static final String SHARE_GIFTPACKAGE_TITLE_1 = "shunbdy_sdk_share_giftpackage_title_1";
		public static final String SHARE_GIFTPACKAGE_TITLE_2 = "shunbdy_sdk_share_giftpackage_title_2";
		public static final String SHARE_GIFTPACKAGE_TITLE_3 = "shunbdy_sdk_share_giftpackage_title_3";
		public static final String SHARE_MSG_REMARK = "shunbdy_sdk_share_msg_remark";
		public static final String SHARE_MSG_SHARE_NOW = "shunbdy_sdk_share_msg_share_now";
		public static final String TIPS_AGREE = "shunbdy_sdk_tips_agree";
		public static final String TIPS_BACK = "shunbdy_sdk_tips_back";
		public static final String TIPS_CANCEL = "shunbdy_sdk_tips_cancel";
		public static final String TIPS_ENTER_EMAIL = "shunbdy_sdk_tips_enter_email";
		public static final String TIPS_EXIT = "shunbdy_sdk_tips_exit";
		public static final String TIPS_EXIT_CANCEL = "shunbdy_sdk_tips_exit_cancel";
		public static final String TIPS_EXIT_OK = "shunbdy_sdk_tips_exit_ok";
		public static final String TIPS_FINDPSW_BTN_COMPLETE = "shunbdy_sdk_tips_findpsw_btn_complete";
		public static final String TIPS_FINDPSW_BTN_NEXT = "shunbdy_sdk_tips_findpsw_btn_next";
		public static final String TIPS_FINDPSW_BTN_VERIFY = "shunbdy_sdk_tips_findpsw_btn_verify";
		public static final String TIPS_FINDPSW_INPUT_RIGHT_EMAIL = "shunbdy_sdk_tips_findpsw_input_right_email";
		public static final String TIPS_FINDPSW_INPUT_VERIFY_CODE = "shunbdy_sdk_tips_findpsw_input_verify_code";
		public static final String TIPS_FINDPSW_STEP_1 = "shunbdy_sdk_tips_findpsw_step_1";
		public static final String TIPS_FINDPSW_STEP_2 = "shunbdy_sdk_tips_findpsw_step_2";
		public static final String TIPS_FINDPSW_STEP_3 = "shunbdy_sdk_tips_findpsw_step_3";
		public static final String TIPS_HTTP_CONNECT_SERVER_NOT = "shunbdy_sdk_tips_http_connect_server_not";
		public static final String TIPS_HTTP_CONNECT_TIME_OUT = "shunbdy_sdk_tips_http_connect_time_out";
		public static final String TIPS_INITING = "shunbdy_sdk_tips_initing";
		public static final String TIPS_LOGIN_ERROR_PSW = "shunbdy_sdk_tips_login_error_psw";
		public static final String TIPS_LOGIN_ERROR_USERNAME_NOT_EXIST = "shunbdy_sdk_tips_login_error_username_not_exist";
		public static final String TIPS_LOGIN_GETBACK_PSW = "shunbdy_sdk_tips_login_getback_psw";
		public static final String TIPS_LOGIN_VISITOR = "shunbdy_sdk_tips_login_visitor";
		public static final String TIPS_LOGIN_WAY_SELECT = "shunbdy_sdk_tips_login_way_select";
		public static final String TIPS_LOGIN_WAY_SELECT2 = "shunbdy_sdk_tips_login_way_select2";
		public static final String TIPS_NOT_UPLOAD_ROLEDATA = "shunbdy_sdk_tips_not_upload_roledata";
		public static final String TIPS_OK = "shunbdy_sdk_tips_ok";
		public static final String TIPS_ONEREG_ACCOUNT_NAME = "shunbdy_sdk_tips_onereg_account_name";
		public static final String TIPS_ONEREG_PASSWORD = "shunbdy_sdk_tips_onereg_password";
		public static final String TIPS_PAYWAY_BOTTOM = "shunbdy_sdk_tips_payway_bottom";
		public static final String TIPS_PAYWAY_BOTTOM_1 = "shunbdy_sdk_tips_payway_bottom_1";
		public static final String TIPS_PAYWAY_SELECT = "shunbdy_sdk_tips_payway_select";
		public static final String TIPS_REG_AND = "shunbdy_sdk_tips_reg_and";
		public static final String TIPS_REG_RIGHTNOW = "shunbdy_sdk_tips_reg_rightnow";
		public static final String TIPS_REQUEST_PERMISSION_GET = "shunbdy_sdk_tips_request_permission_get";
		public static final String TIPS_SAVE_IMAGE_OK = "shunbdy_sdk_tips_save_image_ok";
		public static final String TIPS_SECRET_POLICY = "shunbdy_sdk_tips_secret_policy";
		public static final String TIPS_SECRET_POLICY_OR_TERM_NOT_CHOICE = "shunbdy_sdk_tips_secret_policy_or_term_not_choice";
		public static final String TIPS_SHARE_1_BTN_COMMENT1 = "shunbdy_sdk_tips_share_1_btn_comment1";
		public static final String TIPS_SHARE_1_BTN_COMMENT1_OK = "shunbdy_sdk_tips_share_1_btn_comment1_ok";
		public static final String TIPS_SHARE_1_COMMENT_OK2 = "shunbdy_sdk_tips_share_1_comment_ok2";
		public static final String TIPS_TERM = "shunbdy_sdk_tips_term";
		public static final String TIPS_TITLE_EXIT = "shunbdy_sdk_tips_title_exit";
		public static final String TIPS_TITLE_LOGIN = "shunbdy_sdk_tips_title_login";
		public static final String TIPS_UPDATE = "shunbdy_sdk_tips_update";
		public static final String TIPS_VERFIFY_CER_FAIL = "shunbdy_sdk_tips_verfify_cer_fail";
		public static final String TIPS_VERFIFY_CER_FAIL_CONTINUE = "shunbdy_sdk_tips_verfify_cer_fail_continue";
		public static final String TITLE_TIP = "shunbdy_sdk_title_tip";
		public static final String TV_USER_LOGIN_AUTO = "shunbdy_sdk_tv_user_login_auto";
		public static final String TV_USER_LOGIN_FIND_PSW = "shunbdy_sdk_tv_user_login_find_psw";
		public static final String TV_USER_LOGIN_REMIND_PSW = "shunbdy_sdk_tv_user_login_remind_psw";
		public static final String WEBVIEW_BRAND = "shunbdy_sdk_webview_brand";
	}

	/**
	 * Names of resources under the xml type. The constants are compile-time values like those in
	 * the other nested classes, so the static block reads them without initializing this class.
	 */
	public static final class XmlRes {
		/**
		 * Carries no SDK prefix. The lookup uses it verbatim, so the file under res/xml must have
		 * exactly this name.
		 */
		public static final String APPSFLYER_BACKUP_RULES = "appsflyer_backup_rules";
		public static final String FILE_PATH = "shunbdy_sdk_file_path";
	}

	/**
	 * Holds a single raw name. A raw resource's name is its file name without the extension, so
	 * the file in res/raw must be named to match this string exactly.
	 */
	public static final class RawRes {
		public static final String BEEP = "shunbdysdk_beep";
	}

	/**
	 * Style names, resolved as type "style".
	 */
	public static final class StyleRes {
		/**
		 * Style names are declared in values XML and are looked up like other value resources. The
		 * returned id is usable wherever an int style or theme id is accepted, such as a dialog
		 * theme argument.
		 */
		public static final String ACTIVITY_DIALOG = "shunbdy_sdk_activity_dialog";
		public static final String ANIM_ACTIVITY_DIALOG = "shunbdy_sdk_anim_activity_dialog";
		public static final String DIALOG_COMMON = "shunbdy_sdk_dialog_common";
	}

	/**
	 * View id names. Prefixes differ between entries, so each value must be copied exactly from
	 * the layout XML.
	 */
	public static final class IdRes {
		/**
		 * The first id has no SDK prefix. Ids are assigned per name within the application's
		 * package, so any layout in the application that declares this same name shares the number
		 * that getResourceId returns for it.
		 */
		public static final String RLAYOUT_BTN = "rlayout_btn";
		/**
		 * ACTIVITY_ROOT_LAYOUT, DIALOG_ROOT_LAYOUT and VIEW_ROOT_LAYOUT use a prefix with no "sdk"
		 * segment, unlike ROOT_LAYOUT below. All four are different keys and resolve to different
		 * ids.
		 */
		public static final String ACTIVITY_ROOT_LAYOUT = "shunbdy_activity_root_layout";
		public static final String DIALOG_ROOT_LAYOUT = "shunbdy_dialog_root_layout";
		public static final String CAPTURE_BTN_ALBUM0 = "shunbdy_sdk_capture_btn_album0";
		public static final String CAPTURE_BTN_MAKEQRCODE = "shunbdy_sdk_capture_btn_makeqrcode";
		public static final String CAPTURE_IVIEW_BACK = "shunbdy_sdk_capture_iview_back";
		public static final String CAPTURE_LAYOUT_SCAN = "shunbdy_sdk_capture_layout_scan";
		public static final String DIALOG_ARTICLE_FLAYOUT_LOADING = "shunbdy_sdk_dialog_article_flayout_loading";
		public static final String DIALOG_ARTICLE_TVIEW_PROGRESS = "shunbdy_sdk_dialog_article_tview_progress";
		public static final String DIALOG_ARTICLE_WEBVIEW = "shunbdy_sdk_dialog_article_webview";
		public static final String DIALOG_FORCE_UPDATE_TVIEW_CONTENT = "shunbdy_sdk_dialog_force_update_tview_content";
		public static final String DIALOG_FORCE_UPDATE_TVIEW_TITLE = "shunbdy_sdk_dialog_force_update_tview_title";
		public static final String DIALOG_NAVER_WEB_LOGIN_BTN_CLOSE = "shunbdy_sdk_dialog_naver_web_login_btn_close";
		public static final String DIALOG_NAVER_WEB_LOGIN_PBAR = "shunbdy_sdk_dialog_naver_web_login_pbar";
		public static final String DIALOG_NAVER_WEB_LOGIN_WEBVIEW = "shunbdy_sdk_dialog_naver_web_login_webview";
		public static final String DIALOG_PPROCESS_IVIEW_LOADING = "shunbdy_sdk_dialog_pprocess_iview_loading";
		public static final String DIALOG_PPROCESS_TVIEW_MSG = "shunbdy_sdk_dialog_pprocess_tview_msg";
		public static final String DIALOG_VERFIFY_CER_BTN_CANCEL = "shunbdy_sdk_dialog_verfify_cer_btn_cancel";
		public static final String DIALOG_VERFIFY_CER_BTN_CONTINUE = "shunbdy_sdk_dialog_verfify_cer_btn_continue";
		public static final String FLOATVIEW_VIEW_ICON = "shunbdy_sdk_floatview_view_icon";
		public static final String LIST_ITEM_LOGIN_ACCOUNT_TVIEW_LINE = "shunbdy_sdk_list_item_login_account_tview_line";
		public static final String LIST_ITEM_LOGIN_ACCOUNT_TVIEW_NAME = "shunbdy_sdk_list_item_login_account_tview_name";
		public static final String LIST_ITEM_LOGIN_ACCOUNT_VIEW_DELETE = "shunbdy_sdk_list_item_login_account_view_delete";
		public static final String LOGIN_VIEW_ERROR_INPUT_PASSWORD = "shunbdy_sdk_login_view_error_input_password";
		public static final String LOGIN_VIEW_ERROR_INPUT_USERNAME = "shunbdy_sdk_login_view_error_input_username";
		public static final String PAY3_IVIEW_LOADING = "shunbdy_sdk_pay3_iview_loading";
		public static final String PAY3_TVIEW_MSG = "shunbdy_sdk_pay3_tview_msg";
		public static final String PAY_PBAR = "shunbdy_sdk_pay_pbar";
		public static final String PAY_TVIEW_BACK = "shunbdy_sdk_pay_tview_back";
		public static final String PAY_TVIEW_CANCEL = "shunbdy_sdk_pay_tview_cancel";
		public static final String PAY_TVIEW_MSG = "shunbdy_sdk_pay_tview_msg";
		public static final String PAY_TVIEW_TITLE = "shunbdy_sdk_pay_tview_title";
		public static final String PAY_VIEW_HEAD = "shunbdy_sdk_pay_view_head";
		public static final String PAY_WEBVIEW = "shunbdy_sdk_pay_webview";
		public static final String PAYWAY_GRIDVIEW = "shunbdy_sdk_payway_gridview";
		public static final String PAYWAY_GRIDVIEW_ITEM_CLAYOUT = "shunbdy_sdk_payway_gridview_item_clayout";
		public static final String PAYWAY_GRIDVIEW_ITEM_IVIEW_ICON = "shunbdy_sdk_payway_gridview_item_iview_icon";
		public static final String PAYWAY_IVIEW_CLOSE = "shunbdy_sdk_payway_iview_close";
		public static final String PAYWAY_LAYOUT_CENTER = "shunbdy_sdk_payway_layout_center";
		public static final String PAYWAY_TVIEW_LINE1 = "shunbdy_sdk_payway_tview_line1";
		public static final String PAYWAY_TVIEW_TIPS = "shunbdy_sdk_payway_tview_tips";
		public static final String PERMISSION_BTN_CANCEL = "shunbdy_sdk_permission_btn_cancel";
		public static final String PERMISSION_BTN_TOSHOW = "shunbdy_sdk_permission_btn_toshow";
		public static final String PERMISSION_TVIEW_MSG = "shunbdy_sdk_permission_tview_msg";
		public static final String REG_EMAIL_BTN_ENTER = "shunbdy_sdk_reg_email_btn_enter";
		public static final String REG_EMAIL_BTN_REG = "shunbdy_sdk_reg_email_btn_reg";
		public static final String ROOT_LAYOUT = "shunbdy_sdk_root_layout";
		public static final String SCREENSHOT_BTN_SCREENSHOT = "shunbdy_sdk_screenshot_btn_screenshot";
		public static final String SCREENSHOT_TVIEW_CONTENT = "shunbdy_sdk_screenshot_tview_content";
		public static final String SWITCH_ACCOUNT_BTN_ENTER_GAME = "shunbdy_sdk_switch_account_btn_enter_game";
		public static final String SWITCH_ACCOUNT_BTN_SWITCH_ACCOUNT = "shunbdy_sdk_switch_account_btn_switch_account";
		public static final String SWITCH_ACCOUNT_IVIEW_CLOSE = "shunbdy_sdk_switch_account_iview_close";
		/**
		 * This value contains an uppercase letter inside "accountInfo". Id names come from XML
		 * attributes and keep their case, and the lookup is case-sensitive, so the layout must use
		 * exactly this spelling.
		 */
		public static final String SWITCH_ACCOUNT_TVIEW_ACCOUNT_INFO = "shunbdy_sdk_switch_account_tview_accountInfo";
		public static final String TIPS_BTN_OK = "shunbdy_sdk_tips_btn_ok";
		public static final String TIPS_TVIEW_CONTENT = "shunbdy_sdk_tips_tview_content";
		public static final String TIPS_TVIEW_TITLE = "shunbdy_sdk_tips_tview_title";
		public static final String USER_CENTER_IVIEW_LOADING = "shunbdy_sdk_user_center_iview_loading";
		public static final String USER_CENTER_VIEW_LOADING = "shunbdy_sdk_user_center_view_loading";
		public static final String USER_EXIT = "shunbdy_sdk_user_exit";
		public static final String USER_EXIT_BTN_CONTINUE_GAME = "shunbdy_sdk_user_exit_btn_continue_game";
		public static final String USER_EXIT_BTN_QUIT = "shunbdy_sdk_user_exit_btn_quit";
		public static final String USER_EXIT_TV_TITLE = "shunbdy_sdk_user_exit_tv_title";
		public static final String USER_FINDPSW_IVIEW_BACK = "shunbdy_sdk_user_findpsw_iview_back";
		public static final String USER_FINDPSW_IVIEW_DOT = "shunbdy_sdk_user_findpsw_iview_dot";
		public static final String USER_FINDPSW_LAYOUT_STEP1 = "shunbdy_sdk_user_findpsw_layout_step1";
		public static final String USER_FINDPSW_LAYOUT_STEP2 = "shunbdy_sdk_user_findpsw_layout_step2";
		public static final String USER_FINDPSW_LAYOUT_STEP3 = "shunbdy_sdk_user_findpsw_layout_step3";
		public static final String USER_FINDPSW_ROOT = "shunbdy_sdk_user_findpsw_root";
		public static final String USER_FINDPSW_STEP1_BTN_NEXT = "shunbdy_sdk_user_findpsw_step1_btn_next";
		public static final String USER_FINDPSW_STEP1_EDIT_EMAIL = "shunbdy_sdk_user_findpsw_step1_edit_email";
		public static final String USER_FINDPSW_STEP1_ERROR_INPUT_EMAIL = "shunbdy_sdk_user_findpsw_step1_error_input_email";
		public static final String USER_FINDPSW_STEP1_ERROR_INPUT_USERNAME = "shunbdy_sdk_user_findpsw_step1_error_input_username";
		public static final String USER_FINDPSW_STEP1_USERNAME = "shunbdy_sdk_user_findpsw_step1_username";
		public static final String USER_FINDPSW_STEP2_BTN_VERIFY = "shunbdy_sdk_user_findpsw_step2_btn_verify";
		public static final String USER_FINDPSW_STEP2_EDIT_VERIFY_CODE = "shunbdy_sdk_user_findpsw_step2_edit_verify_code";
		public static final String USER_FINDPSW_STEP2_ERROR_VERIFY_CODE = "shunbdy_sdk_user_findpsw_step2_error_verify_code";
		public static final String USER_FINDPSW_STEP3_BTN_COMPLETE = "shunbdy_sdk_user_findpsw_step3_btn_complete";
		public static final String USER_FINDPSW_STEP3_EDIT_PASSWORD = "shunbdy_sdk_user_findpsw_step3_edit_password";
		public static final String USER_FINDPSW_STEP3_EDIT_PASSWORD_RE = "shunbdy_sdk_user_findpsw_step3_edit_password_re";
		public static final String USER_FINDPSW_STEP3_ERROR_INPUT_PASSWORD = "shunbdy_sdk_user_findpsw_step3_error_input_password";
		public static final String USER_FINDPSW_STEP3_ERROR_INPUT_PASSWORD_RE = "shunbdy_sdk_user_findpsw_step3_error_input_password_re";
		public static final String USER_FINDPSW_STEP3_IVIEW_EYE = "shunbdy_sdk_user_findpsw_step3_iview_eye";
		public static final String USER_FINDPSW_STEP3_IVIEW_EYE_RE = "shunbdy_sdk_user_findpsw_step3_iview_eye_re";
		public static final String USER_FINDPSW_STEP_TVIEW1 = "shunbdy_sdk_user_findpsw_step_tview1";
		public static final String USER_FINDPSW_STEP_TVIEW2 = "shunbdy_sdk_user_findpsw_step_tview2";
		public static final String USER_FINDPSW_STEP_TVIEW3 = "shunbdy_sdk_user_findpsw_step_tview3";
		public static final String USER_FINDPSW_TV_TITLE = "shunbdy_sdk_user_findpsw_tv_title";
		public static final String USER_FINDPSW_TVIEW_STEP = "shunbdy_sdk_user_findpsw_tview_step";
		/**
		 * These two values contain a doubled underscore after "login" and are separate names from
		 * USER_LOGIN_TVIEW_NAVER below. Dropping one underscore would point a lookup at the other
		 * id instead.
		 */
		public static final String USER_LOGIN__TVIEW_NAVER = "shunbdy_sdk_user_login__tview_naver";
		public static final String USER_LOGIN__VIEW_NAVER = "shunbdy_sdk_user_login__view_naver";
		public static final String USER_LOGIN_BTN_LOGIN = "shunbdy_sdk_user_login_btn_login";
		public static final String USER_LOGIN_BTN_REG = "shunbdy_sdk_user_login_btn_reg";
		public static final String USER_LOGIN_CBOX_AUTO_LOGIN = "shunbdy_sdk_user_login_cbox_auto_login";
		public static final String USER_LOGIN_CBOX_REMIND_PSW = "shunbdy_sdk_user_login_cbox_remind_psw";
		public static final String USER_LOGIN_EDIT_PASSWORD = "shunbdy_sdk_user_login_edit_password";
		public static final String USER_LOGIN_EDIT_USERNAME = "shunbdy_sdk_user_login_edit_username";
		public static final String USER_LOGIN_LAYOUT_USERNAME = "shunbdy_sdk_user_login_layout_username";
		public static final String USER_LOGIN_ROOT = "shunbdy_sdk_user_login_root";
		public static final String USER_LOGIN_TVIEW_AUTO_LOGIN = "shunbdy_sdk_user_login_tview_auto_login";
		public static final String USER_LOGIN_TVIEW_FINDPSW = "shunbdy_sdk_user_login_tview_findpsw";
		public static final String USER_LOGIN_TVIEW_NAVER = "shunbdy_sdk_user_login_tview_naver";
		public static final String USER_LOGIN_TVIEW_REMIND_PSW = "shunbdy_sdk_user_login_tview_remind_psw";
		public static final String USER_LOGIN_TVIEW_VISITOR = "shunbdy_sdk_user_login_tview_visitor";
		public static final String USER_LOGIN_VIEW_FACEBOOK = "shunbdy_sdk_user_login_view_facebook";
		public static final String USER_LOGIN_VIEW_GOOGLE = "shunbdy_sdk_user_login_view_google";
		public static final String USER_LOGIN_VIEW_LINE = "shunbdy_sdk_user_login_view_line";
		public static final String USER_LOGIN_VIEW_SELECT_ACCOUNT = "shunbdy_sdk_user_login_view_select_account";
		public static final String USER_LOGIN_VIEW_TWITTER = "shunbdy_sdk_user_login_view_twitter";
		public static final String USER_LOGIN_WAY_BTN_FACEBOOK = "shunbdy_sdk_user_login_way_btn_facebook";
		public static final String USER_LOGIN_WAY_BTN_GOOGLE = "shunbdy_sdk_user_login_way_btn_google";
		public static final String USER_LOGIN_WAY_BTN_NAVER = "shunbdy_sdk_user_login_way_btn_naver";
		public static final String USER_LOGIN_WAY_TVIEW_NAVER = "shunbdy_sdk_user_login_way_tview_naver";
		public static final String USER_LOGIN_WAY_VIEW_FACEBOOK = "shunbdy_sdk_user_login_way_view_facebook";
		public static final String USER_LOGIN_WAY_VIEW_GOOGLE = "shunbdy_sdk_user_login_way_view_google";
		public static final String USER_LOGIN_WAY_VIEW_NAVER = "shunbdy_sdk_user_login_way_view_naver";
		/**
		 * This id constant is named BRAND, but its string has a different middle segment. The
		 * layout must declare the string's spelling, not the constant's name.
		 */
		public static final String USER_LOGIN_WAY_VIEW_BRAND = "shunbdy_sdk_user_login_way_view_witgame";
		public static final String USER_REG_CBOX_AGREE = "shunbdy_sdk_user_reg_cbox_agree";
		public static final String USER_REG_LAYOUT_TERM = "shunbdy_sdk_user_reg_layout_term";
		public static final String USER_REG_PHONE_BTN_REG = "shunbdy_sdk_user_reg_phone_btn_reg";
		public static final String USER_REG_PHONE_EDIT_PASSWORD = "shunbdy_sdk_user_reg_phone_edit_password";
		public static final String USER_REG_PHONE_EDIT_PASSWORD_RE = "shunbdy_sdk_user_reg_phone_edit_password_re";
		public static final String USER_REG_PHONE_EDIT_USERNAME = "shunbdy_sdk_user_reg_phone_edit_username";
		public static final String USER_REG_PHONE_ERROR_INPUT_PASSWORD = "shunbdy_sdk_user_reg_phone_error_input_password";
		public static final String USER_REG_PHONE_ERROR_INPUT_PASSWORD_RE = "shunbdy_sdk_user_reg_phone_error_input_password_re";
		public static final String USER_REG_PHONE_ERROR_INPUT_USERNAME = "shunbdy_sdk_user_reg_phone_error_input_username";
		public static final String USER_REG_PHONE_IVIEW_BACK = "shunbdy_sdk_user_reg_phone_iview_back";
		public static final String USER_REG_PHONE_LAYOUT_EYE = "shunbdy_sdk_user_reg_phone_layout_eye";
		public static final String USER_REG_PHONE_ROOT = "shunbdy_sdk_user_reg_phone_root";
		public static final String USER_REG_PHONE_TV_TITLE = "shunbdy_sdk_user_reg_phone_tv_title";
		public static final String USER_REG_PHONE_VIEW_EYE2 = "shunbdy_sdk_user_reg_phone_view_eye2";
		public static final String USER_REG_TVIEW_SECRET_POLICY = "shunbdy_sdk_user_reg_tview_secret_policy";
		public static final String USER_REG_TVIEW_TERM = "shunbdy_sdk_user_reg_tview_term";
		public static final String USER_WEBVIEW_CENTER = "shunbdy_sdk_user_webview_center";
		public static final String VIEW_ROOT_LAYOUT = "shunbdy_view_root_layout";
		/**
		 * The last three ids use the prefix without the middle underscore, which matches the
		 * download and force-update dialog layout names in LayoutRes. The other force-update ids
		 * above use the underscored prefix, so the two spellings must not be mixed up when editing
		 * XML.
		 */
		public static final String DIALOG_DOWNLOAD_PAYAPK_PBAR = "shunbdysdk_dialog_download_payapk_pbar";
		public static final String DIALOG_DOWNLOAD_PAYAPK_TVIEW_MSG = "shunbdysdk_dialog_download_payapk_tview_msg";
		public static final String DIALOG_FORCE_UPDATE_BTN_OK = "shunbdysdk_dialog_force_update_btn_ok";
	}

	/**
	 * Animation names, resolved as type "anim".
	 */
	public static final class AnimRes {
		/**
		 * Animation names with and without a trailing 0 are separate resources, each resolving to
		 * its own anim id. The table registers all eight under the type "anim".
		 */
		public static final String ANIM_ACTIVITY_ENTER_LEFT = "shunbdy_sdk_anim_activity_enter_left";
		public static final String ANIM_ACTIVITY_ENTER_LEFT0 = "shunbdy_sdk_anim_activity_enter_left0";
		public static final String ANIM_ACTIVITY_ENTER_RIGHT = "shunbdy_sdk_anim_activity_enter_right";
		public static final String ANIM_ACTIVITY_ENTER_RIGHT0 = "shunbdy_sdk_anim_activity_enter_right0";
		public static final String ANIM_ACTIVITY_OUT_LEFT = "shunbdy_sdk_anim_activity_out_left";
		public static final String ANIM_ACTIVITY_OUT_LEFT0 = "shunbdy_sdk_anim_activity_out_left0";
		public static final String ANIM_ACTIVITY_OUT_RIGHT = "shunbdy_sdk_anim_activity_out_right";
		public static final String ANIM_ACTIVITY_OUT_RIGHT0 = "shunbdy_sdk_anim_activity_out_right0";
	}

	/**
	 * Set only by the public constructor, to the application context. getResourceId reads it on
	 * every call for both the Resources object and the package name, so an instance whose field
	 * was never set cannot answer lookups.
	 */
	private Context context;

	/**
	 * Closed to other classes and assigns nothing. getResourceId needs the context field, which
	 * this constructor leaves unset.
	 */
	private ResourceHelper() {

	}

	/**
	 * The only constructor open to callers. It rejects a null context before storing anything, so
	 * a constructed instance holds the application context that getResourceId depends on.
	 */
	public ResourceHelper(Context context) {
		// An explicit NullPointerException with a message replaces the unlabelled one that calling
		// getApplicationContext on null would throw on the next line. Either way, construction
		// fails before an unusable instance exists.
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		// Storing the application context instead of the one passed in means the helper does not
		// keep an Activity alive. Resource ids do not depend on which of the app's contexts
		// resolves them, so lookups give the same numbers.
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns the id of a name registered in resourceTypes, or 0 when no such resource is found.
	 */
	public int getResourceId(String resourceName) {
		// An unregistered name, including null (HashMap accepts a null key), yields a null type
		// here instead of an exception, and the framework call below then receives that null type.
		String type = resourceTypes.get(resourceName);
		// getIdentifier searches the application's package for the name under the given type and
		// returns 0 when nothing matches. With a null type and a plain name that has no "type/"
		// part, there is no type to search, so unregistered names come back as 0. For example,
		// ROOT_LAYOUT maps to "id", so the call asks for an id with that string and returns its
		// number, or 0 if no layout declares it. Nothing is cached, so each call repeats the
		// framework lookup.
		return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
	}
}
