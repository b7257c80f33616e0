/*
 * Holds app-wide string constants for folder names, file suffixes, separators and bundle keys,
 * plus one shared, mutable list of covers.
 */
package com.ixronix.lookatme.data.constant;

import com.ixronix.lookatme.model.CoverModel;

import java.util.ArrayList;

public class AppConstant {
    public static final String LOOK_ME = "Look@Me";
    public static final String EMPTY_STRING = "";
    public static final String COLON = ":";
    public static final String DOT = ".";
    public static final String SPACE = " ";
    public static final String ONE = "1";
    public static final String DASH = "-";
    /**
     * Downloaded pages are saved as the page number plus this suffix, under APP_DIRECTORY followed
     * by the issue's formatted date.
     */
    public static final String IMAGE_SUFFIX = ".jpeg";
    public static final String SLASH = "/";
    public static final String MAGAZINE_PREFIX = "Look@Me_";
    public static final String MAGAZINE_SUFFIX = ".pdf";
    public static final String DOWNLOAD_TITLE_SUFFIX = "(pdf)";
    /**
     * The leading dot on the covers subfolder makes it a hidden directory on typical file systems.
     */
    public static final String COVER_DIRECTORY = "Look@Me/.covers";
    public static final String APP_DIRECTORY = "Look@Me";
    public static final String SHARED_TEXT = "Look@Me Magazine - http://magazine.example/archive/";
    public static final String MAGAZINE_DATE_BUNDLE_KEY = "magazine_date";
    public static final String MAGAZINE_F_DATE_BUNDLE_KEY = "magazine_f_date";
    public static final String MAGAZINE_ID_BUNDLE_KEY = "magazine_id";
    public static final String MAGAZINE_LIST_BUNDLE_KEY = "magazine_list";
    public static final String MAGAZINE_DOUBLE_LIST_BUNDLE_KEY = "magazine_d_list";
    public static final String MAGAZINE_SINGLE_LIST_BUNDLE_KEY = "magazine_s_list";
    public static final String MAGAZINE_URL = "magazine_url";

    /**
     * Static and mutable, so every class that reaches it shares, and can change, the same list for
     * the life of the process.
     */
    public static ArrayList<CoverModel> coverModels = new ArrayList<>();
}
