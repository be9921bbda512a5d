/*
 * Renders emoji markup in text views and builds a tappable emoji grid for an EditText. The
 * drawable names in Api.strImgs are turned into resource ids by reflection on R.drawable and
 * stored in imageIds, which createGridView fills before the click listeners read it. A tap scales
 * the chosen drawable to 160×160 and inserts it as an image span over the matching strZhs text, so
 * the text can later be parsed back into an emoji. The edit and ai fields hold the last editor and
 * activity given to createExpressionDialog, and every grid click writes to that editor.
 */
package com.solleza.greenindfair.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconImageUtil {

	String[] strImgs = Api.strImgs;
	String strZhs[] = Api.strZhs;
	/**
	 * Parallel to strImgs by index; an entry whose reflection lookup fails keeps its previous
	 * value (0 before the first fill).
	 */
	public int imageIds[] = new int[strImgs.length];
	EditText edit = null;
	Activity ai = null;
	
	//显示表情
	public void setTextSpan(TextView textView,String content,Context context) {
		try {
			// The pattern matches a brace pair around one to three CJK unified ideographs, and
			// ExpressionUtil swaps each match for its image. Only three exception types are
			// caught; if one is thrown the text is left unchanged.
			textView.setText(new ExpressionUtil().getExpressionString(context, content, "\\{([\u4e00-\u9fa5]{1,3})\\}"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Set even when setText failed, so that clickable spans in the text react to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//显示表情+高亮
	public void setTextSpan(TextView textView,String content,Context context,String c1 ,String c2) {
		try {
			SpannableStringBuilder ssb = new ExpressionUtil().getExpressionString(context, content, "\\{([\u4e00-\u9fa5]{1,3})\\}");
			// If only c1 is given, its length is colored from index 0. Otherwise both are colored,
			// with c2 placed after two separator characters. For example, c1 of length 2 and c2 of
			// length 3 color [0,2) and [4,7).
			if(!"".equals(c1)&&"".equals(c2)){
   			   ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#469bea")),0 , c1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   			}else{
   			   ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#469bea")),0 ,c1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	   			   //加上两个空格
   			   ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#469bea")),0+ c1.length()+2,c1.length()+2 + c2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   			}
			textView.setText(ssb);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//显示表情
	@SuppressWarnings({ "deprecation", "static-access" })
	public void setTextSpan(TextView textView,SpannableStringBuilder content,Context context) {
		try {
			// Same as the String overload, but the input already carries spans.
			textView.setText(new ExpressionUtil().getExpressionString(context, content, "\\{([\u4e00-\u9fa5]{1,3})\\}"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//设置表情显示面板
	@SuppressWarnings({ "rawtypes","deprecation" })
	public void createExpressionDialog(final EditText editText,int num,final Activity activity,int x){
		  // These are stored so that later grid clicks append to this editor.
		  edit = editText;
		  ai = activity;
		  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		  // The keyboard is hidden first, and the calling thread then blocks for 500 ms before the
		  // panel views are shown.
		  imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		  try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This variant also reveals the two panel containers, while the three-argument one only
		// makes the grid visible.
		activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.VISIBLE);
		GridView gView = (GridView)activity.findViewById(R.id.chat_gridview_icon_hf);
		createGridView(gView,activity);
	    gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	        	// The modulo keeps the id index inside imageIds. The bitmap is then stretched to
	        	// exactly 160×160 whatever its aspect, so an 80×40 image gets scale factors 2.0
	        	// and 4.0.
	        	Bitmap bitmap = BitmapFactory.decodeResource(ai.getResources(), imageIds[position % imageIds.length]);
	   		     int width = bitmap.getWidth();
	   		     int height = bitmap.getHeight();
	   		     // 计算缩放比例  
	  	         float scaleWidth = ((float) 160) / width;  
	  	         float scaleHeight = ((float) 160) / height;
	   		     Matrix matrix = new Matrix();  
	  	         matrix.postScale(scaleWidth, scaleHeight);
	  	         bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
	  	         CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(bitmap);
	  	         String str = strZhs[position];
	  	         SpannableString spannableString = new SpannableString(str);  
	  	         int start = 0;
	  	         int end = start + str.length();
	  	         // The image span covers every character of the text, so the editor shows the
	  	         // picture while its text keeps the markup.
	  	         spannableString.setSpan(imageSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
	  	         // Insertion is refused once the editor would reach 2125 characters, e.g. 2120
	  	         // existing plus 5 new.
	  	         if(edit.length() + str.length() < 2125){
	  	        	edit.append(spannableString);
	  	         } 
	        }
	    });
	}
	//设置表情显示面板普通
	@SuppressWarnings({ "rawtypes","deprecation" })
	public void createExpressionDialog(final EditText editText,int num,final Activity activity){
		  edit = editText;
		  ai = activity;
		  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		  try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	GridView gridview = (GridView)activity.findViewById(R.id.chat_gridview_icon_hf);
		gridview.setVisibility(View.VISIBLE);
		createGridView(gridview,activity);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	        	// Same scaling and insertion as the panel variant above.
	        	Bitmap bitmap = BitmapFactory.decodeResource(ai.getResources(), imageIds[position % imageIds.length]);
	   		     int width = bitmap.getWidth();
	   		     int height = bitmap.getHeight();
	   		     // 计算缩放比例  
	  	         float scaleWidth = ((float) 160) / width;  
	  	         float scaleHeight = ((float) 160) / height;
	   		     Matrix matrix = new Matrix();  
	  	         matrix.postScale(scaleWidth, scaleHeight);  
	  	       // 缩放结果图  
	  	         bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
	  	         CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(bitmap);
	  	         String str = strZhs[position];
	  	         SpannableString spannableString = new SpannableString(str);  
	  	         int start = 0;
	  	         int end = start + str.length();
	  	         spannableString.setSpan(imageSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
	  	         // Same 2125-character limit as the panel variant.
	  	         if(edit.length() + str.length() < 2125){
	  	        	edit.append(spannableString);
	  	         } 
	        }
	    });
	}
	
	//创建表情面板
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	public void createGridView(GridView gridview,Context context){
		 List<Map<String,Object>> listems = new ArrayList<Map<String,Object>>();
		  for(int i=0; i<strImgs.length; i++){
			  try {
				// Reads the static int field named strImgs[i] from R.drawable and stores its value
				// as a resource id. On any listed exception the cell is still added, so grid
				// positions stay aligned with strImgs and strZhs.
				imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField(strImgs[i]).get(null).toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		       // SimpleAdapter binds an Integer under "image" to the R.id.image ImageView as a
		       // drawable resource id.
		       Map<String,Object> listem=new HashMap<String,Object>();
		       listem.put("image", imageIds[i]);
		       listems.add(listem);
		   }
		// 生成适配器的Item和动态数组对应的元素
		   SimpleAdapter simpleadapter=new SimpleAdapter(context,
		 listems,// 数据来源
		 R.layout.team_layout_single_expression_cell,
		          
		 // 动态数组 与 上面两个对应
		 new String[]{"image"},
		 // 单元格布局里的ImageView ID
		 new int[]{R.id.image});
		   // Each call builds a new adapter, replacing whatever the grid had.
		   gridview.setAdapter(simpleadapter);
	}
}
