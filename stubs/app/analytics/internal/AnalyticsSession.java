// Stand-in for the analytics service session behind app.analytics.facade.AnalyticsFacade: keeps in
// memory what the facade sets and logs (events in the public list events) and sends nothing.
package app.analytics.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.analytics.facade.AnalyticsFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsSession {
    /** Category used for user properties set from a Bundle and for screen views. */
    public static final String DEFAULT_CATEGORY = "user";

    private static AnalyticsSession instance;

    /** Every logged event: "category", "name", then the default and given parameters. */
    public final List<Bundle> events = new CopyOnWriteArrayList<Bundle>();

    private final Context appContext;
    private final String version;
    private final String appId;
    private final String apiSecret;
    private final Bundle metadata;
    private final long sessionId = System.currentTimeMillis() / 1000L;
    private final String appInstanceId = UUID.randomUUID().toString();

    private String userId;
    private String currentScreenClass;
    private String currentScreenName;
    // category -> (key -> value)
    private final Map<String, Map<String, Object>> userProperties = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Bundle> conditionalProperties = new ArrayList<Bundle>();
    // "category/name" -> default parameters
    private final Map<String, Bundle> defaultParameters = new HashMap<String, Bundle>();

    private AnalyticsSession(Context appContext, String version, String appId, String apiSecret, Bundle metadata) {
        this.appContext = appContext;
        this.version = version;
        this.appId = appId;
        this.apiSecret = apiSecret;
        this.metadata = metadata == null ? new Bundle() : new Bundle(metadata);
    }

    /**
     * One session per application (a process here; a new application, as in each test, starts a new
     * session). Later calls with the same application return the existing session.
     */
    public static synchronized AnalyticsSession getInstance(Context ctx, String version, String appId,
                                                            String apiSecret, Bundle metadata) {
        Context appContext = ctx.getApplicationContext();
        if (appContext == null) {
            appContext = ctx;
        }
        if (instance == null || instance.appContext != appContext) {
            instance = new AnalyticsSession(appContext, version, appId, apiSecret, metadata);
        }
        return instance;
    }

    public AnalyticsFacade getFacade() {
        return new AnalyticsFacade(this);
    }

    public synchronized void setUserId(String value) {
        this.userId = value;
    }

    public void logEvent(String category, String eventName, Bundle params) {
        events.add(makeEvent(category, eventName, params));
    }

    public synchronized void setCurrentScreen(String screenClass) {
        this.currentScreenClass = screenClass;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Conditional properties whose "origin" and "name" match; a null argument matches any.
     */
    public synchronized List<Bundle> getConditionalUserProperties(String origin, String propertyName) {
        List<Bundle> result = new ArrayList<Bundle>();
        for (Bundle property : conditionalProperties) {
            if (matches(origin, property.getString("origin")) && matches(propertyName, property.getString("name"))) {
                result.add(new Bundle(property));
            }
        }
        return result;
    }

    /** The screen name from logScreenView, or else the class from setCurrentScreen. */
    public synchronized String getCurrentScreenName() {
        return currentScreenName != null ? currentScreenName : currentScreenClass;
    }

    public String getAppName() {
        try {
            return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        } catch (Exception e) {
            return appContext.getPackageName();
        }
    }

    public String getVersion() {
        return version;
    }

    /** How many categories hold a user property of that name. */
    public synchronized int getUserPropertyCount(String key) {
        int count = 0;
        for (Map<String, Object> properties : userProperties.values()) {
            if (properties.containsKey(key)) {
                count++;
            }
        }
        return count;
    }

    /**
     * User properties of the category (null: all categories) whose names start with filter (null:
     * all). The transactional flag changes nothing here.
     */
    public synchronized Map<String, Object> getUserProperties(String category, String filter, boolean transactional) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Map<String, Object>> group : userProperties.entrySet()) {
            if (category != null && !category.equals(group.getKey())) {
                continue;
            }
            for (Map.Entry<String, Object> property : group.getValue().entrySet()) {
                if (filter == null || property.getKey().startsWith(filter)) {
                    result.put(property.getKey(), property.getValue());
                }
            }
        }
        return result;
    }

    public synchronized void setDefaultEventParameters(String category, String eventName, Bundle defaults) {
        String key = category + "/" + eventName;
        if (defaults == null) {
            defaultParameters.remove(key);
        } else {
            defaultParameters.put(key, new Bundle(defaults));
        }
    }

    /**
     * Logs a ready-made event (its own "category" and "name", if any) and returns the logged Bundle.
     * The flag (the facade's send versus record) changes nothing here, since nothing is sent.
     */
    public Bundle handleEvent(Bundle payload, boolean send) {
        Bundle params = payload == null ? new Bundle() : new Bundle(payload);
        String category = params.getString("category");
        String eventName = params.getString("name");
        Bundle event = makeEvent(category, eventName, params);
        events.add(event);
        return event;
    }

    /** Each entry of the Bundle becomes a user property of the default category. */
    @SuppressWarnings("deprecation")
    public synchronized void setUserProperties(Bundle props) {
        if (props == null) {
            return;
        }
        for (String key : props.keySet()) {
            putUserProperty(DEFAULT_CATEGORY, key, props.get(key));
        }
    }

    /** Removes the conditional properties matching the Bundle's "origin" and "name". */
    public synchronized void clearConditionalProperty(Bundle props) {
        if (props == null) {
            return;
        }
        String origin = props.getString("origin");
        String name = props.getString("name");
        for (int i = conditionalProperties.size() - 1; i >= 0; i--) {
            Bundle property = conditionalProperties.get(i);
            if (matches(origin, property.getString("origin")) && matches(name, property.getString("name"))) {
                conditionalProperties.remove(i);
            }
        }
    }

    /** Remembers the screen and logs a "screen_view" event. */
    public void logScreenView(Activity activity, String screenName, String screenClass) {
        synchronized (this) {
            currentScreenName = screenName;
            if (screenClass != null) {
                currentScreenClass = screenClass;
            }
        }
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClass);
        logEvent(DEFAULT_CATEGORY, "screen_view", params);
    }

    /** The flag changes nothing here. */
    public synchronized void setUserProperty(String category, String key, Object value, boolean flag) {
        putUserProperty(category, key, value);
    }

    private void putUserProperty(String category, String key, Object value) {
        Map<String, Object> properties = userProperties.get(category);
        if (properties == null) {
            properties = new LinkedHashMap<String, Object>();
            userProperties.put(category, properties);
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    private synchronized Bundle makeEvent(String category, String eventName, Bundle params) {
        Bundle event = new Bundle();
        Bundle defaults = defaultParameters.get(category + "/" + eventName);
        if (defaults != null) {
            event.putAll(defaults);
        }
        if (params != null) {
            event.putAll(params);
        }
        event.putString("category", category);
        event.putString("name", eventName);
        return event;
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || wanted.equals(actual);
    }
}
