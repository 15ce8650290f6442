/*
 * Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which no registry here serves.
 * Written from the SDK's calls: a request carrying the header "Domain-Name: <name>" is sent to the
 * base URL registered with putDomain(name, url); the header is removed.
 */
package me.jessyan.retrofiturlmanager;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {

    private static final String DOMAIN_HEADER = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private boolean debug;

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the host switch as the builder's first interceptor.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> chain.proceed(processRequest(chain.request())));
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_HEADER);
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        HttpUrl base = domains.get(domainName);
        if (base == null) {
            return builder.build();
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        if (debug) {
            Log.d("RetrofitUrlManager", domainName + " -> " + url);
        }
        return builder.url(url).build();
    }
}
