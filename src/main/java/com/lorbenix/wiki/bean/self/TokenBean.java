/*
 * Holds a token and its expiry as a Serializable pair of Strings, kept exactly as given; any
 * parsing of expires is left to the reader.
 */
package com.lorbenix.wiki.bean.self;

import java.io.Serializable;

/**
 * The "token" object of a login reply.
 */
public class TokenBean implements Serializable {
    private String token;
    private String expires;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
