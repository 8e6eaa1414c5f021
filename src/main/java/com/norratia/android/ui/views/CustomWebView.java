/*
 * Wraps a WebView that fills this RelativeLayout with a transparent background, and forwards
 * loading, settings and client calls to it. A single touch listener on the WebView runs
 * pull-to-refresh: a down event records startY and adds a zero-width bar with id 100 at the top,
 * moves widen the bar while the page is scrolled to its top, and reaching the threshold removes
 * the bar and calls every listener. An up event removes the bar in all cases.
 * initKeyboardTranslator separately shifts the whole view vertically whenever the window's visible
 * height changes.
 */
package com.norratia.android.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norratia.android.Norratia;
import com.norratia.android.ResourceIds;

import java.util.HashSet;

/**
 * Wraps a WebView so that it can be pulled down vertically to refresh.
 * 
 * Call initKeyboardTranslator() if you want the view to be translated when the keyboard changes the visible area.
 * 
 * Then, you will want to addPullToRefreshListener(...).
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomWebView extends RelativeLayout {
	
	/**
	 * Set to null by destroy(), after which getWebView returns null.
	 */
	private WebView webView;
	
	public CustomWebView(Context context) {
    	super(context);
    	webView = new WebView(context);
    	setUpWebView();
    }
    
    public CustomWebView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	// The same attributes go to the inner WebView, so XML settings reach it as well as the
    	// wrapper.
    	webView = new WebView(context, attrs);
    	setUpWebView();
    }
    
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	webView = new WebView(context, attrs, defStyle);
    	setUpWebView();
    }
    
    private void setUpWebView() {
    	webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	webView.setBackgroundColor(Color.TRANSPARENT);
    	addView(webView);
    	
    	// Lets the anonymous listener reach this wrapper's webView field.
    	final CustomWebView outer = this;
    	webView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
    			
    			// consume touches while disabled
    			if (!v.isEnabled())
    				return true;
    			
    			switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN: {
    					// nudge the scroll position by one pixel and back
    					int y = outer.webView.getScrollY();
    					outer.webView.scrollTo(outer.webView.getScrollX(), outer.webView.getScrollY() + 1);
    					outer.webView.scrollTo(outer.webView.getScrollX(), y);
    					break;
    				}
    			}
    			
    			// not doing pull to refresh
    			if (!isRefreshable)
    				return false;
    			
    			switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN: {
    					// Set on every down event; startY is in the WebView's coordinates, since
    					// the event belongs to it.
    					isPulling = true;
    					startY = event.getY();
    					// Only one bar exists at a time, and it is added only while the wrapper
    					// itself, not the WebView, is unscrolled.
    					if (findViewById(100) == null && getScrollY() == 0) {
	    					// Bar height is xdpi / 160 * 4 pixels, e.g. 320 xdpi gives 8 px, and
	    					// it starts with zero width.
	    					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, Math.round(getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * 4));
	    					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    					
	    					LinearLayout l = new LinearLayout(getContext());
	    					l.setLayoutParams(params);
	    					// Id 100 is how the later move and up events find this bar again.
	    					l.setId(100);
	    					l.setBackgroundResource(ResourceIds.find("color", "norratiaButtonActive"));
	    					addView(l);
    					}
    					break;
    				}
    				// Removes the bar whether or not a refresh fired.
    				case MotionEvent.ACTION_UP: {
    					isPulling = false;
    					View v2 = findViewById(100);
    					if (v2 != null)
    						removeView(v2);
    					break;
    				}
    				case MotionEvent.ACTION_MOVE: {
    					// The bar only grows while the page cannot scroll further up, i.e. its
    					// content is at the top.
    					if (isPulling && !webView.canScrollVertically(-1)) {    						
	    					LinearLayout l = (LinearLayout)(findViewById(100));
	    					if (l != null) {
	    						float diff = event.getY() - startY;
	    						// If the finger goes above the start, startY follows it, so the
	    						// pull is measured from the highest point: starting at 200, a move
	    						// to 180 resets startY to 180, and a move back to 230 gives diff
	    						// 50.
	    						if (diff < 0) {
	    							startY = startY + diff;
	    							diff = 0;
	    						}
	    						
	    						// The pull is clamped to 0..1 against refreshDistanceFraction of
	    						// the view height; with height 1000 and 0.3 the threshold is 300
	    						// px, so diff 150 gives 0.5.
	    						float fraction = Math.min(Math.max(diff / (getHeight() * refreshDistanceFraction), 0), 1);
	    						
	    						// Once the bar is removed, later moves find no bar, so listeners
	    						// fire once per gesture until the next down adds a new bar.
	    						if (fraction == 1) {
	    							Norratia.Debug.log("CustomWebView", "Reloading page.");
	    							removeView(l);
	    							for (PullToRefreshListener listener : refreshListeners)
	    								listener.pulledToRefresh();
	    						}
	    						
	    						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) l.getLayoutParams();
	    						// Width grows with the square root of the fraction, so it widens
	    						// quickly at first: 0.25 already gives half the width.
	    						layoutParams.width = (int)(getWidth() * Math.pow(fraction, 0.5));
	    						l.setLayoutParams(layoutParams);
	    					}
    					}
    					break;
    				}
    			}
    			
				// Returning false lets the WebView also handle the event and scroll as usual.
				return false;
			}
		});
    }
    
    /**
     * Stays -1 until initKeyboardTranslator records the first visible height.
     */
    private int lastVisibleHeight = -1;
    private ViewGroup.LayoutParams savedLayoutParams = null;
    /**
     * Height of the window area left visible by system bars and the soft keyboard.
     */
    private int getVisibleDisplayHeight() {
    	Rect r = new Rect();
    	getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
    }
    
    public void initKeyboardTranslator() {
    	// setTranslationY exists only from API 11, so older devices get no translation.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		final CustomWebView outer = this;
    		lastVisibleHeight = getVisibleDisplayHeight();
    		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					
					// The listener waits until the view has layout params, which means it is
					// attached to a layout.
					if (savedLayoutParams == null)
						savedLayoutParams = getLayoutParams();
					if (savedLayoutParams == null)
						return;
					
					int visibleDisplayHeight = getVisibleDisplayHeight();
		            // This reacts only when the visible height changes, such as when the keyboard
		            // shows or hides. The last height is recorded only once norratia_main is found,
		            // so it keeps retrying until then.
		            if (visibleDisplayHeight != lastVisibleHeight) {
		            	
						// The root height minus the visible height is the covered part, e.g. by
						// the keyboard.
						int height = getRootView().getHeight();
						View parent = getRootView().findViewById(ResourceIds.find("id", "norratia_main"));
						
						if (parent != null) {
							int bottom = parent.getBottom() ;
							int heightDiff = height - visibleDisplayHeight;
							// A zero or negative difference gives a downward or zero translation
							// of -heightDiff.
							if (heightDiff <= 0) {
								outer.setTranslationY(-heightDiff);
							}
							else {
								// This equals visibleDisplayHeight - bottom, which lifts the view
								// so norratia_main's bottom meets the visible bottom: root 1920,
								// visible 1100 and bottom 1800 give -700.
								outer.setTranslationY(height + -heightDiff - bottom);
								
							}
							Norratia.Debug.log("ClickCorrectWebView", "translating by " + heightDiff);
			            
			                lastVisibleHeight = visibleDisplayHeight;
						}
		            }
				}
			});
    	}
    }

    public WebSettings getSettings() {
    	return webView.getSettings();
    }
    
    /**
     * Exposes the inner WebView for any call not forwarded here.
     */
    public WebView getWebView() {
    	return webView;
    }
    
    public void loadData(String data, String mimeType, String encoding) {
    	webView.loadData(data, mimeType, encoding);
    }
    
    public void loadUrl(String url) {
    	webView.loadUrl(url);
    }
    
    public void postUrl(String url, byte[] postData) {
    	webView.postUrl(url, postData);
    }
    
    public void setWebViewClient(WebViewClient client) {
    	webView.setWebViewClient(client);
    }
    
    /**
     * The null check makes repeated calls do nothing.
     */
    public void destroy() {
    	if (webView != null) {
    		removeView(webView);
    		webView.removeAllViews();
    		webView.destroy();
    		webView = null;
    	}
    }
	
	// pull to refresh state
	private boolean isRefreshable = false;
	/**
	 * True from a down event until the next up event.
	 */
	private boolean isPulling = false;
	/**
	 * Y position the pull is measured from; moves up when the finger rises above it.
	 */
	private float startY;
	/**
	 * Fraction of this view's height that must be pulled to trigger a refresh.
	 */
	private float refreshDistanceFraction = 0.3f;
	/**
	 * A set, so a listener added twice is called once per refresh, in no fixed order.
	 */
	private HashSet<PullToRefreshListener> refreshListeners = new HashSet<PullToRefreshListener>();
    
    public void addPullToRefreshListener(PullToRefreshListener listener) {
    	refreshListeners.add(listener);
    }
    
    public void removePullToRefreshListener(PullToRefreshListener listener) {
    	refreshListeners.remove(listener);
    }
    
    /**
     * While false, the touch listener only does the scroll nudge and takes no part in
     * pull-to-refresh.
     */
    public void setIsRefreshable(boolean isRefreshable) {
    	this.isRefreshable = isRefreshable;
    }
    
    /**
     * A value of 0 makes any downward move trigger a refresh at once.
     */
    public void setRefreshDistanceHeightFraction(float fraction) {
    	refreshDistanceFraction = fraction;
    }
    
    /**
     * Called from the touch listener on the UI thread once a pull reaches the threshold.
     */
    public interface PullToRefreshListener {
        void pulledToRefresh();
    }
}
