/*
 * A list adapter that shows one row per Session from the public listSession field, which the
 * caller assigns and then notifies about. A row's content is HTML-escaped, then spaces and
 * newlines become entities, then each expression code becomes an img tag whose src is a drawable
 * resource id. Html.fromHtml renders that text through imageGetter_resource. The getter parses the
 * id and sizes the drawable to a square expression_wh pixels wide. The constructor calls
 * ChatActivity.initExpression so that expressionList is filled before msgConvert reads it.
 */
package com.example.playwithme.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class SessionAdapter extends BaseAdapter {

    public  List<Session> listSession;
    private LayoutInflater mInflater;
    /**
     * The side length in pixels of a rendered expression; getDimension's float value is truncated
     * to an int.
     */
    int expression_wh;
    private Context context;
    /** 资源类型的图片（数字指向的图片） */
    final Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // parseInt throws on any src that is not a whole number. Message text is escaped
            // before conversion, so only img tags added by msgConvert should reach here.
            int rId = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(rId);
            drawable.setBounds(0, 0, expression_wh, expression_wh);
            return drawable;
        }
    };

    public SessionAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        expression_wh = (int) this.context.getResources().getDimension(R.dimen.chat_expression_wh);
        // 初始化表情数据列表
        ChatActivity.initExpression();
    }

    /**
     * A null list counts as empty, so the adapter can be attached before listSession is assigned.
     */
    public int getCount() {
        return listSession == null ? 0 : listSession.size();
    }

    public Object getItem(int position) {
        return listSession.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public final class ViewHolder {
        public ImageView head_img;
        public TextView nickName;
        public TextView chatMsg;
        public TextView chatDate;
        public TextView chatNum;
    }

    /**
     * 把字符串中的“ ”字符和回车字符转换
     */
    public static String replaceSpaceToCode(String str) {
        // A null input becomes an empty string, so callers can pass a null message straight
        // through.
        String result = "";
        if (str == null) {
            result = "";
        } else {
            result = str;
        }
        // Spaces and newlines are turned into HTML, so Html.fromHtml keeps runs of spaces and line
        // breaks. For example "a  b\n" becomes "a&nbsp;&nbsp;b<br/>".
        result = result.replace(" ", "&nbsp;").replace("\n", "<br/>");
        return result;
    }

    /** 把输入的文字转化为表情图片 */
    private String msgConvert(String content) {
        Log.v("_____________", "1content = " + content);
        // Each code is HTML-encoded before matching because the content has already been escaped.
        // For example, a code containing "<" appears in the content as "&lt;".
        for (int i = 0; i < ChatActivity.expressionList.size(); i++) {
            content = content.replace(TextUtils.htmlEncode(ChatActivity.expressionList.get(i).code), "<img src=\""
                    + ChatActivity.expressionList.get(i).drableId + "\" />");
        }
        Log.v("_____________", "2content = " + content);
        return content;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the ViewHolder
        // stored in the tag saves repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_session, null);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nickName = (TextView) convertView.findViewById(R.id.session_nickName);
            holder.chatMsg = (TextView) convertView.findViewById(R.id.session_chatMsg);
            holder.chatDate = (TextView) convertView.findViewById(R.id.session_date);
            holder.chatNum = (TextView) convertView.findViewById(R.id.session_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 转换表情
        String raw = listSession.get(position).getContent();
        // The order is escape, then space and newline codes, then expressions. Escaping first
        // keeps message text from being read as markup. A null message becomes an empty row text.
        String content = msgConvert(replaceSpaceToCode(raw == null ? null : TextUtils.htmlEncode(raw)));

        ImageLoadUtil.load_img_head(listSession.get(position).getImg_url(), holder.head_img);
        holder.nickName.setText(listSession.get(position).getNick_name());
        holder.chatMsg.setText(Html.fromHtml(content, imageGetter_resource, null));
        holder.chatDate.setText(TimeUtil.getTimeStr(listSession.get(position).getDate(), new Date()));
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
        // counts stay aligned.
        if(listSession.get(position).getCheck_num()==0){
        	holder.chatNum.setVisibility(View.INVISIBLE);
        }else {
        	holder.chatNum.setText(listSession.get(position).getCheck_num()+"");
        	holder.chatNum.setVisibility(View.VISIBLE);
		}
       
        return convertView;
    }

}
