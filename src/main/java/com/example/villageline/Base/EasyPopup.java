package com.example.villageline.Base;

import android.view.View;

/**
 * A plain popup configured only by chained calls, shown next to an anchor view.
 */
public class EasyPopup extends BasePopup<EasyPopup> {

    public static EasyPopup create() {
        return new EasyPopup();
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View contentView, EasyPopup popup) {
    }

    /**
     * Shows the popup next to anchor. yGravity: 0 centre, 1 above, 2 below, 3 align top,
     * 4 align bottom; xGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity) {
        int[] size = measureContent();
        int w = size[0], h = size[1], aw = anchor.getWidth(), ah = anchor.getHeight();
        int x;
        switch (xGravity) {
            case 1: x = -w; break;
            case 2: x = aw; break;
            case 3: x = 0; break;
            case 4: x = aw - w; break;
            default: x = (aw - w) / 2; break;
        }
        int y;
        switch (yGravity) {
            case 1: y = -(ah + h); break;
            case 2: y = 0; break;
            case 3: y = -ah; break;
            case 4: y = -h; break;
            default: y = -(ah + h) / 2; break;
        }
        showAsDropDown(anchor, x, y);
    }
}
