/*
 * Wraps the ad SDK behind one lazily created shared instance that holds a banner, a reward, an
 * interstitial and a native placement. init must run first: it passes the application context, app
 * id and key to j.init and then creates the reward, interstitial and native ad objects. The ready
 * and show methods for those three use those objects directly, so calling them before init throws
 * NullPointerException. The banner has its own cycle, in which loadBannerAd stores and hides the
 * parent layout, showBannerAd attaches and reveals it, and closeBannerAd hides, detaches and
 * rebuilds it. Close and completion callbacks reach the game through the single IAdListener,
 * tagged with the network firm id.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.a.b.b_2;
import com.anythink.a.b.c;
import com.anythink.b.b.a_2;
import com.anythink.core.b.j;
import com.anythink.core.b.l;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.util.Logger;

public class AdAgent {
	private static final String TAG = "AdAgent";

	/**
	 * Each ad object is bound to one of these placement ids when it is constructed.
	 */
	private static final String bannerTopOnPlacementID = "YOUR_BANNER_PLACEMENT_ID";
	private static final String interstitialTopOnPlacementID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
	private static final String rewardTopOnPlacementID = "YOUR_REWARD_PLACEMENT_ID";
	private static final String nativeTopOnPlacementID = "YOUR_NATIVE_PLACEMENT_ID";

	private static final String topOnAppId = "YOUR_TOPON_APP_ID";
	private static final String topOnAppkey = "YOUR_TOPON_APP_KEY";

	// 常量
	public @interface Type {
		/**
		 * REWARD, INTERSTITIAL and NATIVE are the values the close callbacks pass as adType to
		 * notifyAdClosed.
		 */
		String BANNER = "banner";
		String NATIVE = "native";
		String INFOFLOW = "infoflow";
		String INTERSTITIAL = "interstitial";
		String REWARD = "reward";
	}

	public @interface Event {
		String CLOSE = "close";
		String COMPLETE = "complete";
	}
	
    /**
     * These four stay null until init or loadBannerAd creates them.
     */
    private com.anythink.c.b.a_2 mRewardVideoAd;
    private a_2 mInterstitialAd;
    private c mBannerView;
    private a_2 mNativeAd;

	/**
	 * Only one listener is held, and setListener replaces it; every callback checks it for null
	 * before use.
	 */
	protected IAdListener listener;

	/**
	 * A weak reference keeps the long-lived singleton from holding the layout alive; get() returns
	 * null once the layout is collected, and the banner methods check for that.
	 */
	protected WeakReference<RelativeLayout> containerRef;

	/**
	 * 广告回调接口
	 */
	public interface IAdListener {
		public void notifyAdClosed(int adCode, String adType);

		public void notifyAdCompleted(int adCode);
	}

	private static AdAgent instance = null;

	public static AdAgent getInstance() {
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (AdAgent.class) {
				if (instance == null) {
					instance = new AdAgent();
				}
			}
		}
		return instance;
	}

	private AdAgent() {
		// 单利
	}

	public void init(Context context) {
		// The SDK calls run before the three loads, which construct ad objects against it.
		j.ab(true);
		j.init(context.getApplicationContext(), topOnAppId, topOnAppkey);

		loadRewardAd(context);
		loadInterstitialAd(context);
		loadNativeAd(context);
	}

	/**
	 * Null is accepted, because every callback tests the listener before notifying it.
	 */
	public void setListener(IAdListener listener) {
		this.listener = listener;
	}
	
    /**
     * 预加载banner
     */
    public void loadBannerAd(Context context, RelativeLayout parent) {
    	// Each call replaces both the container reference and the banner view, so a later show or
    	// close acts on the newest ones.
    	containerRef = new WeakReference<>(parent);

        // 加载Banner
        mBannerView = new c(context);
        mBannerView.setPlacementId(bannerTopOnPlacementID);

        // The banner takes the full screen width and wraps its height; on a 1080-pixel-wide
        // display it becomes 1080 pixels wide.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Kept hidden until showBannerAd attaches the banner.
        parent.setVisibility(View.GONE);

        // Only the two failure callbacks log and c(adInfo) detaches the view; the other callbacks
        // are empty.
        mBannerView.setBannerAdListener(new b_2() {
            @Override
            public void kN() {
            }

            @Override
            public void b(l adError) {
                Logger.e(TAG, "onBannerFailed:" + adError.lq());
            }

            @Override
            public void a(com.anythink.core.b.a_2 adInfo) {
            }

            @Override
            public void c(com.anythink.core.b.a_2 adInfo) {
                // Detaches the banner here so that showBannerAd, which adds it only when it has no
                // parent, can attach it again.
                if (mBannerView != null && mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
            }

            @Override
            public void b(com.anythink.core.b.a_2 adInfo) {
            }

            @Override
            public void c(l adError) {
                Logger.e(TAG, "onBannerAutoRefreshFail:" + adError.lq());
            }

            @Override
            public void d(com.anythink.core.b.a_2 adInfo) {
            }
        });

        // The ad request starts after the listener is attached, so its callbacks are delivered to
        // this listener.
        mBannerView.loadAd();
    }


    public void showBannerAd() {
    	// containerRef is null until loadBannerAd(context, parent) has run once.
    	RelativeLayout parent = containerRef.get();
    	// addView on a view that already has a parent throws IllegalStateException, so the parent
    	// check also makes repeated calls harmless.
    	if(parent != null && mBannerView != null && mBannerView.getParent() == null){
    		parent.addView(mBannerView);
    		parent.setVisibility(View.VISIBLE);
    	}
    }
    /**
     * Hides the container, detaches the banner, and then calls loadBannerAd with the same parent,
     * which builds a fresh banner for the next showBannerAd. If the layout has been collected,
     * nothing happens and no new banner is built.
     */
    public void closeBannerAd(Context context) {
    	RelativeLayout parent = containerRef.get();
    	if(parent != null){
    		parent.setVisibility(View.GONE);
    		if (mBannerView != null && mBannerView.getParent() != null) {
                ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            }
            loadBannerAd(context, parent);
    	}
    }
    

    private void loadRewardAd(Context context) {
    	mRewardVideoAd = new com.anythink.c.b.a_2(context, rewardTopOnPlacementID);
    	mRewardVideoAd.a(new com.anythink.c.b.c() {
    		
			@Override
			public void nu() {
			}
			
			@Override
			public void g(l adError) {
		        Logger.e(TAG, "onRewardedVideoAdFailed:" + adError.lq());
			}
			
			@Override
			public void l(com.anythink.core.b.a_2 adInfo) {
				// After the close callback, nh() is called on the same object before the listener
				// is told.
				mRewardVideoAd.nh();
				if (AdAgent.this.listener != null) {
                    // The adCode passed to the listener is the network firm id from the callback's
                    // ad info, not an id defined here.
                    int adCode = adInfo.getNetworkFirmId();
                    AdAgent.this.listener.notifyAdClosed(adCode, Type.REWARD);
                }
			}
			
			@Override
			public void k(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void j(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void m(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void a(l adError, com.anythink.core.b.a_2 adInfo) {
				Logger.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.lq());
			}
			
			@Override
			public void n(com.anythink.core.b.a_2 adInfo) {
                // Completion is reported through its own callback, separately from the close at l.
                if (AdAgent.this.listener != null) {
                    int adCode = adInfo.getNetworkFirmId();
                    AdAgent.this.listener.notifyAdCompleted(adCode);
                }
			}
		});
    	// nh() is called once here, after the listener has been set.
    	mRewardVideoAd.nh();
    }
    
    /**
     * When the ad is not ready, this also calls nh() on it, so polling this method has that side
     * effect.
     */
    public boolean isRewardAdReady() {
    	boolean isReady = mRewardVideoAd.isAdReady();
    	if(!isReady) {
    		mRewardVideoAd.nh();
    	}
    	return isReady;
    }
    
    public void showRewardAd(Activity activity) {
    	// Nothing happens when the ad is not ready, and the caller is not told.
    	if (mRewardVideoAd.isAdReady()) {
    		mRewardVideoAd.show(activity);
        }
    }
    
    private void loadInterstitialAd(Context context) {
    	mInterstitialAd = new a_2(context, interstitialTopOnPlacementID);
        mInterstitialAd.a(new com.anythink.b.b.c() {
			@Override
			public void nj() {
			}
			
			@Override
			public void i(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void h(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void g(com.anythink.core.b.a_2 adInfo) {
				// Same close pattern as the reward ad: nh() first, then notifyAdClosed with the
				// firm id and INTERSTITIAL.
				mInterstitialAd.nh();
				if (AdAgent.this.listener != null) {
                    int adCode = adInfo.getNetworkFirmId();
                    AdAgent.this.listener.notifyAdClosed(adCode, Type.INTERSTITIAL);
                }
			}
			
			@Override
			public void f(l adError) {
				Logger.e(TAG, "onInterstitialAdVideoError:" + adError.lq());
			}
			
			@Override
			public void f(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void e(l adError) {
				Logger.e(TAG, "onInterstitialAdLoadFail:" + adError.lq());
			}
			
			@Override
			public void e(com.anythink.core.b.a_2 adInfo) {
			}
		});
    	mInterstitialAd.nh();
    }
    
    public boolean isInterstitialAdReady() {
    	boolean isReady = mInterstitialAd.isAdReady();
    	if(!isReady) {
    		mInterstitialAd.nh();
    	}
    	return isReady;
    }

    public void showInterstitialAd(Activity activity) {
    	mInterstitialAd.show(activity);
    }
    
    private void loadNativeAd(Context context) {
    	// The native placement uses the same a_2 class and callback interface as the interstitial,
    	// and its close callback reports Type.NATIVE.
    	mNativeAd = new a_2(context, nativeTopOnPlacementID);
    	mNativeAd.a(new com.anythink.b.b.c() {
			@Override
			public void nj() {
			}
			
			@Override
			public void i(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void h(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void g(com.anythink.core.b.a_2 adInfo) {
				mNativeAd.nh();
				if (AdAgent.this.listener != null) {
                    int adCode = adInfo.getNetworkFirmId();
                    AdAgent.this.listener.notifyAdClosed(adCode, Type.NATIVE);
                }
			}
			
			@Override
			public void f(l adError) {
				Logger.e(TAG, "onInterstitialAdVideoError:" + adError.lq());
			}
			
			@Override
			public void f(com.anythink.core.b.a_2 adInfo) {
			}
			
			@Override
			public void e(l adError) {
				Logger.e(TAG, "onInterstitialAdLoadFail:" + adError.lq());
			}
			
			@Override
			public void e(com.anythink.core.b.a_2 adInfo) {
			}
		});
    	mNativeAd.nh();
    }
    
    public boolean isNativeAdReady() {
    	boolean isReady = mNativeAd.isAdReady();
    	if(!isReady) {
    		mNativeAd.nh();
    	}
    	return isReady;
    }

    public void showNativeAd(Activity activity) {
    	mNativeAd.show(activity);
    }
}
