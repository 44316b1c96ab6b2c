/*
 * A lazily created singleton that registers a new NotBaseFrameworkActivityLifecycleCallbacks
 * instance on the Application it is given.
 */
package com.mpaas.mpaasadapter.api;

import android.app.Application;

import com.mpaas.mpaasadapter.api.inner.NotBaseFrameworkActivityLifecycleCallbacks;

public class FrameworkAdapter {

	private static FrameworkAdapter instance;

	private FrameworkAdapter() {
	}

	public static FrameworkAdapter getInstance() {

		if (instance == null) {
			synchronized (FrameworkAdapter.class) {
				if (instance == null) {
					instance =  new FrameworkAdapter();
				}
			}
		}

		return instance;
	}

	/**
	 * 注册Framework生命周期监听器
	 * @param application 传入application对象，由宿主进行生命周期监听注册工作
	 */
	public void registerFrameworkAdater(Application application) {
		// A null application fails at once with a RuntimeException; each non-null call registers
		// one more callbacks instance, so calling twice registers two.
		if (application == null) {
			throw new RuntimeException("method doOnNotBundleProjectType , param \"application\" can not be null");
		}

		application.registerActivityLifecycleCallbacks(new NotBaseFrameworkActivityLifecycleCallbacks());
	}
}
