// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. An IM account's
// profile as the stand-in keeps it.
package cn.jpush.im.android.api.model;

public class UserInfo {
    private String userName;
    private String nickname;
    private String avatar;
    public enum Gender { male, female, unknown }

    /** Which profile field an update changes. */
    public enum Field { nickname, gender, all }

    private Gender gender = Gender.unknown;
    private java.io.File avatarFile;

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

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public java.io.File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(java.io.File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
