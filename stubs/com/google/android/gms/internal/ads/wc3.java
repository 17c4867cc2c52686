// Stand-in for an internal class of the ad SDK: the builder base wc3 that ll extends; it holds the
// message being built in d, the "built" flag e, and k() to copy the message. No-op; only for compiling ll.
package com.google.android.gms.internal.ads;

public abstract class wc3<MessageType, BuilderType> {
    protected MessageType d;
    protected boolean e = false;

    protected wc3(MessageType defaultInstance) {
        this.d = defaultInstance;
    }

    /** Copies the message before an edit; nothing to copy here. */
    protected void k() {
    }
}
