/*
 * Thin wrapper that forwards each call to one AnalyticsSession. create gets a session through
 * AnalyticsSession.getInstance and returns that session's getFacade result instead of using the
 * public constructor. A few methods fix arguments: onLevelStart logs category "game" and event
 * "level_start" with an empty bundle, and setUserProperty passes true as its last argument.
 */
package app.analytics.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.analytics.internal.AnalyticsSession;

import java.util.List;
import java.util.Map;

public class AnalyticsFacade {
    private final AnalyticsSession session;

    public AnalyticsFacade(AnalyticsSession session) {
        this.session = session;
    }

    /**
     * Every argument goes straight to getInstance; the returned facade comes from the session, not
     * from this constructor.
     */
    public static AnalyticsFacade create(Context ctx, String version, String appId,
                                         String apiSecret, Bundle metadata) {
        return AnalyticsSession.getInstance(ctx, version, appId, apiSecret, metadata).getFacade();
    }

    public void setUserId(String value) {
        session.setUserId(value);
    }

    public void logEvent(String category, String eventName, Bundle params) {
        session.logEvent(category, eventName, params);
    }

    public void onLevelStart() {
        session.logEvent("game", "level_start", new Bundle());
    }

    public void setCurrentScreen(String screenClass) {
        session.setCurrentScreen(screenClass);
    }

    public long getSessionId() {
        return session.getSessionId();
    }

    public String getAppInstanceId() {
        return session.getAppInstanceId();
    }

    public String getAppId() {
        return session.getAppId();
    }

    public List<Bundle> getConditionalUserProperties(String origin, String propertyName) {
        return session.getConditionalUserProperties(origin, propertyName);
    }

    public String getCurrentScreenName() {
        return session.getCurrentScreenName();
    }

    public String getAppName() {
        return session.getAppName();
    }

    public String getVersion() {
        return session.getVersion();
    }

    public int getUserPropertyCount(String key) {
        return session.getUserPropertyCount(key);
    }

    public Map<String, Object> getUserProperties(String category, String filter, boolean transactional) {
        return session.getUserProperties(category, filter, transactional);
    }

    public void setDefaultEventParameters(String category, String eventName, Bundle defaults) {
        session.setDefaultEventParameters(category, eventName, defaults);
    }

    /**
     * Same call as sendEvent, but passes false to handleEvent and discards its result.
     */
    public void recordEvent(Bundle payload) {
        session.handleEvent(payload, false);
    }

    /**
     * Passes true to handleEvent and returns the bundle it gives back.
     */
    public Bundle sendEvent(Bundle payload) {
        return session.handleEvent(payload, true);
    }

    public void setUserProperties(Bundle props) {
        session.setUserProperties(props);
    }

    public void clearConditionalProperty(Bundle props) {
        session.clearConditionalProperty(props);
    }

    public void logScreenView(Activity activity, String screenName, String screenClass) {
        session.logScreenView(activity, screenName, screenClass);
    }

    public void setUserProperty(String category, String key, Object value) {
        session.setUserProperty(category, key, value, true);
    }
}
