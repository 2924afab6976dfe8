/*
 * Binds each ShareList post to a friends_circle_item row with the author avatar, nickname, text,
 * date, an image grid, the names of people who praised it and its comments, using two inner
 * adapters for the grid and the comment list. Each click handler finds its row position through
 * view tags and hands the work to the static GroupActivity.instance (sharing, praising,
 * commenting, showing the author, paging images), so that instance must be set before any row is
 * tapped. The public fields layout_share, tv_praise and imageUrls are overwritten by each bind or
 * click, so they always refer to the most recently bound or clicked row.
 */
package com.example.playwithme.play_what.play_group.msquirrel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.ShareList;
import com.example.playwithme.modle.ShareListComments;
import com.example.playwithme.modle.ShareListImage;
import com.example.playwithme.modle.ShareListPraise;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.play_group.msquirrel.widget.NoScrollGridView;
import com.example.playwithme.ui.MyListView;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.UMUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {
	private ArrayList<ShareList> mList;
	private LayoutInflater mInflater;
	 
	public ShareListAdapter(Context context,ArrayList<ShareList> list){
		this.mInflater = LayoutInflater.from(context);
		this.mList=list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds the looked-up child views of one row so the click listeners below can reach sibling
	 * views of the same row.
	 */
	public class ViewHolder{
		TextView 
		tv_nickName,content,tv_date,
		tv_share_names;
		MyListView comment;
		ImageView head_img, iv_prise_comment;
		LinearLayout mContentimg;
		LinearLayout ll_prise_comment;
		LinearLayout ll_prise,ll_comment;
		LinearLayout share,comment_container;
		NoScrollGridView gridView;
		RelativeLayout layout_share;
	}
	@Override
	public View getView(final int  position, View convertView, ViewGroup parent) {
		// Every call builds a new holder and inflates a new row, so a row never carries state over
		// from an earlier position.
		final ViewHolder holder=new ViewHolder();
		convertView = mInflater.inflate(R.layout.friends_circle_item, null);
		holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
		holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
		holder.share=(LinearLayout) convertView.findViewById(R.id.img_fenxiang);
		holder.content=(TextView) convertView.findViewById(R.id.content);
		holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
		holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
		holder.iv_prise_comment=(ImageView) convertView.findViewById(R.id.iv_prise_comment);
		holder.ll_prise_comment=(LinearLayout) convertView.findViewById(R.id.ll_prise_comment);
		holder.ll_prise=(LinearLayout) convertView.findViewById(R.id.ll_prise);
		holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.layout_share=(RelativeLayout) convertView.findViewById(R.id.layout_share);
		// The outer field keeps the praise area of whichever row was bound last, not of a
		// particular post.
		layout_share=holder.layout_share;
		holder.comment_container=(LinearLayout) convertView.findViewById(R.id.comment_container);
		holder.comment=(MyListView) convertView.findViewById(R.id.xlv_comment);
		holder.tv_share_names=(TextView) convertView.findViewById(R.id.tv_share_names);
		// The holder is stored on the row; this method does not read it back.
		convertView.setTag(holder);
		
		// The click handler reads this tag only for logging and shares the post's text by the
		// captured position.
		holder.share.setTag(position);
		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id=(Integer)v.getTag();
				MyLog.i("======="+id);
				// UMUtils is initialised with the activity before getInstance is used to open the
				// share panel.
				UMUtils.init(GroupActivity.instance);
				UMUtils.getInstance().openShare(mList.get(position).shareContent);
			}
		});
		
		// A chain of tags links the icon to its row's praise/comment panel and the panel to its
		// row position, so the click toggles only that row's panel between GONE and VISIBLE.
		holder.ll_prise_comment.setTag(position);
		holder.iv_prise_comment.setTag(holder.ll_prise_comment);
		holder.iv_prise_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll_prise_comment = (LinearLayout) v.getTag();
				int i = (Integer) ll_prise_comment.getTag();
				if(ll_prise_comment.getVisibility()==View.GONE){
					ll_prise_comment.setVisibility(View.VISIBLE);
				}else{
					ll_prise_comment.setVisibility(View.GONE);
				}
			}
		});
		
		// The praise button holds the names TextView and that TextView holds the position; the
		// click reads the position through this chain, keeps the TextView in tv_praise, asks the
		// activity to send the praise, then shows the praise area at once.
		holder.tv_share_names.setTag(position);
		holder.ll_prise.setTag(holder.tv_share_names);
		holder.ll_prise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_praise=(TextView) v.getTag();
				int i =(Integer)tv_praise.getTag();
				MyLog.i("====="+i);
				GroupActivity.instance.send_prise(i);
				holder.layout_share.setVisibility(View.VISIBLE);
			}
		});
		
		
		// The comment button carries its own position so the activity knows which post the new
		// comment belongs to.
		holder.ll_comment.setTag(position);
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i=(Integer)v.getTag();
				GroupActivity.instance.submit_comment(i);
			}
		});
		// The avatar comes from the author's logo URL, and tapping it passes the whole author
		// object to the activity.
		ImageLoadUtil.load_img_big(mList.get(position).createMem.getLogoUrl(), holder.head_img);
		holder.head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupActivity.instance.getPhoto(mList.get(position).createMem);
			}
		});

		holder.tv_nickName.setText(mList.get(position).createMem.nickName);
		holder.content.setText(mList.get(position).shareContent);
		holder.tv_date.setText(mList.get(position).createTime);
		// Posts without images hide the grid; otherwise each bind creates a fresh photo adapter
		// for that post's image list.
		if(mList.get(position).images.size()==0){
			holder.gridView.setVisibility(View.GONE);
		}else{
			holder.gridView.setVisibility(View.VISIBLE);
			ShareListPhotoAdapter photo_adapter=new ShareListPhotoAdapter(mList.get(position).images);
			holder.gridView.setAdapter(photo_adapter);
			// The grid is tagged with the row position because onItemClick's own position is the
			// image index inside the grid; for example, tapping the second image of row 3 gives
			// tag 3 and position 1.
			holder.gridView.setTag(position);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int tag=(Integer)parent.getTag();
					// imageUrls is replaced with the tapped post's image list before the pager
					// opens at the tapped index.
					imageUrls=mList.get(tag).images;
					GroupActivity.instance.startImagePagerActivity(imageUrls,position);
				}
			});
		}
		// getShareName is only called when the post has at least one praise.
		if(mList.get(position).praise.size()==0){
			holder.layout_share.setVisibility(View.GONE);
		}else{
			holder.layout_share.setVisibility(View.VISIBLE);
			String names = getShareName(position);
			if(names.equals(null)){
				holder.tv_share_names.setVisibility(View.GONE);
			}else{
				holder.tv_share_names.setVisibility(View.VISIBLE);
				holder.tv_share_names.setText(names);
			}
		} 
		if(mList.get(position).comments.size()==0){
			holder.comment_container.setVisibility(View.GONE);
		}else{
			holder.comment_container.setVisibility(View.VISIBLE);
			ShareListCommentAdapter adapter=new ShareListCommentAdapter(mList.get(position).comments);
			holder.comment.setAdapter(adapter);
		}
		
		return convertView;
	}

	public TextView tv_praise,img_share;
	public RelativeLayout layout_share;
	public ArrayList<ShareListImage> imageUrls;
	/**
	 * Collects the nicknames of everyone who praised the post at the given position, in list
	 * order, and builds the line shown above the comments.
	 */
	public   String getShareName(int position) {
		String na =null,names =null;

		ArrayList<ShareListPraise> praise = mList.get(position).praise;
		List<String> name=new ArrayList<String>();
		for(int i=0;i<praise.size();i++){
			name.add(praise.get(i).praiseMem.nickName);
		}
		if(name.size() < 6){
			// na starts as null, so the joined text begins with "null", cut off by substring(4)
			for(int j=0;j<name.size();j++){
				na = na + name.get(j) + "、";
			}
			// For two likers A and B, na is "nullA、B、", and cutting four characters from the front
			// and one from the end gives "A、B觉得很赞".
			names = na.substring(4, na.length()-1)+"觉得很赞";
		}else if(name.size() > 5){
			// Six or more likers show only the first five plus the total; with seven likers A to G
			// the text is "A、B、C、D、E等7人觉得很赞".
			names = name.get(0)+ "、"+name.get(1)+ "、"+name.get(2)+ "、"+name.get(3)+ "、"+name.get(4)+"等" + name.size() + "人觉得很赞";
		}else if(name.size() == 0){
		}
		return names;
	}
	/*
	 * ShareList里 评论 
	 */
	public class ShareListCommentAdapter extends BaseAdapter {
		public ArrayList<ShareListComments> commentList;
		
		/**
		 * An inner non-static class, so it inflates with the outer adapter's mInflater and can
		 * only be created through a ShareListAdapter.
		 */
		public ShareListCommentAdapter(ArrayList<ShareListComments> comments){
			this.commentList=comments;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Like the outer rows, each comment row is inflated anew; the creator's name gets a
			// full-width colon before the comment text.
			convertView = mInflater.inflate(R.layout.item_commtent, null);
			TextView tv_nick=(TextView) convertView.findViewById(R.id.tv_nickName);
			tv_nick.setText(commentList.get(position).createMemberName + "：");
			TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			tv_content.setText(commentList.get(position).content);
			return convertView;
		}
	}
	
	/*
	 * ShareList里 shareList图片
	 */
	public class ShareListPhotoAdapter extends BaseAdapter{
		/**
		 * The grid shows one cell per entry of the post's image list, in list order.
		 */
		public ArrayList<ShareListImage> imageList;
		public ShareListPhotoAdapter(ArrayList<ShareListImage> images){
			this.imageList=images;
		}
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public TextView name;
			public ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Unlike the other adapters here, cells are recycled: a new cell is inflated only when
			// none is offered, otherwise its holder is read back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.share_photo_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
				holder.image.setAdjustViewBounds(true);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is loaded again on every bind, so a recycled cell always gets the URL of
			// its new position.
			ImageLoadUtil.load_img_head(imageList.get(position).getUploadFileUrl(),holder.image);
			return convertView;
		}
		
	}
}
