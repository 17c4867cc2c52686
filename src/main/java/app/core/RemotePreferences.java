/*
 * Keeps a text block of name=value lines, downloaded from a server, cached in PreferenceStore and
 * answers typed lookups from it. The constructor loads the cache and starts a background thread
 * running run() when the cache is older than a lifetime read from the cache itself, or in debug
 * mode. run() stores a valid response and raises the volatile dirty flag, and the next getValue
 * reloads the cache from the store before parsing.
 */
package app.core;

import java.util.HashMap;

public class RemotePreferences implements Runnable {
    private String cachedData;
    private volatile boolean dirty = false;
    private PreferenceStore prefs;
    private String appName;
    private boolean debug = false;
    private int launchId = 0;

    public RemotePreferences(String name, PreferenceStore prefs, int lnchId, boolean dbg) {

        debug = dbg;
        appName = name;
        this.prefs = prefs;
        launchId = lnchId;
        cachedData = prefs.getString("MyRemotePreferences13Data", "");

        if (dbg)
            System.out.println("remPrefs:\n" + cachedData);

        // Lifetime in days, read from the cached data itself; the default 5 becomes 432,000,000
        // ms, and the long cast keeps the product in long arithmetic.
        long timeToDie = getLong("remotePrefsDTd", 5);
        timeToDie *= (long)24*3600*1000;
        if (prefs.millisSince("MyRemotePreferences13") > timeToDie || dbg) {
            if (dbg)
                System.out.println("force remote downloads");
            fetchRemote();
        }
    }

    /**
     * The timestamp is written before the thread starts. A successful run() overwrites it with
     * now, while a failed one leaves it 3 days back, so with a 5-day lifetime the next constructor
     * retries after 2 more days.
     */
    private void fetchRemote() {
        // fail back off 3 days
        prefs.putLong("MyRemotePreferences13",
                System.currentTimeMillis() - 3 * 24 * 3600 * 1000);
        (new Thread(this)).start();
    }

    public synchronized String getValue(String name) {
        if (dirty) {
            dirty = false;
            cachedData = prefs.getString("MyRemotePreferences13Data", "");
            if(debug)
                System.out.println(cachedData);

        }
        if (cachedData != null) {
            // Lines without exactly one "=" are skipped, including the "!OK" and "!END" markers
            // and a line like "a=" whose empty value split drops; the first matching name wins,
            // and null means not found.
            String[] arr = cachedData.split("\\r?\\n");
            if (arr != null) {
                for (String line : arr) {

                    String[] parts = line.split("=");
                    if (parts != null && parts.length == 2) {
                        if (parts[0].compareTo(name) == 0) {
                            return parts[1];
                        }
                    }
                }
            }

        }
        return null;
    }

    public boolean getBoolean(String name, boolean defValue) {
        // Any nonzero number reads as true, so "x=2" gives true, while text such as "true" fails
        // to parse and yields defValue.
        int i = defValue?1:0;
        return getInt(name, i) != 0;
    }

    public int getInt(String name, int defValue) {


        String str = getValue(name);
        if (str != null) {
            try {
                defValue = Integer.parseInt(str);
            } catch (Exception e) {

            }
        }
        return defValue;
    }

    public long getLong(String name, long defValue) {


        String str = getValue(name);
        if (str != null) {
            try {
                defValue = Long.parseLong(str);
            } catch (Exception e) {

            }
        }
        return defValue;
    }

    public String getString(String name, String defValue) {


        String str = getValue(name);
        if (str != null) {
            defValue = str;
        }
        return defValue;
    }

    public void run() {

        String resp = null;

        try {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("key", "YOUR_PREFS_KEY");
            data.put("app", appName);
            data.put("launchId", ""+launchId);
            resp = new HttpRequest("https://app.example/misc/prefs.php", data).execute();

        } catch (Exception e) {

        }

        if(debug)
            System.out.println("downloaded:" + resp);

        if (resp != null) {
            resp = resp.trim();
            String[] arr = resp.split("\\r?\\n");
            // A response is stored only when it has at least two lines, with "!OK" first and
            // "!END" last; otherwise the backed-off timestamp stays.
            if (arr != null && arr.length > 1 && arr[0].compareTo("!OK") == 0 && arr[arr.length-1].compareTo("!END") == 0) {
                prefs.putLong("MyRemotePreferences13", System.currentTimeMillis());
                prefs.putString("MyRemotePreferences13Data", resp);
                // dirty is set after both writes, so a reader that sees it reloads the new data.
                dirty = true;
            }
        }
    }
}
