/*
 * Response holding a list of AccountWeibo entries and a total_number count.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.ui.model.AccountWeibo;

import java.util.List;

public class AccountWeiboResult extends Result{
    public List<AccountWeibo> data;
    public int total_number;
}
