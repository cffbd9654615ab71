package com.welvaren.base.plugin.base.utils.ui.modal.window;

/**
 * Owner of a modal window: answers a tap on the dim layer and the back key.
 */
public class ModalHost {

    public interface DimClickListener {
        void onDimClick();
    }

    public DimClickListener dimClickListener;

    /** @return true when the back key was handled */
    public boolean onBackPressed() {
        return false;
    }
}
