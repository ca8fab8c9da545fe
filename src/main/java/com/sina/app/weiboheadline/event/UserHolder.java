/*
 * Wraps a User fixed at construction and exposed read-only through getUser.
 */
package com.sina.app.weiboheadline.event;

import com.sina.app.weiboheadline.ui.model.User;

public class UserHolder {
    private User user;

    public UserHolder(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
