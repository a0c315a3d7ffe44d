/*
 * On first creation, asks the subclass for a fragment and puts it in the window's content
 * container with a replacing transaction.
 */
package com.mirevia.weather.base

import android.app.Activity
import android.os.Bundle

/**
 * 把getFragment()返回的fragment显示为activity的内容
 */
abstract class BaseActivity : Activity() {

    protected var mFragment: BaseFragment? = null

    abstract fun getFragment(): BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 重建时系统已恢复原来的fragment
        if (savedInstanceState != null) return
        // When getFragment returns null, nothing is committed.
        val fragment = getFragment() ?: return
        fragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }
}
