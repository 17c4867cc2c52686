package com.alleto.memoryfruits;

/**
 * Callbacks from the privacy dialog: agreement (given now or earlier), or the exit choice.
 */
public interface PrivacyListener {
   void onAgree();
   void onExit(); 
}
