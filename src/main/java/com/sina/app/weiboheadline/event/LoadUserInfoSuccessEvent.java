/*
 * Event wrapping a User, given at construction and read back through getUser.
 */
package com.sina.app.weiboheadline.event;

import com.sina.app.weiboheadline.ui.model.User;

public class LoadUserInfoSuccessEvent {

    private User user;
    public LoadUserInfoSuccessEvent(User user){
        this.user= user;

    }
    public User getUser(){
        return user;
    }
}
