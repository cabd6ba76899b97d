/*
 * Lets native code create and drive EditText fields over the game view from any thread, while all
 * view work runs on the main thread. getTextFieldMediatorInstance returns the shared instance and,
 * while sTextFieldHandler is null, posts it to sMainThreadHandler so InitHandler runs there and
 * creates that handler. Each Invoke method packs its arguments into a Message for
 * sTextFieldHandler, whose handleMessage dispatches on what to the private view methods.
 * SetTextField builds an EditText inside its own LinearLayout on sFrameLayout and hands it to
 * native code; later messages carry an EditText as obj.
 */
package com.ixrolix.mediator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixrolix.BJMHandler;

public class BJMTextFieldMediator extends BJMMediator{
	/**
	 * Horizontal codes read by SetTextField; any other value falls back to left.
	 */
	public static final int ALIGNMENTLEFT = 0;
	public static final int ALIGNMENTCENTER = 1;
	public static final int ALIGNMENTRIGHT = 2;
	
	/**
	 * Vertical codes; any other value keeps Gravity.TOP with zero padding.
	 */
	public static final int ALIGNMENTVERTOP = 0;
	public static final int ALIGNMENTVERCENTER = 1;
	public static final int ALIGNMENTVERBOTTOM = 2;
	
	/**
	 * Message codes for sTextFieldHandler; they must match the cases in InitHandler.
	 */
	public static final int SETTEXTFIELD = 1;
	
	public static final int SETPOSITION = 2;
	
	public static final int OPENKEYBOARD = 3;
	
	public static final int CLOSEKEYBOARD = 4;
	
	public static final int SHOW = 5;
	
	public static final int SETSTRING = 6;
	
	public static final int REMOVEEDITTEXT = 7;

	/**
	 * Set once InitHandler runs on the main thread; volatile so caller threads see the new
	 * handler.
	 */
	private static volatile BJMHandler sTextFieldHandler;
	/**
	 * Created at class load; it is the one instance handed out and also the lock that
	 * InvokeSetTextFieldMessage waits on.
	 */
	private static BJMTextFieldMediator sTextFieldMediatorInstance = new BJMTextFieldMediator(); 
	
	/**
	 * Short codes matched by equals against strDefaultInputType in SetTextField.
	 */
	private static String DEFAULT_INPUT_TYPE_ENGLISH = "en";
	private static String DEFAULT_INPUT_TYPE_CHINESE = "ch";
	private static String DEFAULT_INPUT_TYPE_NUMBER = "nu";
	private static String DEFAULT_INPUT_TYPE_EMAIL = "em";
	private static String DEFAULT_INPUT_TYPE_DEFAULT = "de";
	
	/**
	 * Gives native code the new EditText together with nPtrDir; obj in later Invoke calls must be
	 * an EditText, since handleMessage casts it.
	 */
	public static native void nativeOnAfterCreateEditText(Object obj,int nPtrDir);
	
	public static native void nativeOnAfterSetString(int nPtrDir);

	/**
	 * Clears focus before hiding the keyboard for this field's window.
	 */
	private void CloseKeyboard(EditText editText)
	{
        editText.clearFocus();
        InputMethodManager manager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Focus comes first because the input method shows for the focused view; single line and the
	 * Done action are applied again here.
	 */
	private void OpenKeyboard(EditText editText)
	{
        editText.requestFocus();
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputMethodManager manager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText,0);
	}
	
	/**
	 * Runs on the caller's thread, not through the handler; obj must be an EditText.
	 */
	public String GetString(Object obj)
	{
		EditText editText = (EditText) obj;
		return editText.getText().toString();
	}
	
