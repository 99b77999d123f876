/*
 * Extends ImageView with a looping frame animation. Frames added through addFrame go into the
 * animation field, and start() sets that field as the image drawable and starts it on a later pass
 * of the UI thread. AniStart instead replaces the field with the view's background drawable and
 * starts it at once.
 */
package com.teltetec.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImgView extends ImageView {
	
	AnimationDrawable animation = new AnimationDrawable();

	public CustomImgView(Context context, AttributeSet attrs) {		
		super(context, attrs);		
	}
	
	public void AniStart(){
		animation = (AnimationDrawable)this.getBackground(); // 이부분은 일단 이 이미지 뷰에 애니메이션이 추가되어 있는 경우만을 가정한다.
	      animation.start();
	}
	
	public void addFrame(int resId){
		animation.addFrame( getResources().getDrawable( resId ), 100 );
	}
	
	public void setBackgroundResource(int resid){
		super.setBackgroundResource(resid);
	}
	
	public void start(){
		startAnimation();
	}

	private void startAnimation() {
	    animation.setOneShot(false);
	    setImageDrawable(animation);
	    post(new Starter());
	}
	
	class Starter implements Runnable
	{
	    public void run()
	    {
	    	animation.start();
	    }
	}
}
