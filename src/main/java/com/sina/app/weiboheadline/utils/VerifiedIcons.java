/*
 * Maps a verified_type code to a drawable, either a profile background or a badge icon. The two
 * switches differ: types 5 and 6 get the blue icon but no background.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

public class VerifiedIcons {


    /**
     * Returns -1 for any type not listed, including 5 and 6, so the result must be checked before
     * it is used as a resource id.
     */
    public static final int getProfileBackground(int verifiedType) {
        int backgroundId = -1;
        switch (verifiedType) {
            case 0:
                backgroundId = R.drawable.fragment_profile_yellow;
                break;
            case 1:
                backgroundId= R.drawable.fragment_profile_blue;
                break;
            case 2:
                backgroundId= R.drawable.fragment_profile_blue;
                break;
            case 3:
                backgroundId= R.drawable.fragment_profile_blue;
                break;
            case 4:
                backgroundId= R.drawable.fragment_profile_blue;
                break;
            case 200:
            case 220:
                backgroundId= R.drawable.fragment_profile_daren;
                break;
            case 7:
                backgroundId= R.drawable.fragment_profile_blue;
                break;
        }
        return backgroundId;
    }

    /**
     * Returns 0 for unlisted types, and 0 is never a valid Android resource id. A null contact
     * throws on the field read.
     */
    public static int getVerifiedIcon(WeiboContact contact){
        int v = 0;
        switch (contact.verified_type) {
            case 0:
                v = R.drawable.v_yellow;
                break;
            case 2:
            case 1:
            case 3:
            case 5:
            case 7:
            case 4:
            case 6:
                v = R.drawable.v_blue;
                break;
            case 200:
            case 220:
                v = R.drawable.v_grassroot;
                break;
            default:
                break;
        }
        return v;
    }
}
