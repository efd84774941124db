package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * 定义一个Activity的Feature的工厂类。
 * 
 */
public interface IFeatureFactory {
	/**
	 * 获取给定类型的Feature的实例。
	 * @param featureType 特性类型。
	 * @return featureType对应的Feature的实例，如果featureType非法，则返回null。
	 */
	Feature createFeature(int featureType, AbstractBaseActivity baseActivity);
}
