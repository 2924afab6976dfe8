/*
 * Static helpers for response text, a cheap blur, Uri-to-path lookup and sizing a GridView to all
 * of its rows. Each works on its own, and the class keeps no state.
 */
package com.example.playwithme.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 服务器返回内容整理成可解析的 JSON：去掉开头的 BOM 和首尾空白
     */
    public static String transResponse(String response) {
        // Only one leading U+FEFF is stripped, and it is done before trim, because trim only
        // removes characters up to U+0020.
        if (response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        return response.trim();
    }

    /**
     * 把背景图 bkg 中 view 所在的那一块缩小后再拉伸，作为 view 的模糊背景
     */
    public static void blur(Bitmap bkg, View view, Context context) {
        // Returns without change while the view has zero size, for example before layout, or when
        // there is no bitmap.
        if (bkg == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // The overlay is an eighth of the view's size plus one pixel; a 100×50 view gets 12+1 by
        // 6+1, i.e. 13×7. Stretching it back as the background is what blurs it.
        float scale = 8;
        Bitmap overlay = Bitmap.createBitmap((int) (view.getWidth() / scale) + 1,
                (int) (view.getHeight() / scale) + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating and then scaling maps the view's rectangle in bkg, which starts at (left,
        // top), onto the overlay's origin. So bkg must be in the same coordinates as the view's
        // parent.
        canvas.translate(-view.getLeft() / scale, -view.getTop() / scale);
        canvas.scale(1 / scale, 1 / scale);
        canvas.drawBitmap(bkg, 0, 0, null);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), overlay);
        // Filtering smooths the upscaled pixels instead of showing square blocks.
        drawable.setFilterBitmap(true);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Uri 转成本地文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A null or file scheme means the Uri already holds the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are looked up through the DATA column of the content resolver; a null
        // cursor or no rows gives null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 按子项把 GridView 撑到全部行的高度（嵌在 ScrollView 里时用）
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Keeps the division below from using a zero or negative column count.
        int columns = Math.max(gridView.getNumColumns(), 1);
        View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);
        // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows. The total height is the
        // first item's measured height times that count.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = item.getMeasuredHeight() * rows;
        gridView.setLayoutParams(params);
    }
}
