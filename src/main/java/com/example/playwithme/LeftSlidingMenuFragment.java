/*
 * Builds the left sliding menu: a head image that opens the personal page, five menu entries, a
 * nickname and a rating bar. Each entry click marks that entry alone as selected, restyles every
 * entry's title from its selected state, then asks MainActivity to close the menu and swap the
 * main content by an index from 0 to 4 in menu order. The head image, nickname, first two entry
 * labels and rating are filled from stored values read through Cheak and PreferencesUtils. These
 * reads go through MainActivity.instance, so the activity must be set up before this view is
 * built.
 */
package com.example.playwithme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.config.Cheak;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.PreferencesUtils;

public class LeftSlidingMenuFragment extends Fragment implements View.OnClickListener{
	private ImageView iv_head_img;
	private View toolBtnPlayer,toolBtnPlayWho,toolBtnPlayWhere,toolBtnNews,toolBtnPlayWhat;
	private TextView tv_cheakNum,nickName;
	private RatingBar mRatingBar;
	/**
	 * Static handle to the fragment, assigned only at the end of onCreateView, so it stays null
	 * until the menu view exists.
	 */
	public static LeftSlidingMenuFragment leftinstance=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void showindex()
	{
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.left_menu, container, false); 
		TextView textView = (TextView) view.findViewById(R.id.toolbox_title);
		iv_head_img=(ImageView)view.findViewById(R.id.headimg);
		iv_head_img.setOnClickListener(this);
		
		toolBtnPlayer=view.findViewById(R.id.but_player);
		toolBtnPlayer.setOnClickListener(this);
		
		toolBtnPlayWho=view.findViewById(R.id.but_play_who);
		toolBtnPlayWho.setOnClickListener(this);
		
		toolBtnPlayWhere=view.findViewById(R.id.but_play_where);
		toolBtnPlayWhere.setOnClickListener(this);
		
		toolBtnPlayWhat=view.findViewById(R.id.but_play_what);
		toolBtnPlayWhat.setOnClickListener(this);
		
		toolBtnNews=view.findViewById(R.id.but_news);
		toolBtnNews.setOnClickListener(this);
		tv_cheakNum=(TextView)view.findViewById(R.id.tv_cheakNum);
		nickName=(TextView)view.findViewById(R.id.tv_nickName);
		mRatingBar=(RatingBar)view.findViewById(R.id.ratingBar1);
		
		// The Who entry starts selected, matching the PlayWhoFragment that MainActivity puts in
		// the content area at startup.
		toolBtnPlayWho.setSelected(true);
		setTextColor();
		
