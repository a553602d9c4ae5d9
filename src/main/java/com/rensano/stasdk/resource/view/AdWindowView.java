package com.rensano.stasdk.resource.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rensano.stacore.R;
import com.rensano.stasdk.domain.AdInfo;
import com.rensano.stasdk.resource.utils.DisplayUtil;
import com.rensano.stasdk.resource.utils.LoggerUtils;
import com.rensano.stasdk.service.StaService;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shows an inflated layout as an overlay window: through a Toast from API 19 up, otherwise added
 * directly to the WindowManager.
 */
public class AdWindowView implements View.OnClickListener
{
	public final static String TAG = AdWindowView.class.getName();

    /**
     * 宽度自适应、高度50dp
     */
    public static final int WRAP_CONTENT = 0;
    /**
     * 全屏显示
     */
    public static final int MATCH_SCREEN = 1;
    /**
     * 半屏显示(横屏占一半宽度,竖屏占一半高度)
     */
    public static final int HALF_MATCH_SCREEN = 2;
    private ViewGroup mView;
	private Context mContext;
	private WindowManager.LayoutParams params;
	private boolean isShow = false;
	private View.OnClickListener mListener;
	private Toast toast;

    private AdInfo topBannerInfo;
    Type type;
    
    private int gravity = Gravity.CENTER;
    private int screenType = WRAP_CONTENT;
    private Field tnField;
    private Method show;
    private Method hide;
    private Object mTN;
    private Field tnParamsField;
    private Field tnNextViewField;
    private static final int VERSION_SYS = 19;
    
    public AdWindowView(Context context, int layout, int gravity, int screenType, View.OnClickListener listener)
    {
        mContext = context;
        mListener = listener;
        this.gravity = gravity;
        this.screenType = screenType;
        if (toast == null)
            toast = new Toast(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout root must be a ViewGroup, or this cast throws. With a null parent, the root's
        // XML layout params are not applied.
        mView = (ViewGroup) layoutInflater.inflate(layout, null);
        mView.setOnClickListener(this);
        
    }

    enum Type {FullScreenView, HalfScreenView, TopbanerView, DownbanerView}
    
    public void show()
    {
    	// Repeated calls do nothing while the view is shown.
    	if(isShow){
    		return;
    	}
        if (Build.VERSION.SDK_INT >= VERSION_SYS)
        {
            toast.setView(mView);
            // Must follow setView, because initTN copies toast.getView() into the toast's internal
            // view field.
            initTN();
            try{
            	toast.show();
            }catch(Exception e){e.printStackTrace();}
        }
        else
        {
            showBelow19();
        }
        
        isShow = true;
    }
    
    public void hide()
    {
        KLog.w("-------进来了");
    	if(!isShow){
    		return;
    	}
        // Children are cleared before the window is hidden, so they must be added again before the
        // next show.
        removeAllViews();
        if (Build.VERSION.SDK_INT >= VERSION_SYS)
        {
        	try {
				// If the lookup in initTN failed, hide is null here and the resulting exception is
				// only printed.
				hide.invoke(mTN);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        else
        {
            hideBelow19();
        }
        // Reset even when hiding threw, so a later show runs again.
        isShow = false;
    }
    
    private void hideBelow19()
    {
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(mView);
    }
    
    private void showBelow19()
    {
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, and touches outside it go to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // HALF_MATCH_SCREEN reads the orientation from StaService.ori, not the current
        // configuration. Any other screenType keeps the LayoutParams default size.
        switch(screenType){
        case WRAP_CONTENT:
        	params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = DisplayUtil.dp2px(mContext, 50);
        	break;
        case MATCH_SCREEN:
        	params.width = DisplayUtil.getScreenWidth(mContext);
			params.height = DisplayUtil.getScreenHeight(mContext);
        	break;
        case HALF_MATCH_SCREEN:	
			if(StaService.ori == Configuration.ORIENTATION_LANDSCAPE){
				params.width = DisplayUtil.getScreenWidth(mContext) / 2;
				params.height = DisplayUtil.getScreenHeight(mContext);
			}else{
				params.width = DisplayUtil.getScreenWidth(mContext);
				params.height = DisplayUtil.getScreenHeight(mContext) / 2;
			}
        	break;
        }
        params.packageName = mContext.getPackageName();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.gravity = gravity;
        // Rebinds the click listener because mView may have been removed and re-added since
        // construction.
        mView.setOnClickListener(this);
        windowManager.addView(mView, params);
    }
    
    public boolean isShow()
    {
        return isShow;
    }
    
    // 通过反射取出Toast内部的TN对象及其窗口参数,用于自定义显示尺寸
    private void initTN() {
        try {
            tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(toast);
            show = mTN.getClass().getMethod("show", IBinder.class);
            hide = mTN.getClass().getMethod("hide");
            
            tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            // This is the toast's own params object, so the edits below change the window the
            // toast creates.
            params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
            switch(screenType){
            case WRAP_CONTENT:
            	params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    			params.height = DisplayUtil.dp2px(mContext, 50);
            	break;
            case MATCH_SCREEN:
            	params.width = DisplayUtil.getScreenWidth(mContext);
    			params.height = DisplayUtil.getScreenHeight(mContext);
            	break;
            case HALF_MATCH_SCREEN:	
    			if(StaService.ori == Configuration.ORIENTATION_LANDSCAPE){
    				params.width = DisplayUtil.getScreenWidth(mContext) / 2;
    				params.height = DisplayUtil.getScreenHeight(mContext);
    			}else{
    				params.width = DisplayUtil.getScreenWidth(mContext);
    				params.height = DisplayUtil.getScreenHeight(mContext) / 2;
    			}
            	break;
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

             
            // The toast's internal view field is set directly so its show path uses this view.
            tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(mTN, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Applied even when the lookup above fails, so gravity still takes effect on a normal
		// toast.
		toast.setGravity(gravity, 0, 0);
    }

	@Override
	public void onClick(View v) {
		LoggerUtils.logError(TAG, "onClick", v.toString());
		if(mListener != null){
			mListener.onClick(v);
		}
	}
	public int getViewCounts(){
		return mView.getChildCount();
	}
	public void addView(View view){
		mView.addView(view);
	}
	public void removeAllViews(){
		mView.removeAllViews();
	}

	/**
	 * Any existing close view is removed first. ALIGN_PARENT_RIGHT only takes effect if the root
	 * is a RelativeLayout. Padding is in raw pixels, not dp.
	 */
	public void addCloseView(View.OnClickListener listener){
		for(int index = 0 ; index < mView.getChildCount() ; index++){
			View view = mView.getChildAt(index);
			if(view.getId() == R.id.img_delete){
				mView.removeView(view);
			}

		}
		
		ImageView closeView = new ImageView(mContext);
		closeView.setId(R.id.img_delete);
		closeView.setImageResource(R.drawable.mzw_banner_delete);
		closeView.setOnClickListener(listener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeView.setLayoutParams(layoutParams);
		closeView.setPadding(5, 5, 5, 5);
		mView.addView(closeView);
	}
	public View getView(){
		return mView;
	}
	public int getchildCount(){
		return mView.getChildCount();
	}
	/**
	 * Only affects the toast path. A view added below API 19 stays until hide is called.
	 */
	public void cancel(){
		toast.cancel();
	}

	public void setTopBannerInfo(AdInfo info) {
		this.topBannerInfo = info;
	}
}
