/*
 * Maps named outcomes to numeric status codes exposed through value(). No method maps a number
 * back to a constant.
 */
package com.obbemex.enums;

/**
 * HTTP status codes; 504 is used for network errors.
 * 
 */
public enum StatusCodeEnum {

    HTTP_OK(200),
    HTTP_REDIRECT(301),
    HTTP_BAD_REQUEST(400),
    HTTP_UNAUTHORIZED(401),
    HTTP_FORBIDDEN(403),
    HTTP_NOT_FOUND(404),
    HTTP_NOT_ACCEPTABLE(406),
    HTTP_PROXY_UNAUTH(407),
    HTTP_INTERNAL_ERROR(500),
    HTTP_NOT_IMPLEMENTED(501),
    HTTP_SERVER_BUSY(503),
    HTTP_CLIENT_TIME_ERROR(505),
    
    /**
     * Declared last even though its code 504 is lower than 505, so ordinal order does not follow
     * numeric order. Compare constants by value().
     */
    NetworkError(504)
    ;


    private final int value;

    private StatusCodeEnum(int value) {
        
        this.value = value;
    }

    public int value() {

        return value;
    }

}
