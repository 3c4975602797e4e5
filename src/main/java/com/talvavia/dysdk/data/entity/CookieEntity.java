/*
 * Stores the cookie strings for one URL as a single row keyed by url, keeping them in the cookies
 * column as the text of a JSON array. setCookies and getCookies convert between a Set and that
 * text. toJson and fromJson embed the cookies as a real JSON array rather than a quoted string.
 */
package com.talvavia.dysdk.data.entity;

import com.talvavia.dysdk.data.annotation.Column;
import com.talvavia.dysdk.data.annotation.Table;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Cookie 数据表
 */
@Table(name = CookieEntity.TABLE_NAME)
public class CookieEntity extends TableEntity {

    public static final String TABLE_NAME = "cookie";

    public static final class CookieColumns {
        public static final String URL = "url";
        public static final String COOKIES = "cookies";
    }

    @Column(name = CookieColumns.URL)
    private String url;

    /**
     * Starts as empty array text, so an entity with no cookies still stores a valid array and
     * yields an empty set from getCookies.
     */
    @Column(name = CookieColumns.COOKIES)
    private String cookiesJson = "[]";

    public CookieEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url == null ? "" : url.trim();
    }

    /**
     * A null or empty set leaves the current cookies untouched; blank entries are dropped, e.g.
     * {"a=1", " "} is stored as ["a=1"].
     */
    public CookieEntity setCookies(Set<String> cookies) {
        if (cookies == null || cookies.size() <= 0) {
            return this;
        }

        JSONArray array = new JSONArray();

        for (String c : cookies) {
            if (c == null || c.trim().isEmpty()) {
                continue;
            }
            array.put(c);
        }

        this.cookiesJson = array.toString();

        return this;
    }

    public CookieEntity setCookiesJson(String cookiesJson) {
        this.cookiesJson = (cookiesJson == null) ? "[]" : cookiesJson;
        return this;
    }

    public String getCookiesJson() {
        return cookiesJson;
    }

    @Override
    protected String primaryKeyClause() {
        return " primary key (url)";
    }

    public HashSet<String> getCookies() {
        HashSet<String> cookies = new HashSet<>();

        if (cookiesJson == null) {
            return cookies;
        }

        // If the stored text does not parse as an array, the error is only printed and an empty
        // set is returned.
        try {
            JSONArray array = new JSONArray(cookiesJson);

            for (int i = 0; i < array.length(); i++) {
                cookies.add(array.optString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cookies;
    }

    @Override
    public Object parseFromJson(String json) {
        return fromJson(json);
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(CookieColumns.URL, this.url);
            // The text is parsed back into an array so the cookies nest as JSON rather than as an
            // escaped string.
            json.put(CookieColumns.COOKIES, new JSONArray(cookiesJson));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public CookieEntity fromJson(String json) {
        try {
            JSONObject raw = new JSONObject(json);
            this.url = raw.optString(CookieColumns.URL, "");
            // A missing or non-array cookies value falls back to "[]"; url is kept untrimmed here
            // and trimmed later by getUrl.
            this.cookiesJson = raw.optJSONArray(CookieColumns.COOKIES) == null
                    ? "[]"
                    : raw.optJSONArray(CookieColumns.COOKIES).toString();

            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
