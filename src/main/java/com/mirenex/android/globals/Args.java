/*
 * Holds the string keys shared across the app for search and listing arguments, such as keyword,
 * location, category and page. ParameterFactory.createSearchParams uses DISTANCE, LATITUDE and
 * LONGITUDE directly as request parameter names, so changing those values changes what is sent.
 */
package com.mirenex.android.globals;

public class Args {
    public static final String KEYWORD = "keyword";
    public static final String DISTANCE = "distance";
    public static final String TYPE = "type";
    public static final String CATEGORIES = "categories";
    public static final String SUB_CATEGORY_ID = "subCateId";
    public static final String CITY = "city";
    public static final String ROLE = "role";
    public static final String DATE = "date";
    public static final String TIME_OPTION = "timeOption";
    public static final String CATEGORY_NAME = "category";
    public static final String CATEGORY_ID = "cateId";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADS_ID = "adsId";
    public static final String PAGE = "page";
}
