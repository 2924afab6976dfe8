/*
 * Lets the user pick several images from the device gallery, newest first, up to nine minus the
 * count passed in. The selection is kept as a list of file paths. Tapping a cell toggles it and
 * redraws the grid and the done counter. On done, a non-empty selection is handed to the activity
 * that was on top of AppManager's stack when this screen opened, and then the screen closes.
 */
package com.example.playwithme.play_what.play_group.photoaibum;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.config.AppManager;
import com.example.playwithme.personal.PersonalSetingActivity;
import com.example.playwithme.play_what.favour_activity.LaunchFavourActivity;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 本地相册多选：extra "num" 为已有图片数，选中的路径交给打开者的 setImageUrls
 */
public class PhotoAlbumActivity extends Activity {

    // 最多图片数（含已有的）
    private static final int MAX_NUM = 9;

    private ArrayList<String> mPaths = new ArrayList<String>();
    private ArrayList<String> mSelected = new ArrayList<String>();
    private int mMax;
    private TextView mDone;
    // 打开相册的页面：界面栈顶的那个
    private Activity mOpener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        ImageLoadUtil.init_imageLoader(this);
        // This activity extends Activity, not Base2Activity, so it is never pushed itself; the top
        // of the stack is the last Base2Activity still alive, and lastElement throws if the stack
        // is empty.
        mOpener = AppManager.getAppManager().currentActivity();
        // For example, num 3 gives mMax 6 and the label 完成(0/6); num 9 or more leaves mMax at zero
        // or below, so every tap shows the limit toast.
        mMax = MAX_NUM - getIntent().getIntExtra("num", 0);
        mDone = (TextView) findViewById(R.id.album_done);
        mDone.setText("完成(0/" + mMax + ")");

        // Only the DATA column, the file path, is read, sorted by DATE_ADDED in descending order;
        // a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView grid = (GridView) findViewById(R.id.album_grid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_photo_album, parent, false);
                }
                String path = mPaths.get(position);
                // The check mark is set on every bind because a recycled cell may carry another
                // cell's state.
                ImageLoadUtil.load_img_big("file://" + path, (ImageView) convertView.findViewById(R.id.album_img));
                ((ImageView) convertView.findViewById(R.id.album_check)).setImageResource(
                        mSelected.contains(path) ? R.drawable.select_yes : R.drawable.select_no);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // A selected path is removed whatever the count; a new one is added only while the
                // count is below mMax, otherwise the toast shows and nothing redraws.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mMax) {
                    mSelected.add(path);
                } else {
                    ToastUtil.show(PhotoAlbumActivity.this, "最多只能选择" + mMax + "张图片");
                    return;
                }
                mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the opener is not called, but the screen still closes.
                if (mSelected.size() > 0) {
                    setImageUrls(mSelected);
                }
                finish();
            }
        });
    }

    private void setImageUrls(ArrayList<String> paths) {
        // Only these three opener types receive the paths; any other opener gets nothing.
        if (mOpener instanceof UpShowActivity) {
            ((UpShowActivity) mOpener).setImageUrls(paths);
        } else if (mOpener instanceof LaunchFavourActivity) {
            ((LaunchFavourActivity) mOpener).setImageUrls(paths);
        } else if (mOpener instanceof PersonalSetingActivity) {
            ((PersonalSetingActivity) mOpener).setImageUrls(paths);
        }
    }
}
