/*
 * Keeps one process-wide share state. FBShareInit stores the activity and the document. shareInit
 * fills the document's static description from the document's own description, then passes the
 * document to showDialogWithoutNotificationBar. shareToFB passes the stored activity on to
 * onClickLogin. FBShareInit must run before shareInit, because shareInit reads the stored doc.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.app.Activity;
import android.os.Bundle;

public class AssisFBShareInformation {

    /**
     * getInstance creates this lazily, and it is synchronized on the class so that two threads
     * calling it for the first time get the same object.
     */
    private static AssisFBShareInformation mFBShareInformation = null;

    public AssisFBShareDoc doc;
    public String dialogAction = null;
    public Bundle dialogParams = null;
    public Activity activity = null;

    private AssisFBShareInformation() {
    }

    public static synchronized AssisFBShareInformation getInstance() {
        if (mFBShareInformation == null) {
            mFBShareInformation = new AssisFBShareInformation();
        }
        return mFBShareInformation;
    }
    
    public void FBShareInit(Activity act,AssisFBShareDoc doc) {
    	this.activity = act;
    	this.doc = doc;
    }
	    
	// when click the button
	public void onClickLogin(Activity activity) {
	}

    public void shareInit() {
		// Every "{}" is replaced with the invite code, so "Use {} now" with code AB12 becomes "Use
		// AB12 now". A description without the marker is copied unchanged.
		AssisFBShareDoc.description = doc.getDescription().contains("{}") ?
				doc.getDescription().replace("{}", AssisFBShareDoc.getInviteCode()) : doc
				.getDescription();
    	showDialogWithoutNotificationBar(doc);

    }
    
	public void shareToFB() {
		onClickLogin(activity);
	}
	
	public void showDialogWithoutNotificationBar(AssisFBShareDoc doc) {
	}

    
}
