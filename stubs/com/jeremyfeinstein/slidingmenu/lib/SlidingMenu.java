// Stand-in for the SlidingMenu library's view: a menu view lying behind the content view.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Swipes neither open nor close this stub's menu, unlike the library, where dragging does.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;

    private View behind;
    private View content;
    private boolean showing;
    private int behindOffset;
    private Drawable shadow;
    private int shadowWidth;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** The menu layout goes under the content. */
    public void setMenu(int layoutRes) {
        if (behind != null) {
            removeView(behind);
        }
        behind = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(behind, 0);
        update();
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(content);
        update();
    }

    /** The menu always opens from the left here. */
    public void setMode(int mode) {
    }

    /** Width of the content that stays in sight while the menu is open. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        update();
    }

    // The menu opens and closes without sliding, so fading and the scroll scale have nothing to act on.
    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = getResources().getDrawable(drawableRes);
        invalidate();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void showMenu() {
        showing = true;
        update();
    }

    public void toggle() {
        showing = !showing;
        update();
    }

    /** Open: the menu is shown and the content moves right, leaving behindOffset of it in sight. */
    private void update() {
        if (behind != null) {
            behind.setVisibility(showing ? VISIBLE : INVISIBLE);
        }
        if (content != null) {
            content.setTranslationX(showing ? Math.max(0, getWidth() - behindOffset) : 0);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null && content != null) {
            int left = (int) content.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
