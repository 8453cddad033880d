/*
 * FrameLayout for ad content that logs an error instead of throwing when laying out its children
 * fails. It also stores an AdAnimator, the last update time and the window visibility.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.util.AdAnimator;

public class AdFrameLayout extends FrameLayout{
    public AdFrameLayout(Context context) {
        super(context);
    }
    private int windowVisibility = View.INVISIBLE;
    private AdAnimator animator;
    private long lastUpdateTime;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any exception from super.onLayout is printed, logged under the tag MyFrameLayout and not
        // rethrown.
        try{
            super.onLayout(changed, left, top, right, bottom);
        }catch(Exception e){
            e.printStackTrace();
            Log.e("MyFrameLayout" , String.valueOf(e.getMessage()));
        }
    }

    public void markUpdated(){
        // Holds the wall-clock milliseconds of the latest markUpdated call.
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        windowVisibility = visibility;
    }

    public void setAnimator(AdAnimator animator){
        this.animator = animator;
    }

    public AdAnimator getAnimator(){
        return animator;
    }
}
