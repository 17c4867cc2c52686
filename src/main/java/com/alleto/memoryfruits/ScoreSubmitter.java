/*
 * Sends a player's score to a web service and opens a result page in a browser. submitScore posts
 * the name, random value, score and app version code and returns the service's reply. shareResult
 * builds the page address from a code, the name and the random value, and opens it on the
 * handler's thread.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.core.HttpRequest;

import java.util.HashMap;

public class ScoreSubmitter
{

    protected static String getVersionCode(Context context)  {
        // Falls back to "0" when the package info can't be read.
        String result = "0";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        }
        catch (Exception e) {
        }

        return result;
    }
    
    public String submitScore(Context context, String name, long random, int score)
    {
        try {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("name", name);
            params.put("key", "API_KEY_PLACEHOLDER");
            params.put("random", "" + random);
            params.put("punkty", "" + score);
            params.put("verCode", "" + getVersionCode(context));
            params.put("konkurs", "1");
            HttpRequest httpRequest = new HttpRequest("https://games.example/games/memory/memory.php", params);
            return httpRequest.execute();
        } catch(Exception e) {
            return null;
        }
   }    

    public void shareResult(final String name, final long random, final String code, final Handler handler, final Context context)
    {
        if(code == null) {
            return;
        }

        if(handler != null) {
            // The intent is started on the handler's thread; without a handler nothing happens.
            handler.post(new Runnable() {
                public void run()
                {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // context that is not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                    
                        String http = "https://games.example/games/memory/memory.php";
                        String url = http + "?kod=" + code;
                        
                        // Only the name is URL-encoded; the code and random value go in as they
                        // are.
                        url += "&name=" + Uri.encode(name);
                        url += "&random=" + random;
                        if(MarketLinks.adsEnabled) {
                            url += "&fb=on";
                        }
                        
                        url += "&konkurs=1";
                        
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch(Exception ex) {
                        System.out.println(ex);
                    }
                }
            });
        }
        
    }
    


}
