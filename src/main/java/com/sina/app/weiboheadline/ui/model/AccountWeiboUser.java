/*
 * Author of an AccountWeibo post; verified defaults to false, verified_type to -1 and description
 * to an empty string.
 */
package com.sina.app.weiboheadline.ui.model;

public class AccountWeiboUser {
    public long id;
    public String screen_name;
    public String name;
    public String location;
    public String gender;
    public boolean verified = false;
    public int verified_type = -1;
    public String description = "";
    public String avatar_large;
    public String avatar_hd;
}
