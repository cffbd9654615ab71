/*
 * Shows one of two drawables and flips between them on each click, running the listener of the
 * state being left before swapping the image. Drawables and listeners are fields read at click
 * time, and every setter re-registers the internal click handler, which replaces any listener set
 * directly through setOnClickListener. Setting the normal drawable also displays it, but setting
 * the changed drawable does not, so the changed image first appears after a click or changeState.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MultiStateImageView extends ImageView{


    public MultiStateImageView(Context context) {
        super(context);
    }


    private Drawable normalDrawable;
    private Drawable changedDrawable;

    private OnClickListener normalClickListener;
    private OnClickListener changedClickListener;

    public enum State{
        STATE_NORMAL,
        STATE_CHANGED
    }
    /**
     * Starts as normal, so the first click runs normalClickListener and then shows
     * changedDrawable.
     */
    private State state = State.STATE_NORMAL;

    private void bindClickListener(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener for the current state runs before the image and state change, so
                // while it runs the old drawable is still shown.
                if(state == State.STATE_NORMAL){
                    if(normalClickListener != null){
                        normalClickListener.onClick(view);
                    }
                    setImageDrawable(changedDrawable);
                    state = State.STATE_CHANGED;
                }else{
                    if(changedClickListener != null){
                        changedClickListener.onClick(view);
                    }
                    setImageDrawable(normalDrawable);
                    state = State.STATE_NORMAL;
                }
            }
        });
    }

    /**
     * Sets the image and state without running either click listener; any value other than
     * STATE_NORMAL, null included, selects the changed state.
     */
    public void changeState(State state){
        if(state == State.STATE_NORMAL){
            setImageDrawable(normalDrawable);
            this.state = State.STATE_NORMAL;
        }else{
            setImageDrawable(changedDrawable);
            this.state = State.STATE_CHANGED;
        }
    }

    public void setNormalDrawable(Drawable drawable){
        normalDrawable = drawable;
        this.setImageDrawable(normalDrawable);
        bindClickListener();
    }

    public void setNormalClickListener(OnClickListener listener){
        normalClickListener = listener;
        bindClickListener();
    }

    public void setChangedClickListener(OnClickListener listener){
        changedClickListener = listener;
        bindClickListener();
    }

    /**
     * Only stores the drawable; if the view is already in the changed state, the shown image stays
     * as it was until the next switch into that state.
     */
    public void setChangedDrawable(Drawable drawable){
        changedDrawable = drawable;
        bindClickListener();
    }

    public void setChangedDrawable(Drawable drawable, OnClickListener listener){
        this.changedDrawable = drawable;
        this.changedClickListener = listener;
        bindClickListener();
    }

    public void setNormalDrawable(Drawable drawable, OnClickListener listener){
        this.normalDrawable = drawable;
        this.normalClickListener = listener;
        this.setImageDrawable(this.normalDrawable);
        bindClickListener();
    }
}
