package com.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of every response in memory for the whole process, so the session cookie set
 * at login goes out with each later ApiCall request. A cookie with the same name, domain and path
 * replaces the older one, and expired cookies are dropped.
 */
public class CookieStore implements CookieJar {
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for(Cookie cookie : list){
            Iterator<Cookie> it = cookies.iterator();
            while(it.hasNext()){
                Cookie c = it.next();
                if(c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path()))
                    it.remove();
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while(it.hasNext()){
            Cookie c = it.next();
            if(c.expiresAt() < System.currentTimeMillis())
                it.remove();
            else if(c.matches(url))
                result.add(c);
        }
        return result;
    }
}
