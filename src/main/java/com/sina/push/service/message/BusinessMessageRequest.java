/*
 * Message of type 1006 that only wraps a BusinessMessage; it adds no bundle conversion of its own.
 */
package com.sina.push.service.message;

import com.sina.push.message.BusinessMessage;

public class BusinessMessageRequest extends BaseMessage {
    private BusinessMessage businessMessage;

    public BusinessMessageRequest(){
        setType(1006);
    }

    public BusinessMessage getBusinessMessage() {
        return businessMessage;
    }

    public void setBusinessMessage(BusinessMessage businessMessage) {
        this.businessMessage = businessMessage;
    }
}
