/*
 * Holds one process-wide integer flag for removing adverts and copies it to and from Preferences
 * as a string: cacheIntegral writes the flag, and synchronousIntegral reads it back.
 */
package com.downloader.blueberry.integral;

import com.downloader.blueberry.utils.Preferences;

public class UserIntegral {

    public static final String PREFERENCES_KEY_REMOVE_ADVERT = "privilege_remove_advert";
    public static final String PREFERENCES_KEY_INTEGRAL = "user_integral";

    public static UserIntegral instance = null;

    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static UserIntegral getInstance(){
        if (instance == null){
            instance = new UserIntegral();
        }
        return instance;
    }

    private int mPrivilegeRemoveAdvert = 0;

    public int getPrivilegeRemoveAdvert() {
        return mPrivilegeRemoveAdvert;
    }

    public void setPrivilegeRemoveAdvert(int privilegeRemoveAdvert) {
        this.mPrivilegeRemoveAdvert = privilegeRemoveAdvert;
    }

    /**
     * Saves the value as its decimal text, so 1 is stored as "1" for synchronousIntegral to parse.
     */
    public void cacheIntegral(){
        Preferences.saveString(PREFERENCES_KEY_REMOVE_ADVERT, String.valueOf(mPrivilegeRemoveAdvert));
    }

    /**
     * Falls back to "0" when nothing was saved; a stored value that is not a number makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void synchronousIntegral(){
        String removeAdvert = Preferences.getString(PREFERENCES_KEY_REMOVE_ADVERT, "0");

        mPrivilegeRemoveAdvert = Integer.valueOf(removeAdvert);
    }
}
