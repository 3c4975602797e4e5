/*
 * Holds one saved login account and moves it between three forms: database columns mapped by
 * reflection in TableEntity, a JSON string, and the setter and getter API. The plain-text password
 * has no column, so only encryptedPassword is stored. The two password fields are kept in step
 * through the cipher: eagerly in setPassword and setEncryptedPassword, and lazily in getPassword
 * and getEncryptedPassword, so an entity filled straight from a cursor still yields its password.
 * The platform id and name always change together through setPlatform, and rows are keyed by
 * platform id plus uid.
 */
package com.talvavia.dysdk.data.entity;

import com.talvavia.dysdk.common.crypto.CipherAlgorithm;
import com.talvavia.dysdk.common.crypto.Hasher;
import com.talvavia.dysdk.data.annotation.Column;
import com.talvavia.dysdk.data.annotation.Table;
import com.talvavia.dysdk.data.database.Platform;

import org.json.JSONObject;

/*
 * 账号数据表
 */
@Table(name = AccountEntity.TABLE_NAME)
public final class AccountEntity extends TableEntity {

    public static final String TABLE_NAME = "account";

    public static final class AccountColumns {
        public static final String PLATFORM_ID = "platform_id";
        public static final String PLATFORM_NAME = "platform_name";
        public static final String UID = "uid";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String NICKNAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String TOKEN = "token";
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String REMIND_PSW = "remind_psw";
        public static final String AUTO_LOGIN = "auto_login";
    }

    @Column(name = AccountColumns.PLATFORM_ID, type = "INTEGER")
    private int platformId = Platform.TALVAVIA.getId();

    @Column(name = AccountColumns.UID)
    private String uid;

    @Column(name = AccountColumns.PLATFORM_NAME)
    private String platformName = Platform.TALVAVIA.getName();

    @Column(name = AccountColumns.USERNAME)
    private String username;

    /**
     * Plain text lives only in memory: with no column annotation, TableEntity neither writes nor
     * reads it.
     */
    private String password;

    /**
     * Stored form of the password as a BLOB; TableEntity copies it in and out by reflection
     * without going through the setters below.
     */
    @Column(name = AccountColumns.PASSWORD, type = "BLOB")
    private byte[] encryptedPassword;

    @Column(name = AccountColumns.NICKNAME)
    private String nickname;

    @Column(name = AccountColumns.AVATAR)
    private String avatar;

    @Column(name = AccountColumns.TOKEN)
    private String token;

    @Column(name = AccountColumns.LAST_LOGIN_TIME, type = "INT(13)")
    private long lastLoginTime;

    @Column(name = AccountColumns.REMIND_PSW, type = "BOOLEAN DEFAULT 0")
    private boolean remindPsw;

    @Column(name = AccountColumns.AUTO_LOGIN, type = "BOOLEAN DEFAULT 0")
    private boolean autoLogin;

    /**
     * Not a column, so it is never persisted; every entity builds its own Hasher for encrypting
     * and decrypting the password.
     */
    private Hasher cipher = new Hasher(new CipherAlgorithm());

    public AccountEntity() {
        setPlatform(Platform.TALVAVIA);
    }

    public int getPlatformId() {
        return platformId;
    }

    public AccountEntity setPlatform(Platform platform) {
        this.platformId = platform.getId();
        this.platformName = platform.getName();
        return this;
    }

    public AccountEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public AccountEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * A null or blank argument is ignored and leaves both password fields as they were; otherwise
     * the trimmed text is stored and encrypted at once, e.g. "  pw1 " becomes "pw1".
     */
    public AccountEntity setPassword(String password) {
        if (password == null || password.trim().isEmpty()) {
            return this;
        }

        this.password = password.trim();
        this.encryptedPassword = cipher.encrypt(this.password);

        return this;
    }

    /**
     * Counterpart of setPassword for bytes that are already encrypted; null or empty input changes
     * nothing, otherwise the plain text is decrypted from them at once.
     */
    public AccountEntity setEncryptedPassword(byte[] encryptedPassword) {
        if (encryptedPassword == null || encryptedPassword.length == 0) {
            return this;
        }
        this.encryptedPassword = encryptedPassword;
        this.password = cipher.decrypt(this.encryptedPassword);
        return this;
    }

