/*
 * Holds the app's server addresses, client id and preferences file name as static strings. Most
 * endpoints are built from BASE_URL when the class loads. The private constructor keeps it from
 * being instantiated.
 */
package com.common;

public final class AppConstants {

    /**
     * Every API_ constant below is this base plus a path. The trailing slash means paths are
     * written without a leading one. The JVM property api.base.url replaces it (tests point it at
     * the order API stand-in on this machine).
     */
    private final static String BASE_URL = System.getProperty("api.base.url", "https://api.menuorder.example/");
    /**
     * A full address not built from BASE_URL, so the api.base.url property does not change it.
     */
    public static final String DASHBOARD_URL = "http://customers.orderportal.example/";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public final static String LOGIN = "";
    public final static String SHARED_PREFS_FILE = "dash.db";
    /**
     * Concatenated once at class load. Setting api.base.url after AppConstants is first used
     * leaves these strings unchanged.
     */
    public final static String API_LOGIN = BASE_URL + "oauth/token";
    public final static String API_FORGOT_PASS = BASE_URL + "api/accounts/forgotpassword";
    public final static String API_CHANGE_PASS = BASE_URL + "api/accounts/changepassword";
    public final static String API_CATEGORY_MENU = BASE_URL + "api/orderdelivery/OutletMenu";
    public final static String API_MYORDER = BASE_URL + "api/orderdelivery/myorders";
    public final static String API_MYORDER_HISTORY = BASE_URL + "api/orderdelivery/myordershistoryv2";
    /**
     * Ends in "orderId=", so the id is appended as the query value. For example, API_ORDER_DETAIL
     * + 42 gives the base followed by api/orderdelivery/myorderdetails?orderId=42.
     */
    public final static String API_ORDER_DETAIL = BASE_URL + "api/orderdelivery/myorderdetails?orderId=";
    /**
     * The _OLD endpoints follow the same append-the-id pattern on their own paths.
     */
    public final static String API_ORDER_DETAIL_OLD = BASE_URL + "api/orderdelivery/myoldorderdetails?orderId=";
    public final static String API_ORDER_ACCEPT = BASE_URL + "api/orderdelivery/orderdelivered?orderId=";
    public final static String API_ORDER_ACCEPT_OLD = BASE_URL + "api/orderdelivery/oldorderdelivered?orderId=";
    public final static String API_ORDER_REJECT = BASE_URL + "api/orderdelivery/rejectorder?orderId=";
    public final static String API_ORDER_REJECT_OLD = BASE_URL + "api/orderdelivery/rejectoldorder?orderId=";
    public final static String API_MENU_DELETE = BASE_URL + "api/orderdelivery/DeleteMenu";
    public final static String API_MENU_TOGGLE = BASE_URL + "api/orderdelivery/MenuToggle";
    public final static String API_START = BASE_URL + "api/outlet/startservice";
    public final static String API_STOP = BASE_URL + "api/outlet/stopservice";
    public final static String API_BOOK_TABLE_REQUEST = BASE_URL + "api/orderdelivery/bookedtablerequests";
    /**
     * Ends in "requestId=", so the table request id is appended in the same way.
     */
    public final static String API_BOOK_TABLE_ACCEPT_REQUEST = BASE_URL + "api/orderdelivery/confirmtablerequest?requestId=";
    public final static String API_BOOK_TABLE_REJECT_REQUEST = BASE_URL + "api/orderdelivery/rejecttablerequest?requestId=";
    public final static String API_ABOUTUS = BASE_URL + "api/outlet/profile";
    public final static String API_ABOUTUS_UNDER = BASE_URL + "api/restaurant/restaurantprofile";
    public final static String API_GET_GetPickupandDeliveryTime = BASE_URL + "api/orderdelivery/getprofile";
    public final static String API_GET_OutletWorkingHours = BASE_URL + "api/orderdelivery/GetOutletWorkingHours";
    public final static String API_GET_UpdatePickupandDeliveryTime = BASE_URL + "api/orderdelivery/updateprofile";
    public final static String API_UPDATE_OutletWorkingHours = BASE_URL + "api/orderdelivery/UpdateOutletWorkingHours";
    /**
     * Like DASHBOARD_URL, this is fixed and independent of BASE_URL.
     */
    public final static String HELP_URL = "https://www.merchanthelp.example/faqmerchantv2";

    /**
     * Private and empty, so only the static fields are ever used.
     */
    private AppConstants() {
    }
}
