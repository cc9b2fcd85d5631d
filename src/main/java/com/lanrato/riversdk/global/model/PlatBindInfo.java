/*
 * One platform's binding entry: the server-side type name, the bind status and the third-party
 * nickname. All three are strings with plain getters and setters.
 */
package com.lanrato.riversdk.global.model;

public class PlatBindInfo {
    //服务器定义的名字
    private String bind_type;
    //绑定状态
    private String bind_status;
    //第三方账号名字
    private String nick_name;

    public PlatBindInfo() {
    }

    public String getBind_status() {
        return bind_status;
    }

    public String getBind_type() {
        return bind_type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * Arguments go in type, status, nickname order; since all three are strings, a swapped order
     * still compiles.
     */
    public PlatBindInfo(String bind_type, String bind_status,String nick_name){
        this.bind_type = bind_type;
        this.bind_status = bind_status;
        this.nick_name = nick_name;
    }
}