    public AccountEntity setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public AccountEntity setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public AccountEntity setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return trimOrEmpty(this.username);
    }

    public String getPassword() {
        // fillFromCursor sets encryptedPassword by reflection and leaves password null, so the
        // first call after a load decrypts the bytes and caches the result here.
        if (password == null || password.trim().isEmpty()) {
            // 若原始明文密码为空，但密文密码存在，则尝试解密赋值
            if (encryptedPassword != null && encryptedPassword.length > 0) {
                password = cipher.decrypt(encryptedPassword);
            }
        }

        return trimOrEmpty(this.password);
    }

    public byte[] getEncryptedPassword() {
        // Mirror of getPassword: if only the plain text is set, the bytes are produced and cached
        // on the first call; with neither set, the stored value, possibly null, is returned.
        if (encryptedPassword == null || encryptedPassword.length == 0) {
            if (password != null && !password.isEmpty()) {
                encryptedPassword = cipher.encrypt(password);
            }
        }
        return encryptedPassword;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return trimOrEmpty(this.avatar);
    }

    public String getToken() {
        return token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public AccountEntity setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
        return this;
    }

    public AccountEntity setRemindPsw(boolean remindPsw) {
        this.remindPsw = remindPsw;
        return this;
    }

    public AccountEntity setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public boolean isRemindPsw() {
        return remindPsw;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    @Override
    protected String primaryKeyClause() {
        // 该表使用平台 id + uid 组成的联合主键
        return " primary key (platform_id,uid)";
    }

    @Override
    public Object parseFromJson(String json) {
        return fromJson(json);
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(AccountColumns.PLATFORM_ID, this.platformId);
            json.put(AccountColumns.PLATFORM_NAME, this.platformName);
            json.put(AccountColumns.UID, this.uid);
            json.put(AccountColumns.USERNAME, this.username);
            // The JSON form carries the plain-text password, not the encrypted bytes, decrypted by
            // getPassword after a database load; fromJson encrypts it again through setPassword.
            json.put(AccountColumns.PASSWORD, getPassword());
            json.put(AccountColumns.NICKNAME, this.nickname);
            json.put(AccountColumns.AVATAR, this.avatar);
            json.put(AccountColumns.TOKEN, this.token);
            json.put(AccountColumns.LAST_LOGIN_TIME, this.lastLoginTime);
            json.put(AccountColumns.REMIND_PSW, this.remindPsw);
            json.put(AccountColumns.AUTO_LOGIN, this.autoLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failing put is only printed, so the returned string may lack the fields after the one
        // that failed.
        return json.toString();
    }

    /**
     * Overwrites this entity's fields from JSON and returns this, or returns null when the JSON
     * cannot be parsed or the uid ends up blank; in the blank-uid case the fields have already
     * been overwritten.
     */
    public AccountEntity fromJson(String json) {
        try {
            JSONObject raw = new JSONObject(json);
            // An absent platform id falls back to the TALVAVIA id.
            this.platformId = raw.optInt(AccountColumns.PLATFORM_ID, Platform.TALVAVIA.getId());
            // This name is always replaced below by setPlatform, so a name in the JSON never
            // survives; only the id decides the platform.
            this.platformName = raw.optString(AccountColumns.PLATFORM_NAME, "");

            boolean found = false;

            for (Platform p : Platform.values()) {
                if (p.getId() == this.platformId) {
                    found = true;
                    setPlatform(p);
                    break;
                }
            }

            // An id matching no Platform value also resolves to TALVAVIA.
            if (!found) {
                setPlatform(Platform.TALVAVIA);
            }

            // Uid is trimmed here, e.g. " 42 " becomes "42", while username is kept as given and
            // trimmed only by getUsername.
            this.uid = trimOrEmpty(raw.optString(AccountColumns.UID, ""));
            this.username = raw.optString(AccountColumns.USERNAME, "");
            // Goes through setPassword so the bytes are encrypted again; a missing or blank
            // password becomes "" and is ignored, keeping any password already on this entity.
            setPassword(raw.optString(AccountColumns.PASSWORD, ""));
            this.nickname = raw.optString(AccountColumns.NICKNAME, "");
            this.avatar = raw.optString(AccountColumns.AVATAR, "");
            this.token = raw.optString(AccountColumns.TOKEN, "");
            this.lastLoginTime = raw.optLong(AccountColumns.LAST_LOGIN_TIME, 0L);
            this.remindPsw = raw.optBoolean(AccountColumns.REMIND_PSW, false);
            this.autoLogin = raw.optBoolean(AccountColumns.AUTO_LOGIN, false);

            // uid is half of the primary key, so an entry without one is rejected.
            if (this.uid == null || this.uid.trim().isEmpty()) {
                return null;
            }

            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
