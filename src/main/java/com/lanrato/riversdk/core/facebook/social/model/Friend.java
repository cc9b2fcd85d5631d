/*
 * Plain holder for one friend entry: a token, a display name, a picture, an id string and an int
 * state, filled through setters and shown in lists built on SelectableAdapter.
 */
package com.lanrato.riversdk.core.facebook.social.model;

public class Friend {
    private String token;
    private String name;
    private String picture;
    private String fbId;
    private int state;

    /**
     * Four int values, 1 to 4, named for the state field; nothing here keeps state within them,
     * and a new Friend starts with state 0.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    public String getFbId() {
        return fbId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Prints every field, the token included.
     */
    @Override
    public String toString() {
        return "Friend{" +
                "token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", fbId='" + fbId + '\'' +
                ", state=" + state +
                '}';
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
