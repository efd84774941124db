/*
 * Lazily created singleton that maps a FeatureType id to a new Feature bound to the given
 * activity. Unlisted types, such as Unknown and Statistics, give null. Flash also gives null
 * unless the activity is a FlashBaseActivity.
 */
package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.activities.FlashBaseActivity;

public class FeatureFactory implements IFeatureFactory {

	private static FeatureFactory instance=null;
	
	private FeatureFactory(){
	}
	
	public static FeatureFactory getInstance(){
		if (instance==null){
			instance = new FeatureFactory();
		}
		
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrimex.common.feature.IFeatureFactory#createFeature(int,
	 * com.pelrimex.common.activities.AbstractBaseActivity)
	 */
	@Override
	public Feature createFeature(int featureType, AbstractBaseActivity baseActivity) {
		Feature ret = null;
		// Each call builds a new instance, so features are never shared between activities.
		if (featureType == FeatureType.AdvertiseMent) {
			//广告的特性的Feature。
			ret = new AdvertiseFeature(baseActivity);
		} else if (featureType == FeatureType.CommonTitle) {
			//通用的标题的特性的Feature。
			ret = new CommonTitleFeature(baseActivity);
		} else if (featureType == FeatureType.Flash){
			//闪屏的特性的Feature。
			if (baseActivity instanceof FlashBaseActivity){
				ret = new FlashFeature((FlashBaseActivity)baseActivity);
			}
		}else if (featureType == FeatureType.CommonTab){
			//通用的底部Tab栏
			ret = new CommonTabFeature(baseActivity);
		}

		return ret;
	}
}
