// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. An IM account's
// profile as the stand-in keeps it.
package cn.jpush.im.android.api.model;

public class UserInfo {
    private String userName;
    private String nickname;
    private String avatar;

    public UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    /** The account name. */
    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The avatar's address; none is ever uploaded here. */
    public String getAvatar() {
        return avatar;
    }
}
