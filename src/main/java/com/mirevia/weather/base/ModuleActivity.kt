/*
 * Hosts a fragment named by the "fragmentName" intent extra, created by reflection once and then
 * cached in mFragment.
 */
package com.mirevia.weather.base

/**
 * 主要用于activity占位，实际内容由按名称加载的fragment持有
 */
class ModuleActivity : BaseActivity() {

    private fun loadFragment(): BaseFragment? {
        if (mFragment == null) {
            try {
                val fragmentName = intent.getStringExtra("fragmentName")
                val clz = Class.forName(fragmentName!!)
                mFragment = clz.newInstance() as BaseFragment
            } catch (e: Throwable) {
                // Any failure, including a missing extra, leaves mFragment null.
                e.printStackTrace()
            }
        }
        return mFragment
    }

    override fun getFragment(): BaseFragment? {
        return loadFragment()
    }

}
