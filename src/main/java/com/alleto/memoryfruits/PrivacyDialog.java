/*
 * Shows the privacy notice and records consent. `showPrivacyPolicy` builds the message and posts
 * the dialog to the handler's thread. `showPrivacyDialog` skips the dialog when consent was
 * already given, and otherwise shows it. In first-run mode the dialog adds a "do not show again"
 * checkbox and an exit button, and it reports the choice through `PrivacyListener`. Consent is
 * kept in the inherited `consentGiven` flag and in the stored preference under the given key.
 */
package com.alleto.memoryfruits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.ads.base.ConsentFlags;
import app.core.SystemUtils;

public class PrivacyDialog extends ConsentFlags {
	
	/**
	 * The context is held in a static field. It is set by `showPrivacyPolicy` and read by
	 * `showPrivacyDialog` and the checkbox listener, so it must be set before a dialog is shown.
	 */
	static GameContext game;
    
    public static void showPrivacyPolicy(GameContext game,
                                         final Activity activity, Handler handler,
                                         boolean first, boolean afterInstall,PrivacyListener listener) {
        PrivacyDialog.game=game;
        handler.post(new Runnable() {
            public void run() {             
                String s = activity.getString(R.string.priv_body);
                
                // The message is the body text plus the licence or advertising text, depending on
                // whether ads are disabled. The about text is added only on a first showing that
                // is not after install.
                if(ScreenConfig.adsDisabled) s += activity.getString(R.string.priv_licence);
                else s += activity.getString(R.string.priv_adv);
              
                if(!afterInstall&&first)
                    s += activity.getString(R.string.priv_about);
                showPrivacyDialog(activity,  R.string.priv_title, s, "privacy", first,listener);
            }
        });
    }

    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel; for example, 10dp at density 0.75 gives 7.5+0.5 =
        // 8.0, so 8px.
        return (int) (dp * density + 0.5f);
    }

    public static void resetAdFlag() {
        // Only the in-memory flag is cleared; `revokePrivacy` also clears the stored preference.
        PrivacyDialog.consentGiven=false;
    }

    public static void revokePrivacy(GameContext game) {
        game.prefs.putBoolean("privacy", false);
        PrivacyDialog.consentGiven=false;
    }

    public static boolean showPrivacyDialog(final Context context,
                                            int titleId,                                           String messageText, 
                                            final String key, boolean okOnly,final PrivacyListener  listener) {

        // In first-run mode, an earlier stored "do not show again" or consent given in this
        // process skips the dialog and reports agreement at once. The result is false only in that
        // case and true when a dialog is shown.
        if(okOnly&&(game.prefs.getBoolean(key)||consentGiven)) {
            if(listener!=null) listener.onAgree();     	
            return false;            
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(context);

        final TextView message = new TextView(context);
        final CheckBox checkbox = new CheckBox(context);
        LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundColor(0xffd5f0ff);
        message.setTextColor(0xff555555);
        linear.setOrientation(LinearLayout.VERTICAL);
        checkbox.setTextColor(Color.BLACK);
        checkbox.setText(R.string.do_not_show_again);
        checkbox.setChecked(false);
        linear.addView(message);
        if(okOnly) 
        	linear.addView(checkbox);
        ScrollView s=new ScrollView(context);
        s.addView(linear);
        message.setText(messageText);
        message.setPadding(dpToPx(10, context), dpToPx(10, context), dpToPx(10,
                context), dpToPx(10, context));

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        	public void onCheckedChanged(CompoundButton buttonView,
        			boolean isChecked) {
        		// The preference is written as soon as the box changes, whichever button is
        		// pressed later. Unticking the box writes false.
        		game.prefs.putBoolean(key, isChecked);

        	}
        });

        
        ad.setView(s);
        ad.setTitle(titleId);

        ad.setPositiveButton(!okOnly?android.R.string.ok:R.string.i_agree,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        consentGiven=true;
                        if(listener!=null) listener.onAgree();
                        dialog.cancel();
                    }
                });
        ad.setNeutralButton(R.string.read_online, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
            }
        });
        if(okOnly) ad.setNegativeButton(R.string.priv_exit, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(listener!=null) listener.onExit();  
            }
        });
        // The dialog cannot be cancelled, so back or an outside tap cannot close it without a
        // choice.
        ad.setCancelable(false);
        final AlertDialog myad=ad.show();
        Button b=myad.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Replacing the neutral button's listener after `show` keeps the dialog open when it is
        // pressed. The button then only opens the web page, and any exception from opening it is
        // ignored.
        if (b!=null) b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               try{ 
            	SystemUtils.openApUrl(context);                
               }catch (Exception e) {
			}
            }
        });
        return true;
    
}
}
