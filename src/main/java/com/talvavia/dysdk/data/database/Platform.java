/*
 * Lists the login platforms, each with a fixed numeric id from 1 to 6 and a lower-case name.
 */
package com.talvavia.dysdk.data.database;

/**
 * The platform an account logged in with. The id is stored in account.platform_id and the name in
 * account.platform_name, so both must stay stable.
 */
public enum Platform {
    /**
     * Changing an id or a name here would make rows already stored match a different platform or
     * none.
     */
    TALVAVIA(1, "talvavia"),
    FACEBOOK(2, "facebook"),
    GOOGLE(3, "google"),
    TWITTER(4, "twitter"),
    LINE(5, "line"),
    NAVER(6, "naver");

    private final int id;
    private final String name;

    Platform(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