	/**
	 * strContent must be non-null for setSelection; the cursor goes to the end before native code
	 * is told the text was set.
	 */
	private void SetString(int nPtrDir, String strContent,EditText editText)
	{
		editText.setText(strContent);
		editText.setSelection(strContent.length());
		nativeOnAfterSetString(nPtrDir);
	}
	/**
	 * INVISIBLE hides the field but keeps its place in the layout.
	 */
	private void Show(boolean b_Visible, EditText editText)
	{
		if(b_Visible)
			editText.setVisibility(View.VISIBLE);
		else 
			editText.setVisibility(View.INVISIBLE);
	}
	/**
	 * Removes the wrapper LinearLayout from sFrameLayout; nothing happens if the field has no
	 * parent or sFrameLayout is null.
	 */
	private void RemoveEditText(EditText editText)
	{
		LinearLayout layout = (LinearLayout)editText.getParent();
		if(layout != null)
		{
			if(sFrameLayout != null)
			{
				layout.removeAllViews();
				sFrameLayout.removeView(layout);
			}
		}
	}
	/***
	 * 
	 * 设置输入框位置
	 * 
	 * */
	private void SetPosition(float fPosX, float fPosY, EditText editText)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
		// Params are LinearLayout ones because SetTextField wraps each field in a LinearLayout.
		// Before the first layout getHeight is 0, so the top margin is just fPosY.
		params.leftMargin = (int)(fPosX); 
		// Centers the field vertically on fPosY, e.g. y 300 with height 40 gives top margin 280.
		params.topMargin = (int)fPosY - (int)(0.5 * editText.getHeight()) ;
		editText.setLayoutParams(params);
	}
	
	/***
	 * 
	 * 只能在UI线程中执行这个函数
	 * 
	 */
	private void SetTextField(int nPtrDir, float fWidth, float fHeight,
			                  float fFontSize, int nColorR,int nColorG,int nColorB,
			                  boolean bIsPassword, int nAlignmentHorType,
			                  int nAlignmentVerType, String strDefaultInputType)
	{
		
		// The field starts hidden and is handed to native code before it is styled or attached.
		EditText editText = new EditText(sCurActivity);
		editText.setVisibility(View.INVISIBLE);
		nativeOnAfterCreateEditText(editText,nPtrDir);
		
		LinearLayout layout = new LinearLayout(sCurActivity);
		
		// Each field gets its own LinearLayout so its margins position it within sFrameLayout.
		layout.addView(editText);
		
		editText.setBackgroundColor(Color.TRANSPARENT);
		
	    int nGravityL = 0;
	    int nGravityT = Gravity.TOP;
	    int nPadding = 0;
	    
	    // 设置水平对齐方式
	    switch (nAlignmentHorType) {
		case ALIGNMENTLEFT:
			nGravityL = Gravity.LEFT;
			break;
		case ALIGNMENTCENTER:
			nGravityL = Gravity.CENTER_HORIZONTAL;
			break;
		case ALIGNMENTRIGHT:
			nGravityL = Gravity.RIGHT;
			break;
		default:
			nGravityL = Gravity.LEFT;
			break;
		}
	    
	    int nPaddingTop = 0;
	    int nPaddingBottom = 0;
	 
	    // 设置垂直对齐方式
	    switch (nAlignmentVerType) {
		case ALIGNMENTVERTOP:
			nGravityT = Gravity.TOP;
			 // For height 40 and font 24, this gives 40 - 24 - 2 = 14 px of bottom padding, which
			 // pushes the text up; a negative result is clamped to 0.
			 nPadding = (int) (fHeight - fFontSize - 2);
			 nPaddingBottom = nPadding < 0 ? 0 : nPadding;
			break;
		case ALIGNMENTVERCENTER:
			nGravityT = Gravity.CENTER_VERTICAL;
			// For height 40 and font 24, this gives (0.5 * 16) - 1 = 7 px on both top and bottom.
			nPadding = (int) (0.5 * (fHeight - fFontSize)) - 1 ;
			nPaddingTop = nPadding < 0 ? 0 : nPadding;
			nPaddingBottom = nPaddingTop;
			break;
		case ALIGNMENTVERBOTTOM:
			nGravityT = Gravity.BOTTOM;
			// Same amount as the top case, 14 px for 40 and 24, applied above the text instead.
			nPadding = (int) (fHeight - fFontSize - 2);
			nPaddingTop = nPadding < 0 ? 0 : nPadding;//防止出现负数
			break;
		}
		// Vertical and horizontal gravity use separate bits, so adding them gives the same result
		// as OR.
		editText.setGravity(nGravityT + nGravityL);
		editText.setPadding(0, nPaddingTop, 0, nPaddingBottom);
		// Size is in raw pixels, so it matches fHeight and the padding sums above.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fFontSize);
		editText.setTextColor(Color.rgb(nColorR,nColorG,nColorB));
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// 设置输入类型
		if (bIsPassword) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		} else if(strDefaultInputType.equals(DEFAULT_INPUT_TYPE_CHINESE)) {
			// strDefaultInputType must be non-null unless bIsPassword is true, since equals is
			// called on it.
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PHONETIC
					);
		} else if(strDefaultInputType.equals(DEFAULT_INPUT_TYPE_NUMBER)) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if(strDefaultInputType.equals(DEFAULT_INPUT_TYPE_EMAIL)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					);
		} else if(strDefaultInputType.equals(DEFAULT_INPUT_TYPE_ENGLISH)) {
			// The visible-password variation gives plain text entry without suggestions.
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					);		
		} else if(strDefaultInputType.equals(DEFAULT_INPUT_TYPE_DEFAULT)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			// Unknown codes get plain text, the same as "de".
			editText.setInputType(InputType.TYPE_CLASS_TEXT);		
		}
		
		// Without sFrameLayout the wrapper is never attached and the field is not shown.
		if(sFrameLayout!=null){
			sFrameLayout.addView(layout);
		}

		// The EditText got LinearLayout params when it was added to layout; width and height are
		// set on that object in pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)editText.getLayoutParams();
		if(params !=null){
			params.width = (int)fWidth; 
			params.height = (int)fHeight;
		}	
	}
	
	/**
	 * Returns the instance even while the handler is still being made; only
	 * InvokeSetTextFieldMessage waits for it.
	 */
	public static BJMTextFieldMediator getTextFieldMediatorInstance()
	{
        if (sTextFieldHandler == null){
            sMainThreadHandler.obtainMessage(0, sTextFieldMediatorInstance).sendToTarget();
        }
        return sTextFieldMediatorInstance;
        
	}
	
    public void InvokeSetTextFieldMessage(int what, int nPtrDir, float fWidth, float fHeight,
            float fFontSize, int nColorR,int nColorG,int nColorB,
            boolean bIsPassword, int nAlignmentHorType, int nAlignmentVerType, String strDefaultInputType){
       
    	// Only this method waits for the handler; the other Invoke methods throw if it is still
    	// null. The check and the wait share the lock, so a handler made between them is not missed.
    	synchronized (sTextFieldMediatorInstance) {
    		while(sTextFieldHandler == null)
    		{
    			waitForOtherThread(sTextFieldMediatorInstance);
    		}
    	}
        
        // Bundle keys must match the getX calls in InitHandler or the handler reads defaults such
        // as 0 and false.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("nPtrDir", nPtrDir);
        bundle.putFloat("fWidth", fWidth);
        bundle.putFloat("fHeight", fHeight);
        bundle.putFloat("fFontSize", fFontSize);
        bundle.putInt("nColorR", nColorR);
        bundle.putInt("nColorG", nColorG);
        bundle.putInt("nColorB", nColorB);
        bundle.putBoolean("bIsPassword", bIsPassword);
        bundle.putInt("nAlignmentHorType", nAlignmentHorType);
        bundle.putInt("nAlignmentVerType", nAlignmentVerType);
        bundle.putString("DefaultInputType", strDefaultInputType);
        msg.setData(bundle);
        // The caller picks the code; it must be SETTEXTFIELD for a field to be built.
        msg.what = what; 
        sTextFieldHandler.sendMessage(msg);
    }
	
    /**
     * Like the other Invoke methods below, this sends straight to sTextFieldHandler and needs it
     * already set; obj is the EditText to act on.
     */
    public void InvokeOpenKeyboardMessage(int what, Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sTextFieldHandler.sendMessage(msg);
    }
    
    public void InvokeCloseKeyboardMessage(int what, Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sTextFieldHandler.sendMessage(msg);
    }
    
    public void InvokeShowMessage(int what, boolean bShow, Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putBoolean("bShow", bShow);
        msg.setData(bundle);
        sTextFieldHandler.sendMessage(msg);
    }
    
    /**
     * nPtrDir is passed back to nativeOnAfterSetString after the text is applied.
     */
    public void InvokeSetStringMessage(int what, int nPtrDir, String strContent, Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putInt("nPtrDir", nPtrDir);
        bundle.putString("strContent", strContent);
        msg.setData(bundle);
        sTextFieldHandler.sendMessage(msg);
    }
    
    public void InvokeRemoveEditTextMessage(int what, Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sTextFieldHandler.sendMessage(msg);
    }
    
    /**
     * Coordinates travel in the bundle; SetPosition turns them into margins.
     */
    public void InvokeSetPositionMessage(int what, float fPosX, float fPosY, Object obj){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("fPosX", fPosX);
        bundle.putFloat("fPosY", fPosY);
        msg.setData(bundle);
        msg.what = what; 
        msg.obj =obj;
        sTextFieldHandler.sendMessage(msg);
    }

	@Override
	public void InitHandler() {
	
		// A Handler made here binds to the looper of the thread running InitHandler, so every case
		// below runs on that thread.
		sTextFieldHandler = new BJMHandler(){
			@Override  
		    public void handleMessage(Message msg) {  
				// SETTEXTFIELD messages carry a null obj, and casting null is allowed; every other
				// case needs an EditText here.
				EditText editText = (EditText)msg.obj;
				switch (msg.what) {  
			        case SETTEXTFIELD:
			        	SetTextField(msg.getData().getInt("nPtrDir"),
			        			msg.getData().getFloat("fWidth"), msg.getData().getFloat("fHeight"),
			        			msg.getData().getFloat("fFontSize"), msg.getData().getInt("nColorR"),msg.getData().getInt("nColorG"),msg.getData().getInt("nColorB"),
			        			msg.getData().getBoolean("bIsPassword"), msg.getData().getInt("nAlignmentHorType"),
	        			        msg.getData().getInt("nAlignmentVerType"), msg.getData().getString("DefaultInputType"));
			            break;	
			        case OPENKEYBOARD:
			        	OpenKeyboard(editText);
			        	break;
			        case CLOSEKEYBOARD:
			        	CloseKeyboard(editText);
			        	break;
			        case SHOW:
			        	Show(msg.getData().getBoolean("bShow"), editText);
			        	break;
			        case SETSTRING:
			        	SetString(msg.getData().getInt("nPtrDir"), msg.getData().getString("strContent"), editText);
			        	break;
			        case REMOVEEDITTEXT:
			        	RemoveEditText(editText);
			        	break;
			        case SETPOSITION:
			        	SetPosition(msg.getData().getFloat("fPosX"), msg.getData().getFloat("fPosY"), editText);
			        	break;
				  }
			}
        };
    	// Notifies only after the field is assigned, so a waiter that wakes sees it as non-null.
    	notifyWaitThread(sTextFieldMediatorInstance);
	}
	
}