		// The stored-value lookups below run on every view creation, so the labels, photo and
		// rating reflect the values saved at that moment.
		update_headimg();
		setType();
		upRatingBar();
		leftinstance=this;
		return view;
	} 
	/**
	 * A selected title gets the select colour and a black shadow (radius 3, offset 4,4); an
	 * unselected one gets the normal colour and a zero shadow, which removes any earlier one.
	 */
	private void setTxtColor(View v,Boolean isSelect){
		TextView txt=(TextView)v.findViewById(R.id.toolbox_title);
		if(isSelect){
			txt.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			txt.setShadowLayer(3, 4, 4, getResources().getColor(R.color.black));
		}else{
			txt.setTextColor(getResources().getColor(R.color.left_menu_txt_normal));
			txt.setShadowLayer(0, 0, 0, getResources().getColor(R.color.translate));
		}
		switch(v.getId()){
			case R.id.but_player:
				break;
			case R.id.but_play_who:
				break;
			case R.id.but_play_where:
				break;
			case R.id.but_news:
				break;
		}
	}
	/**
	 * Restyles all five entries from their current selected flags; call it after any change to
	 * selection so colours and state agree.
	 */
	public void setTextColor(){
		setTxtColor(toolBtnPlayer,toolBtnPlayer.isSelected());
		setTxtColor(toolBtnPlayWho,toolBtnPlayWho.isSelected());
		setTxtColor(toolBtnPlayWhere,toolBtnPlayWhere.isSelected());
		setTxtColor(toolBtnPlayWhat,toolBtnPlayWhat.isSelected());
		setTxtColor(toolBtnNews,toolBtnNews.isSelected());
	}
	/**
	 * Clearing every entry before one is set keeps exactly one entry selected after a click.
	 */
	public void setSelectFalse(){
		toolBtnPlayer.setSelected(false);
		toolBtnPlayWho.setSelected(false);
		toolBtnPlayWhere.setSelected(false);
		toolBtnPlayWhat.setSelected(false);
		toolBtnNews.setSelected(false);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.headimg:
			// The head image opens the personal screen, with the activity's slide animation
			// applied right after the start.
			startActivity(new Intent(MainActivity.instance, PersonalActivity.class));
			MainActivity.instance.overridePendingTransition (R.anim.right_in,R.anim.left_out);
			break;
		// Every entry case runs the same order: close the menu, clear selection, select itself,
		// restyle, then request content index 0 to 4, which MainActivity maps to a fragment.
		case R.id.but_player:
			MainActivity.instance.hideLeftMenu();
			setSelectFalse();
			toolBtnPlayer.setSelected(true);
			setTextColor();
			MainActivity.instance.changeRightView(0);
			break;
		case R.id.but_play_who:
			MainActivity.instance.hideLeftMenu();
			setSelectFalse();
			toolBtnPlayWho.setSelected(true);
			setTextColor();
			MainActivity.instance.changeRightView(1);
			break; 
		case R.id.but_play_where:
			MainActivity.instance.hideLeftMenu();
			setSelectFalse();
			toolBtnPlayWhere.setSelected(true);
			setTextColor();
			MainActivity.instance.changeRightView(2);
			break;
		case R.id.but_play_what:
			MainActivity.instance.hideLeftMenu();
			setSelectFalse();
			toolBtnPlayWhat.setSelected(true);
			setTextColor();
			MainActivity.instance.changeRightView(3);
			break;
		case R.id.but_news:
			MainActivity.instance.hideLeftMenu();
			setSelectFalse();
			toolBtnNews.setSelected(true);
			setTextColor();
			MainActivity.instance.changeRightView(4);
			break;
		}
	}
	public void update_headimg()
	{
		// An empty stored photo value means there is no photo, so a fixed drawable URI is shown
		// instead of loading a remote image.
		if(!Cheak.get_photo(MainActivity.instance).equals(""))
		{
			ImageLoadUtil.imageLoader.displayImage(Cheak.get_photo(MainActivity.instance),iv_head_img);
		}
		else {
			ImageLoadUtil.imageLoader.displayImage("drawable://2130837690", iv_head_img);
		}
		// The nickname comes from the shared-preferences map under the key "nickName".
		nickName.setText(PreferencesUtils.getValueFromSPMap(MainActivity.instance,"nickName"));
	}
	public void updateNum(){
	}
	public void setType(){
		// A play type above 0 gives the first two entries the mm labels; 0 or below gives the
		// player labels.
		if(Cheak.get_play_type(MainActivity.instance)>0){
			setToolbox(toolBtnPlayer,getResources().getString(R.string.mm_center));
			setToolbox(toolBtnPlayWho,getResources().getString(R.string.mm_who));
		}else{
			setToolbox(toolBtnPlayer,getResources().getString(R.string.player_center));
			setToolbox(toolBtnPlayWho,getResources().getString(R.string.play_who));
		}
		toolBtnPlayWhat.setVisibility(View.VISIBLE);
	}
	public void setToolbox(View v,String title){
		TextView txt=(TextView)v.findViewById(R.id.toolbox_title);
		txt.setText(title);
	}

	public void upRatingBar(){
		// The level goes straight into the rating bar; getActivity() is used here, so the fragment
		// must be attached when this is called.
		mRatingBar.setRating(Cheak.get_level(getActivity()));
	}
}
