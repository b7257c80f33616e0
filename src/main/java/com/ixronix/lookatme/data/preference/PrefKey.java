/*
 * Names the shared preferences file and the keys for the last cover data update, the GCM key and
 * status, the first-run flag and the downloaded list.
 */
package com.ixronix.lookatme.data.preference;

public class PrefKey {
    public static final String APP_PREF_NAME = "look_at_me";
    public static final String COVER_DATA_LAST_UPDATE = "cover_data_last_update";
    public static final String GCM_KEY = "gcm_key";
    public static final String GCM_STATUS = "gcm_status";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String DOWNLOADED_LIST = "downloaded_list";
}
