/*
 * Cookie table operations keyed by url; getCookieSetByUrl returns the cookies as a HashSet, so a
 * duplicate string appears only once.
 */
package com.talvavia.dysdk.data.store;

import com.talvavia.dysdk.data.entity.CookieEntity;

import java.util.HashSet;
import java.util.List;

/**
 * The cookies kept per url (table cookie).
 */
public interface CookieStore {
    boolean insertCookie(CookieEntity entity);

    boolean deleteCookiesByUrl(String url);

    HashSet<String> getCookieSetByUrl(String url);

    List<CookieEntity> getAllCookies();
}
